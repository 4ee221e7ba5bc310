package velrato.android.virtuagym.domain.model.notification

import velrato.android.common.data.unit.Timestamp

/**
 * A message the server pushed to the user, kept for the notification centre: seen once it was
 * shown, read once it was opened; dirty while a local change has not been sent.
 */
class Notification(
    val guid: String,
    val text: String?,
    val image: String?,
    val deeplink: String?,
    var isSeen: Boolean,
    var isRead: Boolean,
    var isDirty: Boolean,
    val timestamp: Timestamp,
    val deleted: Boolean,
)
