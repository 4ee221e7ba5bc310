package velrato.android.features.progress.injection.component

import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertMeltaTo
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper

/**
 * Injects the body-metric database operations that build themselves; built on the app's common
 * component.
 */
class DaggerProgressDatabaseComponent private constructor(val commonComponent: ApplicationComponent) {

    class Builder {
        private var commonComponent: ApplicationComponent? = null

        fun commonComponent(commonComponent: ApplicationComponent) = apply { this.commonComponent = commonComponent }

        fun build() = DaggerProgressDatabaseComponent(checkNotNull(commonComponent) { "commonComponent must be set" })
    }

    fun inject(operation: InsertMeltaTo) {
        operation.mapper = BodyMetricMapper()
    }
}
