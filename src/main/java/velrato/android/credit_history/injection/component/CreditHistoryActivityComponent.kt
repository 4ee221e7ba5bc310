/*
 * Wires up a CreditDetailActivity by hand: each inject call builds the activity's collaborators
 * and assigns them to its fields. Three objects live on the component and are shared by everything
 * it builds: the application context, one resource retriever and one UserDetails. Fields
 * initialise in declaration order, and the code relies on that, since the retriever needs the
 * context and UserDetails needs both.
 */
package velrato.android.credit_history.injection.component

import android.app.Activity
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.credit_history.screen.credits.CreditDetailActivity

/**
 * Hands the credit screens what they are injected with, built for the application's context.
 */
class CreditHistoryActivityComponent(activity: Activity) {

    /**
     * Every object built here gets the application context, so none of them holds the activity
     * passed to the constructor.
     */
    private val context = activity.applicationContext

    private val resourceRetriever = ResourceRetrieverImpl(context)

    private val userDetails = UserDetails().also {
        it.context = context
        it.resourceRetriever = resourceRetriever
    }

    /**
     * Apart from the three shared fields, every collaborator is created anew on each call.
     * Injecting two activities therefore gives them separate analytics, requesters and
     * repositories.
     */
    fun inject(activity: CreditDetailActivity) {
        activity.userDetails = userDetails
        activity.analyticsInteractor = AnalyticsInteractor(context).also {
            it.userDetails = userDetails
            // ClubFeatures is given the same UserDetails as the analytics interactor that holds
            // it.
            it.clubFeatures = ClubFeatures().also { features ->
                features.userDetails = userDetails
                features.context = context
            }
        }
        activity.networkDetector = NetworkDetector().also { it.context = context }
        activity.clubCreditRequester = ClubMemberCreditApiRequester().also { it.retrofitApiClient = retrofitApiClient() }
        activity.dateFormatter = DateFormatter()
        activity.primaryColor = PrimaryColor()
        activity.accentColor = AccentColor()
        activity.memberPermissionsRepository = MemberPermissionsRepository()
    }

    /**
     * Builds a new client with two new factories on every call. Each factory gets its own
     * credentials, certificate transparency and app information providers rather than sharing
     * instances.
     */
    private fun retrofitApiClient() = RetrofitApiClient().also { client ->
        client.microservicesNetworkingFactory = MicroservicesNetworkingFactory().also {
            it.userDetails = userDetails
            it.context = context
            it.userCredentialsProvider = UserCredentialsProvider()
            it.certificateTransparencyProvider = CertificateTransparencyProvider()
            it.appInformationProvider = AppInformationProvider()
        }
        client.monolithRetrofitFactory = MonolithRetrofitFactory().also {
            // The platform URL reads through the component's shared resource retriever.
            it.platformUrl = PlatformUrl().also { url -> url.resourceRetriever = resourceRetriever }
            it.userCredentialsProvider = UserCredentialsProvider()
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
            it.certificateTransparencyProvider = CertificateTransparencyProvider()
            it.appInformationProvider = AppInformationProvider()
            it.context = context
        }
    }
}
