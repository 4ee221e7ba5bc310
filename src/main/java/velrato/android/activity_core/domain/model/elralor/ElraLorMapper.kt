package velrato.android.activity_core.domain.model.elralor

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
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
class ElraLorMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ElraLor>, Mapper.ContentValuesMapper<ElraLor> {

    @Inject lateinit var activityMapper: ActivityMapper
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var userDetails: UserDetails


    override fun fromCursor(cursor: Cursor): ElraLor {
        fun nullableLong(column: String) = CursorHelper.getNullableLong(cursor, column)
        fun int(column: String) = nullableLong(column)?.toInt() ?: 0
        fun string(column: String) = CursorHelper.getString(cursor, column)
        fun flag(column: String) = int(column) != 0
        return ElraLor(
            localId = CursorHelper.getLong(cursor, ElraLorTable.LOCAL_ID),
            remoteId = nullableLong(ElraLorTable.REMOTE_ID),
            name = string(ElraLorTable.NAME) ?: "",
            modified = Timestamp.fromMillis(nullableLong(ElraLorTable.MODIFIED) ?: 0L),
            order = nullableLong(ElraLorTable.ORDER) ?: 0L,
            thumbnail = string(ElraLorTable.THUMBNAIL),
            description = string(ElraLorTable.DESCRIPTION) ?: "",
            difficulty = Difficulty.byTypeValue(int(ElraLorTable.DIFFICULTY)),
            duration = nullableLong(ElraLorTable.DURATION) ?: 0L,
            goal = Goal(
                nullableLong(ElraLorTable.GOAL_ID) ?: 0L,
                string(ElraLorTable.GOAL_TECHNICAL_NAME) ?: "",
                string(ElraLorTable.GOAL_NAME) ?: "",
                true,
            ),
            privacy = Privacy.fromTechnicalValue(string(ElraLorTable.PRIVACY)),
            equipment = string(ElraLorTable.EQUIPMENT),
            equipmentKeys = commaSeperatedStringToList(string(ElraLorTable.EQUIPMENT_KEYS)),
            dayNames = jsonFormattedStringToList(string(ElraLorTable.DAY_NAMES)) ?: emptyList(),
            isMissingActivityData = flag(ElraLorTable.MISSING_ACTIVITY_DATA),
            repeat = int(ElraLorTable.REPEAT),
            proOnly = flag(ElraLorTable.PRO_ONLY),
            daysPerWeek = int(ElraLorTable.DAYS_PER_WEEK),
            isCustom = flag(ElraLorTable.CUSTOM),
            isPublic = flag(ElraLorTable.PUBLIC),
            isMine = flag(ElraLorTable.MINE),
            isCircuitTraining = flag(ElraLorTable.CIRCUIT_TRAINING),
            clubId = nullableLong(ElraLorTable.CLUB_ID),
            deleted = flag(ElraLorTable.DELETED),
            dirty = flag(ElraLorTable.DIRTY),
            daysWithActivities = ArrayList(),
            weeks = int(ElraLorTable.WEEKS),
            workoutsPerWeek = int(ElraLorTable.WORKOUTS_PER_WEEK),
            priceVirtuagymEuro = cursor.getColumnIndexOrThrow(ElraLorTable.PRICE_VIRTUAGYM_EURO).let { if (cursor.isNull(it)) null else cursor.getDouble(it) },
            commReviewStatus = string(ElraLorTable.COMM_REVIEW_STATUS),
            publicationStatusMessage = string(ElraLorTable.PUBLICATION_STATUS_MESSAGE),
        )
    }

    /**
     * Every column of the plan but the local id, which the table gives, and the edited flag,
     * which only the sync marks.
     */
    override fun toContentValues(entity: ElraLor): ContentValues = ContentValues().apply {
        put(ElraLorTable.REMOTE_ID, entity.remoteId)
        put(ElraLorTable.NAME, entity.name)
        put(ElraLorTable.MODIFIED, entity.modified.getMillis())
        put(ElraLorTable.ORDER, entity.order)
        put(ElraLorTable.THUMBNAIL, entity.thumbnail)
        put(ElraLorTable.DESCRIPTION, entity.description)
        put(ElraLorTable.DIFFICULTY, entity.difficulty.id)
        put(ElraLorTable.DURATION, entity.duration)
        put(ElraLorTable.GOAL_ID, entity.goal.id)
        put(ElraLorTable.GOAL_TECHNICAL_NAME, entity.goal.technicalName)
        put(ElraLorTable.GOAL_NAME, entity.goal.name)
        put(ElraLorTable.PRIVACY, entity.privacy.technicalValue)
        put(ElraLorTable.EQUIPMENT, entity.equipment)
        put(ElraLorTable.EQUIPMENT_KEYS, toCommaSeparatedString(entity.equipmentKeys))
        put(ElraLorTable.DAY_NAMES, listToJsonFormattedString(entity.dayNames))
        put(ElraLorTable.MISSING_ACTIVITY_DATA, entity.isMissingActivityData)
        put(ElraLorTable.REPEAT, entity.repeat)
        put(ElraLorTable.PRO_ONLY, entity.proOnly)
        put(ElraLorTable.DAYS_PER_WEEK, entity.daysPerWeek)
        put(ElraLorTable.CUSTOM, entity.isCustom)
        put(ElraLorTable.PUBLIC, entity.isPublic)
        put(ElraLorTable.MINE, entity.isMine)
        put(ElraLorTable.CIRCUIT_TRAINING, entity.isCircuitTraining)
        put(ElraLorTable.CLUB_ID, entity.clubId)
        put(ElraLorTable.DIRTY, entity.dirty)
        put(ElraLorTable.DELETED, entity.deleted)
        put(ElraLorTable.WEEKS, entity.weeks)
        put(ElraLorTable.WORKOUTS_PER_WEEK, entity.workoutsPerWeek)
        put(ElraLorTable.PRICE_VIRTUAGYM_EURO, entity.priceVirtuagymEuro)
        put(ElraLorTable.COMM_REVIEW_STATUS, entity.commReviewStatus)
        put(ElraLorTable.PUBLICATION_STATUS_MESSAGE, entity.publicationStatusMessage)
    }
}
