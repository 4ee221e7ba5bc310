/*
 * Converts notifications from server JSON, where the time is in seconds and a missing time becomes
 * 0, and from notification table rows, where the time is in milliseconds. The viewed and clicked
 * flags become isSeen and isRead. JSON notifications always start with isDirty false, while a row
 * keeps the dirty value stored in the table.
 */
package velrato.android.virtuagym.domain.model.notification

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.notification.client.NotificationJsonModel
import javax.inject.Inject

/**
 * Reads notifications from the server's JSON and from the notification table.
 */
class NotificationMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<NotificationJsonModel, Notification>,
    Mapper.CursorMapper<Notification> {

    /** The server's time is in seconds. */
    override fun fromJsonModel(jsonModel: NotificationJsonModel) = Notification(
        guid = jsonModel.push_notification_guid,
        text = jsonModel.notification_text,
        image = jsonModel.notification_image,
        deeplink = jsonModel.deeplink,
        isSeen = jsonModel.viewed == 1,
        isRead = jsonModel.clicked == 1,
        isDirty = false,
        timestamp = Timestamp.Factory.fromSeconds(jsonModel.timestamp ?: 0),
        deleted = jsonModel.deleted == 1,
    )

    /**
     * Maps the models in order; an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<NotificationJsonModel>) = jsonModels.map { fromJsonModel(it) }

    /**
     * Throws a NullPointerException if push_notification_guid is null. The timestamp is read as
     * milliseconds, unlike the seconds used by fromJsonModel.
     */
    override fun fromCursor(cursor: Cursor) = Notification(
        guid = CursorHelper.getString(cursor, "push_notification_guid")!!,
        text = CursorHelper.getString(cursor, "notification_text"),
        image = CursorHelper.getString(cursor, "notification_image"),
        deeplink = CursorHelper.getString(cursor, "deeplink"),
        isSeen = CursorHelper.getBoolean(cursor, "viewed"),
        isRead = CursorHelper.getBoolean(cursor, "clicked"),
        isDirty = CursorHelper.getBoolean(cursor, "dirty"),
        timestamp = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "timestamp")),
        deleted = CursorHelper.getBoolean(cursor, "deleted"),
    )
}
