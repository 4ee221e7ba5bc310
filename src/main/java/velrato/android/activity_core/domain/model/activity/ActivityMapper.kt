/*
 * Converts an Activity to and from a row of the activity table. fromCursor reads each column
 * through CursorHelper and falls back to defaults where a column is null or holds an unknown enum
 * name. toContentValues writes the same columns back and adds derived ones: the guid, the
 * active-set flag and the heaviest weight per unit. The strength sets travel as one JSON string,
 * written by setsToJson and parsed by setsFromJson, so both must use the same keys. Enum columns
 * are stored by name, and every enum read goes through enumOf.
 */
package velrato.android.activity_core.domain.model.activity

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.devices.ExternalOrigin
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * An [Activity] as a row of the activity table and back; the sets are stored as a JSON array.
 */
class ActivityMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<Activity>, Mapper.ContentValuesMapper<Activity> {

    @Inject lateinit var speedUnit: SpeedUnit
    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var weightUnit: WeightUnit

    /**
     * The local helpers close over the cursor, so the cursor must already sit on the wanted row.
     * Each column is looked up by name on every call.
     */
    override fun fromCursor(cursor: Cursor): Activity {
        fun nullableLong(column: String) = CursorHelper.getNullableLong(cursor, column)
        fun nullableInt(column: String) = nullableLong(column)?.toInt()
        fun string(column: String) = CursorHelper.getString(cursor, column)
        // Null counts as false and any nonzero value as true: DIRTY stored as 1 reads true, stored
        // as null reads false.
        fun flag(column: String) = nullableLong(column)?.let { it != 0L } ?: false
        // Defaults stand in for null columns: a null DURATION gives a zero Duration, null KCAL or
        // ORDER gives 0, and null MODIFIED gives the timestamp at 0 ms. An unknown externalOrigin
        // name gives null rather than a default.
        return Activity(
            localId = CursorHelper.getLong(cursor, "_id"),
            remoteId = nullableLong(ActivityTable.REMOTE_ID),
            definitionRemoteId = CursorHelper.getLong(cursor, ActivityTable.ACTIVITY_DEFINITION_ID),
            userId = nullableLong(ActivityTable.USER_ID),
            restPeriodAfterExercise = nullableInt(ActivityTable.REST_PERIOD),
            steps = nullableInt(ActivityTable.STEPS),
            duration = Duration(nullableLong(ActivityTable.DURATION) ?: 0L, TimeUnit.SECONDS),
            isDone = flag(ActivityTable.COL_FINISHED),
            kcal = nullableInt(ActivityTable.KCAL) ?: 0,
            speed = Speed(CursorHelper.getFloat(cursor, ActivityTable.SPEED), enumOf(string(ActivityTable.SPEED_UNIT), SpeedUnit.KPH)),
            distance = Distance(CursorHelper.getFloat(cursor, ActivityTable.DISTANCE), enumOf(string(ActivityTable.DISTANCE_UNIT), DistanceUnit.KM)),
            planInstanceLocalId = nullableLong(ActivityTable.PLAN_INSTANCE_ID),
            planInstanceRemoteId = nullableLong(ActivityTable.PLAN_INSTANCE_REMOTE_ID),
            planDefinitionLocalId = nullableLong(ActivityTable.PLAN_DEFINITION_LOCAL_ID),
            planDefinitionRemoteId = nullableLong(ActivityTable.PLAN_DEFINITION_REMOTE_ID),
            planDayIndex = nullableInt(ActivityTable.PLAN_DEFINITION_DAY),
            order = nullableInt(ActivityTable.ORDER) ?: 0,
            plannedFor = nullableLong(ActivityTable.startTime)?.let { Timestamp.fromMillis(it) },
            modified = Timestamp.fromMillis(nullableLong(ActivityTable.MODIFIED) ?: 0L),
            sets = setsFromJson(string(ActivityTable.SETS)),
            setType = enumOf(string(ActivityTable.SET_TYPE), SetType.REPS),
            workoutNote = string(ActivityTable.WORKOUT_NOTE),
            personalNote = string(ActivityTable.PERSONAL_NOTE),
            externalActivityId = string(ActivityTable.EXTERNAL_ACTIVITY_ID),
            externalOrigin = ExternalOrigin.entries.firstOrNull { it.technicalName == string(ActivityTable.EXTERNAL_ORIGIN) },
            linkedToNextInOrder = flag(ActivityTable.LINKED_TO_NEXT),
            clientId = string(ActivityTable.COL_CLIENT),
            eventId = string(ActivityTable.EVENT_ID),
            originalActivityInstanceId = nullableLong(ActivityTable.ORIGINAL_ACTIVITY_INSTANCE_ID),
            dirty = flag(ActivityTable.DIRTY),
            deleted = flag(ActivityTable.DELETED),
            rpe = nullableInt(ActivityTable.RPE)?.let { ActivityRpe.fromInt(it) },
            deviceId = nullableInt(ActivityTable.DEVICE_ID),
            clubId = nullableLong(ActivityTable.CLUB_ID),
        )
    }

    /**
     * Every column but the local id, which the table gives.
     */
    override fun toContentValues(entity: Activity): ContentValues = ContentValues().apply {
        put(ActivityTable.REMOTE_ID, entity.remoteId)
        put(ActivityTable.ACTIVITY_DEFINITION_ID, entity.definitionRemoteId)
        put(ActivityTable.USER_ID, entity.userId)
        put(ActivityTable.REST_PERIOD, entity.restPeriodAfterExercise)
        put(ActivityTable.STEPS, entity.steps)
        // Duration is written in whole seconds, matching fromCursor, which rebuilds it with
        // TimeUnit.SECONDS.
        put(ActivityTable.DURATION, entity.duration.inSeconds())
        put(ActivityTable.COL_FINISHED, entity.isDone)
        put(ActivityTable.KCAL, entity.kcal)
        put(ActivityTable.SPEED, entity.speed.value)
        put(ActivityTable.SPEED_UNIT, entity.speed.unit.name)
        put(ActivityTable.DISTANCE, entity.distance.value)
        put(ActivityTable.DISTANCE_UNIT, entity.distance.unit.name)
        put(ActivityTable.PLAN_INSTANCE_ID, entity.planInstanceLocalId)
        put(ActivityTable.PLAN_INSTANCE_REMOTE_ID, entity.planInstanceRemoteId)
        put(ActivityTable.PLAN_DEFINITION_LOCAL_ID, entity.planDefinitionLocalId)
        put(ActivityTable.PLAN_DEFINITION_REMOTE_ID, entity.planDefinitionRemoteId)
        put(ActivityTable.PLAN_DEFINITION_DAY, entity.planDayIndex)
        put(ActivityTable.ORDER, entity.order)
        // A null plannedFor writes null into startTime, and fromCursor turns that back into a null
        // plannedFor. Any stored value is read back as milliseconds.
        put(ActivityTable.startTime, entity.plannedFor?.getMillis())
        put(ActivityTable.MODIFIED, entity.modified.getMillis())
        // The sets are stored as one JSON text, so reading one set means parsing the whole column
        // again in setsFromJson.
        put(ActivityTable.SETS, setsToJson(entity.sets))
        put(ActivityTable.SET_TYPE, entity.setType.name)
        put(ActivityTable.WORKOUT_NOTE, entity.workoutNote)
        put(ActivityTable.PERSONAL_NOTE, entity.personalNote)
        put(ActivityTable.EXTERNAL_ACTIVITY_ID, entity.externalActivityId)
        // Stored by technicalName rather than enum name, because fromCursor matches on
        // technicalName.
        put(ActivityTable.EXTERNAL_ORIGIN, entity.externalOrigin?.technicalName)
        put(ActivityTable.LINKED_TO_NEXT, entity.linkedToNextInOrder)
        put(ActivityTable.COL_CLIENT, entity.clientId)
        // The guid column holds the definition's remote id as text. fromCursor does not read it
        // back.
        put(ActivityTable.COL_GUID, entity.definitionRemoteId.toString())
        // hasActiveSet is written here but is not one of the columns fromCursor reads.
        put(ActivityTable.COL_ACTIVE_SET, entity.hasActiveSet)
        // The heaviest set in each unit, for the player's 1RM estimate.
        put(ActivityTable.COL_WEIGHT_KG, entity.sets.filter { it.weight.unit == WeightUnit.KG }.maxOfOrNull { it.weight.value })
        // maxOfOrNull gives null when no set uses that unit. For sets of 20 kg, 30 kg and 50 lbs,
        // the KG column gets 30 and the LBS column gets 50. If every set is in kg, the LBS column
        // is null.
        put(ActivityTable.COL_WEIGHT_LBS, entity.sets.filter { it.weight.unit == WeightUnit.LBS }.maxOfOrNull { it.weight.value })
        put(ActivityTable.EVENT_ID, entity.eventId)
        put(ActivityTable.ORIGINAL_ACTIVITY_INSTANCE_ID, entity.originalActivityInstanceId)
        put(ActivityTable.DIRTY, entity.dirty)
        put(ActivityTable.DELETED, entity.deleted)
        put(ActivityTable.RPE, entity.rpe?.id)
        put(ActivityTable.DEVICE_ID, entity.deviceId)
        put(ActivityTable.CLUB_ID, entity.clubId)
    }

    /**
     * Each set becomes one object with the keys amount, weight, weight_unit, set_type and rest.
     * For example, 10 reps at 20 kg with 60 s rest becomes an object holding 10, 20.0, "KG",
     * "REPS" and 60. The weight is widened to Double for org.json and narrowed back to Float when
     * read.
     */
    private fun setsToJson(sets: List<StrengthSet>): String = JSONArray(sets.map { set ->
        JSONObject().put("amount", set.amount).put("weight", set.weight.value.toDouble())
            .put("weight_unit", set.weight.unit.name).put("set_type", set.setType.name).put("rest", set.rest)
    }).toString()

    /**
     * A null column is parsed as an empty array, which gives an empty mutable list. Malformed
     * JSON, or an object missing any of the five keys, makes org.json throw JSONException. Unknown
     * unit or type names fall back to KG and REPS.
     */
    private fun setsFromJson(json: String?): MutableList<StrengthSet> {
        val array = JSONArray(json ?: "[]")
        return MutableList(array.length()) { index ->
            val set = array.getJSONObject(index)
            StrengthSet(
                set.getInt("amount"),
                Weight(set.getDouble("weight").toFloat(), enumOf(set.getString("weight_unit"), WeightUnit.KG)),
                enumOf(set.getString("set_type"), SetType.REPS),
                set.getInt("rest"),
            )
        }
    }

    /**
     * Matching is by exact, case-sensitive name. A null, a differently cased name or an unknown
     * name returns the default instead of throwing, unlike valueOf.
     */
    private inline fun <reified E : Enum<E>> enumOf(name: String?, default: E): E =
        enumValues<E>().firstOrNull { it.name == name } ?: default
}
