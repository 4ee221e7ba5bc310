package velrato.android.common.injection.component

import dagger.internal.DaggerGenerated
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent

/**
 * Builds the common sync workers' tasks on top of the app-wide component, the way the app's own
 * component builds them for its workers; nothing is cached.
 */
@DaggerGenerated
class DaggerSyncComponent {

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    class Builder {
        @JvmField
        var applicationComponent: ApplicationComponent? = null

        fun applicationComponent(applicationComponent: ApplicationComponent): Builder {
            this.applicationComponent = applicationComponent
            return this
        }

        fun build(): SyncComponent {
            return SyncComponentImpl(checkNotNull(applicationComponent) { "${ApplicationComponent::class.java.canonicalName} must be set" })
        }
    }

    class SyncComponentImpl(@JvmField val applicationComponent: ApplicationComponent) : SyncComponent {

        /**
         * The payment worker covers the payments, the user and the clubs.
         */
        override fun inject(worker: IABPaymentSyncWorker) {
            // A whole FitnessApplicationComponentImpl is built for each injected worker, and the
            // worker's tasks come from it. The SyncBus is a new instance made here.
            val tasks = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent)
            worker.networkDetector = tasks.provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = tasks.getRetrofitApiClient()
            worker.userSyncTask = tasks.getUserSyncTask()
            worker.iabPaymentSyncTask = tasks.getIabPaymentSyncTask()
            worker.clubSyncTask = tasks.getClubSyncTask()
        }
    }
}
