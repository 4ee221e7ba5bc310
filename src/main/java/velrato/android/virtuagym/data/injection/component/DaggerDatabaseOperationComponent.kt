/*
 * Wires a notification-replacing database operation: callers get a Builder from builder(), must
 * hand it the application component, then call build(). Each inject call on the result fills the
 * operation's mapper field. build() throws IllegalStateException when no application component was
 * set.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.internal.DaggerGenerated
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.NotificationMapper

/**
 * Builds the fitness app's database operations' mappers on top of the app-wide component; nothing
 * is cached.
 */
@DaggerGenerated
class DaggerDatabaseOperationComponent {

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

        fun build(): DatabaseOperationComponent =
            DatabaseOperationComponentImpl(checkNotNull(applicationComponent) { "${ApplicationComponent::class.java.canonicalName} must be set" })
    }

    class DatabaseOperationComponentImpl(@JvmField val applicationComponent: ApplicationComponent) : DatabaseOperationComponent {
        override fun inject(operation: ReplaceNotifications) {
            // Each call assigns a new NotificationMapper, so operations injected separately never
            // share one mapper instance.
            operation.mapper = NotificationMapper()
        }
    }
}
