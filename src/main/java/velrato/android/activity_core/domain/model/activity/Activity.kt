/*
 * Holds one exercise entry with its plan links, sets, notes, device origin and sync flags. The
 * update methods and setDone change a field and then call markModified, which stamps modified with
 * the current time and sets dirty. hasExternalOrigin and hasActiveSet are worked out once, when
 * the object is built, so later changes to externalOrigin or sets do not change them.
 * recalculateSpeed derives speed from distance and duration.
 */
package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.devices.ExternalOrigin
import velrato.android.common.domain.sync.movetolibrary.SyncableObject
import velrato.android.logging.Logger

data class Activity(
    var localId: Long?,
    val remoteId: Long?,
    val definitionRemoteId: Long,
    val userId: Long?,
    var restPeriodAfterExercise: Int?,
    var steps: Int?,
    var duration: Duration,
    var isDone: Boolean,
    var kcal: Int,
    var speed: Speed,
    var distance: Distance,
    var planInstanceLocalId: Long?,
    var planInstanceRemoteId: Long?,
    val planDefinitionLocalId: Long?,
    val planDefinitionRemoteId: Long?,
    var planDayIndex: Int?,
    var order: Int,
    var plannedFor: Timestamp?,
    var modified: Timestamp,
    var sets: MutableList<StrengthSet>,
    var setType: SetType,
    var workoutNote: String?,
    var personalNote: String?,
    var externalActivityId: String?,
    var externalOrigin: ExternalOrigin?,
    var linkedToNextInOrder: Boolean,
    var clientId: String?,
    val eventId: String?,
    val originalActivityInstanceId: Long?,
    var dirty: Boolean,
    var deleted: Boolean,
    var rpe: ActivityRpe?,
    var deviceId: Int?,
    var clubId: Long? = null
) : SyncableObject() {

    val hasExternalOrigin: Boolean = externalOrigin != null

    /**
     * Whether any of the sets has an amount above zero
     */
    val hasActiveSet: Boolean = sets.any { it.amount > 0 }

    fun updateDuration(value: Duration) {
        duration = value
        markModified()
    }

    fun updateKcal(value: Int) {
        kcal = value
        markModified()
    }

    fun updateOrder(value: Int) {
        order = value
        markModified()
    }

    /**
     * Each existing set is given the new type too, so the sets and the activity stay in step.
     */
    fun updateSetType(value: SetType) {
        setType = value
        for (set in sets) {
            set.applySetType(setType)
        }
        markModified()
    }

    /**
     * An index out of range is logged and gives null instead of throwing.
     */
    fun getSet(setIndex: Int): StrengthSet? {
        try {
            return sets[setIndex]
        } catch (exception: IndexOutOfBoundsException) {
            Logger.logException(exception)
        }

        return null
    }

    /**
     * Empty strings count as no note, just like null.
     */
    fun hasNote(): Boolean = workoutNote.isNullOrEmpty().not() || personalNote.isNullOrEmpty().not()

    fun setDone() {
        isDone = true
        markModified()
    }

    /**
     * Every update method ends here, so any change refreshes modified and marks the activity
     * dirty.
     */
    fun markModified() {
        modified = Timestamp.Factory.now()
        dirty = true
    }

    /**
     * Recalculates the speed from the distance and the duration
     */
    fun recalculateSpeed() {
        // Speed is distance divided by hours and keeps the current speed unit; for example,
        // distance 10 over 1800 seconds gives 10 / 0.5 = 20. If duration or distance is zero or
        // less, speed, modified and dirty are left as they are.
        val durationInSeconds = duration.inSeconds()
        if (durationInSeconds > 0 && distance.value > 0) {
            speed = Speed(distance.value / (durationInSeconds.toFloat() / 3600.0f), speed.unit)
            markModified()
        }
    }

    companion object
}
