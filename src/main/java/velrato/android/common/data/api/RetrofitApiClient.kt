/*
 * Exposes each of the app's API clients as a typed member. Each is built by passing this object
 * and an integer to ApiClientProvider, invoking the result and casting it to the member's type.
 * Members declared with by lazy are built once, on first read, and kept. fitpointsApiClient and
 * getRetrofitClientAuthVersioned ask the provider again on every call. The server-status client is
 * built a different way: its interface is created from the platform Retrofit that
 * getRetrofitClientAuthVersioned returns.
 */
package velrato.android.common.data.api

import retrofit2.Retrofit
import velrato.android.common.domain.api.banner.client.BannerApiClient
import velrato.android.common.domain.api.club.client.ClubApiRequestClient
import velrato.android.common.domain.api.clubgoal.client.ClubGoalApiClient
import velrato.android.common.domain.api.clubsettings.client.ClubAppSettingsApiClient
import velrato.android.common.domain.api.foodplan.client.FoodPlanApiClient
import velrato.android.common.domain.api.user.client.UserCurrentApiClient
import velrato.android.common.domain.api.fitpoints.client.FitpointsApiClient
import velrato.android.common.domain.api.group.client.GroupApiClient
import velrato.android.common.domain.api.habit.client.HabitsApiClient
import velrato.android.common.domain.api.systemsettings.client.SystemSettingsApiClient
import velrato.android.common.domain.api.trainingsession.client.TrainingSessionApiClient
import velrato.android.common.domain.api.usersettings.client.UserSettingsApiClient
import velrato.android.common.domain.api.userprofile.client.UserProfileApiClient
import velrato.android.common.domain.api.comment.client.CommentApiClient

/**
 * The app's clients of the platform API and its services; [ApiClientProvider] builds each one.
 */
class RetrofitApiClient {

    /**
     * Both factories are lateinit, so reading either before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var microservicesNetworkingFactory: MicroservicesNetworkingFactory
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * The services' common root, authenticated with the user's token, built on first use.
     */
    val microservicesRetrofit: Lazy<Retrofit> = lazy { ApiClientProvider(this, 0)() as Retrofit }

    /**
     * The integer selects what the provider builds; if the result is of another type, the cast
     * throws ClassCastException on first read.
     */
    val systemSettings: SystemSettingsApiClient by lazy { ApiClientProvider(this, 7)() as SystemSettingsApiClient }

    val groupApiClient: GroupApiClient by lazy { ApiClientProvider(this, 25)() as GroupApiClient }

    /**
     * Lazy, so the platform Retrofit is requested only on the first read, whereas
     * getRetrofitClientAuthVersioned asks the provider again each time it is called.
     */
    val apiServerStatusApiClient: ApiServerStatusApiClient by lazy {
        getRetrofitClientAuthVersioned().create(ApiServerStatusApiClient::class.java)
    }

    /**
     * The platform API's Retrofit, signed with the user's credentials or OAuth token.
     */
    fun getRetrofitClientAuthVersioned(): Retrofit = ApiClientProvider(this, 2)() as Retrofit

    /**
     * Not cached: every call constructs and invokes a new ApiClientProvider, unlike the lazy
     * members.
     */
    fun fitpointsApiClient(): FitpointsApiClient = ApiClientProvider(this, 21)() as FitpointsApiClient

    /**
     * Kotlin's by lazy uses its synchronized mode by default, so concurrent first reads still
     * build this client only once.
     */
    val trainingSessionApiClient: TrainingSessionApiClient by lazy { ApiClientProvider(this, 23)() as TrainingSessionApiClient }

    val habitsApiClient: HabitsApiClient by lazy { ApiClientProvider(this, 14)() as HabitsApiClient }

    val clubApiRequestClient: ClubApiRequestClient by lazy { ApiClientProvider(this, 17)() as ClubApiRequestClient }

    val bannerApiClient: BannerApiClient by lazy { ApiClientProvider(this, 15)() as BannerApiClient }

    val clubAppSettingsApiClient: ClubAppSettingsApiClient by lazy { ApiClientProvider(this, 16)() as ClubAppSettingsApiClient }

    val clubGoalApiClient: ClubGoalApiClient by lazy { ApiClientProvider(this, 20)() as ClubGoalApiClient }

    val foodPlanApiClient: FoodPlanApiClient by lazy { ApiClientProvider(this, 1)() as FoodPlanApiClient }

    val userCurrentApiClient: UserCurrentApiClient by lazy { ApiClientProvider(this, 19)() as UserCurrentApiClient }

    val userSettingsApiClient: UserSettingsApiClient by lazy { ApiClientProvider(this, 8)() as UserSettingsApiClient }

    val userProfileApiClient: UserProfileApiClient by lazy { ApiClientProvider(this, 10)() as UserProfileApiClient }

    val commentApiClient: CommentApiClient by lazy { ApiClientProvider(this, 28)() as CommentApiClient }
}
