/*
 * Converts between a PlanDefinition and its table columns: fromCursor reads one row through small
 * null-tolerant helpers, and toContentValues writes the entity's fields back. Each value that is
 * not a plain column is encoded the same way in both directions, so a write followed by a read
 * keeps it. Modified is kept as milliseconds, difficulty by its id, privacy by its technical
 * value, the goal as three columns, equipment keys comma separated and day names as JSON. Booleans
 * go in as Boolean and come back through a non-zero test.
 */
package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import javax.inject.Inject

/**
 * A plan definition as a row of the elralor table and back. The activities are rows of their own
 * table, so a plan read here has none until they are added; the day names are a JSON list.
 */
class PlanDefinitionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<PlanDefinition>, Mapper.ContentValuesMapper<PlanDefinition> {

    @Inject lateinit var activityMapper: ActivityMapper
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var userDetails: UserDetails


    /**
     * Reads the row the cursor is currently on, so the caller must position the cursor first.
     */
    override fun fromCursor(cursor: Cursor): PlanDefinition {
        // Gives null for a NULL column; the other helpers build on it.
        fun nullableLong(column: String) = CursorHelper.getNullableLong(cursor, column)
        // A NULL column reads as 0, and the long is narrowed with toInt.
        fun int(column: String) = nullableLong(column)?.toInt() ?: 0
        // May give null, so callers that need text fall back to an empty string.
        fun string(column: String) = CursorHelper.getString(cursor, column)
        // Any non-zero value is true and NULL is false, which matches the 1 or 0 that a Boolean
        // put into ContentValues is stored as.
        fun flag(column: String) = int(column) != 0
        // localId is read without a null fallback, so the row must carry one. Only
        // priceVirtuagymEuro keeps NULL as null instead of taking a default, and
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks that column.
        // An unknown privacy string becomes MYSELF, the goal's fourth argument is always true, and
        // daysWithActivities starts empty.
        return PlanDefinition(
            localId = CursorHelper.getLong(cursor, PlanDefinitionTable.LOCAL_ID),
            remoteId = nullableLong(PlanDefinitionTable.REMOTE_ID),
            name = string(PlanDefinitionTable.NAME) ?: "",
            modified = Timestamp.fromMillis(nullableLong(PlanDefinitionTable.MODIFIED) ?: 0L),
            order = nullableLong(PlanDefinitionTable.ORDER) ?: 0L,
            thumbnail = string(PlanDefinitionTable.THUMBNAIL),
            description = string(PlanDefinitionTable.DESCRIPTION) ?: "",
            difficulty = Difficulty.byTypeValue(int(PlanDefinitionTable.DIFFICULTY)),
            duration = nullableLong(PlanDefinitionTable.DURATION) ?: 0L,
            goal = Goal(
                nullableLong(PlanDefinitionTable.GOAL_ID) ?: 0L,
                string(PlanDefinitionTable.GOAL_TECHNICAL_NAME) ?: "",
                string(PlanDefinitionTable.GOAL_NAME) ?: "",
                true,
            ),
            privacy = Privacy.fromTechnicalValue(string(PlanDefinitionTable.PRIVACY)),
            equipment = string(PlanDefinitionTable.EQUIPMENT),
            equipmentKeys = commaSeperatedStringToList(string(PlanDefinitionTable.EQUIPMENT_KEYS)),
            dayNames = jsonFormattedStringToList(string(PlanDefinitionTable.DAY_NAMES)) ?: emptyList(),
            isMissingActivityData = flag(PlanDefinitionTable.MISSING_ACTIVITY_DATA),
            repeat = int(PlanDefinitionTable.REPEAT),
            proOnly = flag(PlanDefinitionTable.PRO_ONLY),
            daysPerWeek = int(PlanDefinitionTable.DAYS_PER_WEEK),
            isCustom = flag(PlanDefinitionTable.CUSTOM),
            isPublic = flag(PlanDefinitionTable.PUBLIC),
            isMine = flag(PlanDefinitionTable.MINE),
            isCircuitTraining = flag(PlanDefinitionTable.CIRCUIT_TRAINING),
            clubId = nullableLong(PlanDefinitionTable.CLUB_ID),
            deleted = flag(PlanDefinitionTable.DELETED),
            dirty = flag(PlanDefinitionTable.DIRTY),
            daysWithActivities = ArrayList(),
            weeks = int(PlanDefinitionTable.WEEKS),
            workoutsPerWeek = int(PlanDefinitionTable.WORKOUTS_PER_WEEK),
            priceVirtuagymEuro = cursor.getColumnIndexOrThrow(PlanDefinitionTable.PRICE_VIRTUAGYM_EURO).let { if (cursor.isNull(it)) null else cursor.getDouble(it) },
            commReviewStatus = string(PlanDefinitionTable.COMM_REVIEW_STATUS),
            publicationStatusMessage = string(PlanDefinitionTable.PUBLICATION_STATUS_MESSAGE),
        )
    }

    /**
     * Every column of the plan but the local id, which the table gives, and the edited flag,
     * which only the sync marks.
     */
    override fun toContentValues(entity: PlanDefinition): ContentValues = ContentValues().apply {
        // A null remoteId writes NULL. The local id is left out, so an insert lets the table
        // assign it and an update keeps the row's own.
        put(PlanDefinitionTable.REMOTE_ID, entity.remoteId)
        put(PlanDefinitionTable.NAME, entity.name)
        // Stored as milliseconds and read back through Timestamp.fromMillis.
        put(PlanDefinitionTable.MODIFIED, entity.modified.getMillis())
        put(PlanDefinitionTable.ORDER, entity.order)
        put(PlanDefinitionTable.THUMBNAIL, entity.thumbnail)
        put(PlanDefinitionTable.DESCRIPTION, entity.description)
        // The numeric id is what fromCursor hands to Difficulty.byTypeValue.
        put(PlanDefinitionTable.DIFFICULTY, entity.difficulty.id)
        put(PlanDefinitionTable.DURATION, entity.duration)
        // The goal is flattened into three columns and rebuilt from them on read.
        put(PlanDefinitionTable.GOAL_ID, entity.goal.id)
        put(PlanDefinitionTable.GOAL_TECHNICAL_NAME, entity.goal.technicalName)
        put(PlanDefinitionTable.GOAL_NAME, entity.goal.name)
        // Read back with Privacy.fromTechnicalValue.
        put(PlanDefinitionTable.PRIVACY, entity.privacy.technicalValue)
        put(PlanDefinitionTable.EQUIPMENT, entity.equipment)
        // Decoded on read by commaSeperatedStringToList.
        put(PlanDefinitionTable.EQUIPMENT_KEYS, toCommaSeparatedString(entity.equipmentKeys))
        // Decoded on read by jsonFormattedStringToList, where a NULL column becomes an empty list.
        put(PlanDefinitionTable.DAY_NAMES, listToJsonFormattedString(entity.dayNames))
        // Booleans are put as Boolean and read back by flag(), which treats any non-zero value as
        // true.
        put(PlanDefinitionTable.MISSING_ACTIVITY_DATA, entity.isMissingActivityData)
        put(PlanDefinitionTable.REPEAT, entity.repeat)
        put(PlanDefinitionTable.PRO_ONLY, entity.proOnly)
        put(PlanDefinitionTable.DAYS_PER_WEEK, entity.daysPerWeek)
        put(PlanDefinitionTable.CUSTOM, entity.isCustom)
        put(PlanDefinitionTable.PUBLIC, entity.isPublic)
        put(PlanDefinitionTable.MINE, entity.isMine)
        put(PlanDefinitionTable.CIRCUIT_TRAINING, entity.isCircuitTraining)
        put(PlanDefinitionTable.CLUB_ID, entity.clubId)
        // The entity's dirty flag is written as it stands, so a plan saved after markModified
        // stays dirty in the row.
        put(PlanDefinitionTable.DIRTY, entity.dirty)
        put(PlanDefinitionTable.DELETED, entity.deleted)
        put(PlanDefinitionTable.WEEKS, entity.weeks)
        put(PlanDefinitionTable.WORKOUTS_PER_WEEK, entity.workoutsPerWeek)
        // A null price is stored as NULL, which fromCursor turns back into null.
        put(PlanDefinitionTable.PRICE_VIRTUAGYM_EURO, entity.priceVirtuagymEuro)
        put(PlanDefinitionTable.COMM_REVIEW_STATUS, entity.commReviewStatus)
        put(PlanDefinitionTable.PUBLICATION_STATUS_MESSAGE, entity.publicationStatusMessage)
    }
}
