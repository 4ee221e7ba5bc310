package velrato.android.virtuagym.data.injection.component

import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications

/**
 * Injects the fitness app's database operations with their mappers.
 */
interface DatabaseOperationComponent {
    /**
     * ReplaceNotifications is the only operation this component injects; any other operation that
     * injects itself needs its own method here.
     */
    fun inject(operation: ReplaceNotifications)
}
