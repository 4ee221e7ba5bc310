package velrato.android.coaching.domain.model.medicalinfo

import velrato.android.common.data.unit.Timestamp

/**
 * One piece of a client's medical or intake information. [localId] is its local row; [guid] its
 * id on the server, null until the server has it. The client is named by [localMemberId] (the
 * local client) and [memberId] (the club member on the server, null until known); [userId] is the
 * coach who wrote it. Setting [value] marks the record changed ([dirty]) now. Times in
 * milliseconds.
 */
class MedicalInfo(
    var localId: Long? = null,
    var guid: String? = null,
    var localMemberId: Long? = null,
    var memberId: Long? = null,
    var clubId: Long? = null,
    val type: MedicalInfoType,
    value: String,
    var userId: Int = 0,
    var deleted: Boolean = false,
    var dirty: Boolean = false,
    var timestampCreated: Long = 0,
    var timestampEdit: Long = 0,
) {
    /**
     * Only later assignments go through this setter. The constructor's value sets the field
     * directly, so a new record keeps the dirty flag and timestampEdit it was given.
     */
    var value: String = value
        set(value) {
            field = value
            dirty = true
            timestampEdit = Timestamp.now().getMillis()
        }
}
