/*
 * Turns an integer service type into a networking object on demand. Most values produce a
 * Retrofit-created client interface for one API, and a few return what a factory builds. Most
 * cases go through retrofitApiClient.getRetrofitClientAuthVersioned(). Some use the microservices
 * Retrofit or a service-specific factory, and case 7 assembles its own Retrofit from the monolith
 * factory's providers. Case 0 picks the OAuth interceptor when the stored OAuth state is obtained,
 * and otherwise wires the v3 token interceptor and authenticator around one shared refresh
 * interactor.
 */
package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.auth.v3.AccessTokenV3Interceptor
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.data.api.auth.v3.service.AccessTokenV3RefreshInteractor
import velrato.android.common.domain.api.banner.client.BannerApiClient
import velrato.android.common.domain.api.challenge.client.ChallengeApiClient
import velrato.android.common.domain.api.club.client.ClubApiRequestClient
import velrato.android.common.domain.api.clubgoal.client.ClubGoalApiClient
import velrato.android.common.domain.api.clubsearch.client.ClubSearchApiClient
import velrato.android.common.domain.api.clubsettings.client.ClubAppSettingsApiClient
import velrato.android.common.domain.api.comment.client.CommentApiClient
import velrato.android.common.domain.api.fitpoints.client.FitpointsApiClient
import velrato.android.common.domain.api.foodbarcode.client.FoodBarcodeApiClient
import velrato.android.common.domain.api.fooddefinition.client.FoodDefinitionApiClient
import velrato.android.common.domain.api.foodinstance.client.FoodInstanceApiClient
import velrato.android.common.domain.api.foodplan.client.FoodPlanApiClient
import velrato.android.common.domain.api.group.client.GroupApiClient
import velrato.android.common.domain.api.habit.client.HabitsApiClient
import velrato.android.common.domain.api.image.ImageUploadApiClient
import velrato.android.common.domain.api.mapping.client.MappingApiClient
import velrato.android.common.domain.api.media.client.PollApiClient
import velrato.android.common.domain.api.message.client.MessageApiClient
import velrato.android.common.domain.api.socialupdate.client.SocialUpdateApiClient
import velrato.android.common.domain.api.supportaccess.client.SupportAccessApiClient
import velrato.android.common.domain.api.systemsettings.client.SystemSettingsApiClient
import velrato.android.common.domain.api.trainingsession.client.TrainingSessionApiClient
import velrato.android.common.domain.api.user.client.UserCurrentApiClient
import velrato.android.common.domain.api.usercompact.client.UserCompactApiClient
import velrato.android.common.domain.api.userprivacy.client.UserPrivacyApiClient
import velrato.android.common.domain.api.userprofile.client.UserProfileApiClient
import velrato.android.common.domain.api.usersettings.client.UserSettingsApiClient
import velrato.android.common.domain.api.visits.client.ClubMemberVisitsApiClient
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.RetrofitFactory
import velrato.android.networking.factory.interceptor.AccessTokenAuthenticator
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInterceptor
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor

/**
 * Acts as a () -> Any? factory, so callers can hold it as a plain function and call it whenever
 * they need the client. The result is untyped, so callers must cast it to the class their
 * serviceType maps to: for example, serviceType 1 gives a FoodPlanApiClient and 19 gives a
 * UserCurrentApiClient.
 */
internal class ApiClientProvider(
    private val retrofitApiClient: RetrofitApiClient,
    private val serviceType: Int,
) : () -> Any? {

    /**
     * Every call re-runs the selected branch and reads preferences and credentials at that moment.
     * Changes to the OAuth state, the dev.usetest flag or the stored credentials therefore take
     * effect on the next invocation, not at construction.
     */
    override fun invoke(): Any? =
        when (serviceType) {
            // Returns what the microservices factory's createRetrofitWithInterceptor builds, not a
            // service interface. The OAuth state is read on each call, so the same provider can
            // yield an OAuth-backed or a v3-token-backed result depending on when it runs.
            0 -> {
                with(retrofitApiClient.microservicesNetworkingFactory) {
                    if (VgOauthStatePrefsInteractor.fromContext(userDetails.context).readState().isObtained()) {
                        createRetrofitWithInterceptor(
                            VgOauthAccessTokenInterceptor.create(context, isDebug())
                        )
                    } else {
                        // Credentials are read here once per invocation and handed to the retrieve
                        // interactor, which keeps them for every later token request from this
                        // result.
                        val retrieveInteractor = AccessTokenV3RetrieveInteractor(
                            userCredentialsProvider.getCredentials(),
                            isDebug()
                        )
                        // One refresh interactor is handed to both the interceptor and the
                        // authenticator, so both read and refresh the token through the same
                        // object.
                        val refreshInteractor = AccessTokenV3RefreshInteractor(retrieveInteractor)
                        val applicationContext = context.applicationContext
                        // The trailing true sets useAuthHeader, so the interceptor sends the token
                        // as an Authorization Bearer header rather than an access_token query
                        // parameter. If the OAuth state becomes obtained later, the interceptor
                        // switches to the OAuth token on each request.
                        createRetrofitWithInterceptor(
                            AccessTokenV3Interceptor(refreshInteractor, applicationContext, isDebug(), true),
                            AccessTokenAuthenticator(refreshInteractor)
                        )
                    }
                }
            }
            1 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                FoodPlanApiClient::class.java
            )
            // Like case 0, this returns the monolith factory's createRetrofit result itself rather
            // than a client created from it.
            2 -> retrofitApiClient.monolithRetrofitFactory.createRetrofit()
            3 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                FoodBarcodeApiClient::class.java
            )
            4 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                FoodDefinitionApiClient::class.java
            )
            5 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                ImageUploadApiClient::class.java
            )
            6 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                SupportAccessApiClient::class.java
            )
            // Builds a Retrofit only for SystemSettingsApiClient. It reuses the monolith factory's
            // credentials, act-as, certificate transparency and app information providers, but
            // supplies its own base URL and OAuth interceptor.
            7 -> {
                val monolithFactory = retrofitApiClient.monolithRetrofitFactory

                // When this preference is true, the base URL comes from
                // ApiResourcesMicroservices.getServerUrl(true); otherwise it is the platform URL
                // passed through aPlatformForV1Api.
                val useTestEnvironment = VelratoAppBase.prefs.getBoolean("dev.usetest")

                val url = if (useTestEnvironment) {
                    val platformUrl = monolithFactory.platformUrl
                    VelratoAppBase.prefs
                    VelratoAppBase.prefs
                    ApiResourcesMicroservices.getServerUrl(useTestEnvironment)
                } else {
                    monolithFactory.platformUrl.aPlatformForV1Api()
                }

                // The same useTestEnvironment flag is passed as the OAuth interceptor's debug
                // flag, so the test URL goes with the debug OAuth setup and the platform URL with
                // the non-debug one.
                RetrofitFactory.createRetrofit(
                    url,
                    monolithFactory.userCredentialsProvider,
                    monolithFactory.actAsOtherAccountProvider,
                    monolithFactory.certificateTransparencyProvider,
                    monolithFactory.appInformationProvider,
                    VgOauthAccessTokenInterceptor.create(monolithFactory.context, useTestEnvironment)
                ).create(SystemSettingsApiClient::class.java)
            }
            8 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                UserSettingsApiClient::class.java
            )
            9 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                ClubMemberVisitsApiClient::class.java
            )
            10 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                UserProfileApiClient::class.java
            )
            11 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                UserCompactApiClient::class.java
            )
            12 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                UserPrivacyApiClient::class.java
            )
            13 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                PollApiClient::class.java
            )
            // Cases 14 and 23 create their clients from the microservicesRetrofit value instead of
            // getRetrofitClientAuthVersioned.
            14 -> retrofitApiClient.microservicesRetrofit.value.create(
                HabitsApiClient::class.java
            )
            15 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                BannerApiClient::class.java
            )
            16 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                ClubAppSettingsApiClient::class.java
            )
            17 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                ClubApiRequestClient::class.java
            )
            18 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                FoodInstanceApiClient::class.java
            )
            19 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                UserCurrentApiClient::class.java
            )
            20 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                ClubGoalApiClient::class.java
            )
            21 -> {
                val fitpointsFactory = retrofitApiClient.microservicesNetworkingFactory
                // Fitpoints gets a Retrofit built for
                // ApiResourcesMicroservices.ServiceType.FITPOINTS instead of the shared
                // microservices Retrofit.
                fitpointsFactory.createRetrofitForService(ApiResourcesMicroservices.ServiceType.FITPOINTS).create(
                    FitpointsApiClient::class.java
                )
            }
            22 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                MappingApiClient::class.java
            )
            23 -> retrofitApiClient.microservicesRetrofit.value.create(
                TrainingSessionApiClient::class.java
            )
            24 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                ChallengeApiClient::class.java
            )
            25 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                GroupApiClient::class.java
            )
            26 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                MessageApiClient::class.java
            )
            27 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                SocialUpdateApiClient::class.java
            )
            // Any value not matched above, including negatives and anything above 28, falls
            // through to ClubSearchApiClient instead of raising an error.
            28 -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                CommentApiClient::class.java
            )
            else -> retrofitApiClient.getRetrofitClientAuthVersioned().create(
                ClubSearchApiClient::class.java
            )
        }
}
