/*
 * Provides the injection for the body-metric insert operation. A Builder must be given the
 * application component before build(), and inject() then gives the operation its mapper.
 */
package velrato.android.features.progress.injection.component

import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper

/**
 * Injects the body-metric database operations that build themselves; built on the app's common
 * component.
 */
class DaggerProgressDatabaseComponent private constructor(val applicationComponent: ApplicationComponent) {

    class Builder {
        private var applicationComponent: ApplicationComponent? = null

        fun applicationComponent(applicationComponent: ApplicationComponent) = apply { this.applicationComponent = applicationComponent }

        /**
         * build() throws IllegalStateException with this message when applicationComponent() was
         * never called.
         */
        fun build() = DaggerProgressDatabaseComponent(checkNotNull(applicationComponent) { "applicationComponent must be set" })
    }

    fun inject(operation: InsertBodyMetric) {
        // Each call sets a new BodyMetricMapper, replacing any mapper the operation already had.
        operation.mapper = BodyMetricMapper()
    }
}
