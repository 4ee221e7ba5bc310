/*
 * Builds the achievement sync worker's dependencies by hand from the app-wide component. The
 * worker is given a network detector, a sync bus, a Retrofit client and a sync task. That task
 * downloads definitions and instances and checks sync permissions. Each inject call creates fresh
 * objects; userDetails is the one object built here once and shared by everything this instance
 * creates.
 */
package velrato.android.features.achievements.injection.component

import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester
import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.achievements.domain.sync.AchievementSyncWorker
import velrato.android.features.achievements.domain.sync.DownloadAchievementDefinitions
import velrato.android.features.achievements.domain.sync.DownloadAchievementInstances

/**
 * Injects the achievements feature's worker from the app-wide component, as the fitness app's
 * component does: [CommonInjector.componentFactory] builds it for the worker.
 */
class DaggerAchievementsApplicationComponent(
    private val applicationComponent: ApplicationComponent,
    @Suppress("UNUSED_PARAMETER") owner: Any
) : AchievementsApplicationComponent {

    /**
     * Must stay above userDetails: properties initialise in order, and userDetails reads this
     * value.
     */
    private val context = applicationComponent.applicationContext()

    /**
     * Shared by the sync permission check, the club features and every Retrofit client's
     * networking factory.
     */
    private val userDetails = UserDetails().also {
        it.context = context
        it.resourceRetriever = applicationComponent.resourceRetriever()
    }

    /**
     * Sets every lateinit field the worker and its task use; one left unset throws once it is
     * read.
     */
    override fun inject(worker: AchievementSyncWorker) {
        // The detector gets the app context it needs for its checks.
        worker.networkDetector = NetworkDetector().also { it.context = context }
        // A new bus per worker, not shared with other components.
        worker.syncBus = SyncBus()
        // One of three separate clients this call builds: for the worker and for each requester.
        worker.retrofitApiClient = retrofitApiClient()
        // The task's two downloaders each get a requester, a mapper and a data mapper.
        worker.achievementSyncTask = AchievementSyncTask().also { task ->
            task.downloadAchievementDefinitions = DownloadAchievementDefinitions().also {
                // The definition requester needs its mapper and its own Retrofit client.
                it.achievementDefinitionRequester = AchievementDefinitionRequester().also { requester ->
                    requester.achievementDefinitionMapper = AchievementDefinitionMapper()
                    requester.retrofitApiClient = retrofitApiClient()
                }
                // The data mapper gets no fields here.
                it.achievementDefinitionDataMapper = AchievementDefinitionDataMapper()
            }
            task.downloadAchievementInstances = DownloadAchievementInstances().also {
                // The instance requester needs its mapper and its own Retrofit client.
                it.achievementInstanceRequester = AchievementInstanceRequester().also { requester ->
                    requester.achievementInstanceMapper = AchievementInstanceMapper()
                    requester.retrofitApiClient = retrofitApiClient()
                }
                // The data mapper gets no fields here.
                it.achievementInstanceDataMapper = AchievementInstanceDataMapper()
            }
            // The permission check uses the shared userDetails and club features built on the same
            // userDetails and context.
            task.syncPermissionInteractor = SyncPermissionInteractor().also {
                it.userDetails = userDetails
                it.clubFeatures = ClubFeatures().also { features ->
                    features.userDetails = userDetails
                    features.context = context
                }
                // A new provider here, separate from the ones inside each Retrofit client.
                it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
            }
        }
    }

    /**
     * Builds a complete client on each call. It has a microservices factory and a monolith
     * factory, and each factory has its own credentials, transparency and app-information
     * providers.
     */
    private fun retrofitApiClient() = RetrofitApiClient().also { client ->
        client.microservicesNetworkingFactory = MicroservicesNetworkingFactory().also {
            // The shared userDetails and the app context.
            it.userDetails = userDetails
            it.context = context
            // Credentials are read through the app context.
            it.userCredentialsProvider = UserCredentialsProvider().also { provider -> provider.context = context }
            it.certificateTransparencyProvider = CertificateTransparencyProvider()
            it.appInformationProvider = AppInformationProvider()
        }
        // Uses the platform URL from the app-wide component.
        client.monolithRetrofitFactory = MonolithRetrofitFactory().also {
            it.platformUrl = applicationComponent.platformUrl()
            // A second credentials provider, separate from the microservices one.
            it.userCredentialsProvider = UserCredentialsProvider().also { provider -> provider.context = context }
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
            it.certificateTransparencyProvider = CertificateTransparencyProvider()
            it.appInformationProvider = AppInformationProvider()
            // The app context.
            it.context = context
        }
    }
}
