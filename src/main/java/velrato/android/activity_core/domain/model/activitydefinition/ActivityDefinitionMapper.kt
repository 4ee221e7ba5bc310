/*
 * Builds ActivityDefinition values from two sources: rows of the activity_definition table through
 * fromCursor, and the server's JSON models through fromJsonModel and fromJsonModels. Both paths
 * turn integer flags into booleans and resolve type, difficulty and category through Type.fromId,
 * Difficulty.byTypeValue and ActivityCategory.fromValue. They differ in four ways. A row carries
 * its local id, a JSON model gives null. A row's repetitions are decoded from one packed int, a
 * model's come as a list. A row's lists are split from comma-separated text. Only a model's
 * instructions are turned into ActivityInstruction objects.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.common.domain.UserDetails
import android.database.Cursor
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.util.BitFiddling
import javax.inject.Inject

/**
 * Builds activity definitions from the server's JSON and from activity_definition rows. Lists are
 * stored comma separated and the repetitions packed by [BitFiddling]; a row carries no
 * instructions (they have a table of their own).
 */
class ActivityDefinitionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ActivityDefinition>,
    Mapper.JsonModelMapper<ActivityDefinitionJsonModel, ActivityDefinition> {

    /** Set by the components that build the mapper (the user's units and language). */
    @Inject lateinit var userDetails: UserDetails


    /**
     * The local helpers close over the cursor, which must already sit on the wanted row. A null
     * name becomes an empty string, so searchName always gets text. An unknown TYPE falls back to
     * STRENGTH. Any TIME_BASED value other than 1 reads as REPETITIONS. An unknown CATEGORY gives
     * a null category. clubId is the only column read as nullable, so the other numeric columns
     * are read with getInt or getFloat.
     */
    override fun fromCursor(cursor: Cursor): ActivityDefinition {
        fun string(column: String) = CursorHelper.getString(cursor, column)
        fun int(column: String) = CursorHelper.getInt(cursor, column)
        fun flag(column: String) = CursorHelper.getBoolean(cursor, column)
        // The equipment, muscle-group, rest and time lists are all stored as comma-separated text
        // and split by the Mapper base class helper.
        fun list(column: String) = commaSeperatedStringToList(string(column))
        return ActivityDefinition(
            localId = CursorHelper.getLong(cursor, "_id"),
            id = CursorHelper.getLong(cursor, ActivityDefinitionTable.ID),
            name = string(ActivityDefinitionTable.NAME).orEmpty(),
            description = string(ActivityDefinitionTable.DESCRIPTION),
            urlId = string(ActivityDefinitionTable.URL_ID),
            addable = flag(ActivityDefinitionTable.ADDABLE),
            searchfield = string(ActivityDefinitionTable.SEARCHFIELD),
            type = Type.fromId(int(ActivityDefinitionTable.TYPE)),
            contentType = int(ActivityDefinitionTable.CONTENT_TYPE),
            difficulty = Difficulty.byTypeValue(int(ActivityDefinitionTable.DIFFICULTY)),
            equipment = string(ActivityDefinitionTable.EQUIPMENT),
            equipmentKeys = list(ActivityDefinitionTable.EQUIPMENT_KEYS),
            primaryMuscleGroups = string(ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS),
            primaryMuscleGroupKeys = list(ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS_KEYS),
            secondaryMuscleGroups = string(ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS),
            secondaryMuscleGroupKeys = list(ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS_KEYS),
            duration = CursorHelper.getFloat(cursor, ActivityDefinitionTable.DURATION),
            video = string(ActivityDefinitionTable.VIDEO),
            videoFemale = string(ActivityDefinitionTable.VIDEO_FEMALE),
            img = string(ActivityDefinitionTable.IMG),
            imgFemale = string(ActivityDefinitionTable.IMG_FEMALE),
            thumb = string(ActivityDefinitionTable.THUMB),
            thumbFemale = string(ActivityDefinitionTable.THUMB_FEMALE),
            dayOrder = int(ActivityDefinitionTable.DAY_ORDER),
            gpsTrackable = int(ActivityDefinitionTable.GPS_TRACKABLE),
            met = CursorHelper.getFloat(cursor, ActivityDefinitionTable.MET),
            clubId = CursorHelper.getNullableLong(cursor, ActivityDefinitionTable.CLUB_ID),
            pro = flag(ActivityDefinitionTable.PRO),
            usesWeights = flag(ActivityDefinitionTable.USES_WEIGHTS),
            readOnly = flag(ActivityDefinitionTable.READ_ONLY),
            scheduleClass = flag(ActivityDefinitionTable.SCHEDULE_CLASS),
            hasDistance = flag(ActivityDefinitionTable.HAS_DISTANCE),
            availableOnKiosk = flag(ActivityDefinitionTable.AVAILABLE_ON_KIOSK),
            kioskRotation = int(ActivityDefinitionTable.KIOSK_ROTATION),
            avatarScale = CursorHelper.getFloat(cursor, ActivityDefinitionTable.AVATAR_SCALE),
            yogaExercise = flag(ActivityDefinitionTable.YOGA_EXERCISE),
            standingAnimation = flag(ActivityDefinitionTable.STANDING_ANIMATION),
            reps = BitFiddling.decode(int(ActivityDefinitionTable.REPS)),
            restSets = list(ActivityDefinitionTable.REST_SETS),
            restAfterExercise = int(ActivityDefinitionTable.REST_AFTER_EXERCISE),
            youtubeId = string(ActivityDefinitionTable.YOUTUBE_ID),
            youtubeIdFemale = string(ActivityDefinitionTable.YOUTUBE_ID_FEMALE),
            timeBasedType = TimeBasedType.fromId(int(ActivityDefinitionTable.TIME_BASED)),
            timeReps = list(ActivityDefinitionTable.TIME_REPS),
            externalContentId = string(ActivityDefinitionTable.EXTERNAL_CONTENT_ID),
            category = ActivityCategory.fromValue(string(ActivityDefinitionTable.CATEGORY)),
            isDeleted = flag(ActivityDefinitionTable.DELETED),
            instructions = emptyList()
        )
    }

    /**
     * localId is null because a model from the server has no row yet. Integer flags count as true
     * for any nonzero value, so pro = 2 still gives true. time_based is already a Boolean and
     * picks TIME or REPETITIONS. A null reps list becomes empty. Instructions are numbered by
     * position: ["Stand", "Lift"] gives ActivityInstruction(0, "Stand") and ActivityInstruction(1,
     * "Lift").
     */
    override fun fromJsonModel(jsonModel: ActivityDefinitionJsonModel) = with(jsonModel) {
        ActivityDefinition(
            localId = null,
            id = id,
            name = name,
            description = description,
            urlId = url_id,
            addable = addable != 0,
            searchfield = searchfield,
            type = Type.fromId(type),
            contentType = content_type,
            difficulty = Difficulty.byTypeValue(difficulty),
            equipment = equipment,
            equipmentKeys = equipment_keys,
            primaryMuscleGroups = primary_muscle_groups,
            primaryMuscleGroupKeys = primary_muscle_groups_keys,
            secondaryMuscleGroups = secondary_muscle_groups,
            secondaryMuscleGroupKeys = secondary_muscle_groups_keys,
            duration = duration.toFloat(),
            video = video,
            videoFemale = video_female,
            img = img,
            imgFemale = img_female,
            thumb = thumb,
            thumbFemale = thumb_female,
            dayOrder = day_order,
            gpsTrackable = gps_trackable,
            met = met,
            clubId = club_id,
            pro = pro != 0,
            usesWeights = uses_weights != 0,
            readOnly = read_only != 0,
            scheduleClass = schedule_class != 0,
            hasDistance = has_distance != 0,
            availableOnKiosk = available_on_kiosk != 0,
            kioskRotation = kiosk_rotation,
            avatarScale = avatar_scale,
            yogaExercise = yoga_exercise != 0,
            standingAnimation = standing_animation != 0,
            reps = reps.orEmpty(),
            restSets = rest_sets,
            restAfterExercise = rest_after_exercise,
            youtubeId = youtube_id,
            youtubeIdFemale = youtube_id_female,
            timeBasedType = if (time_based) TimeBasedType.TIME else TimeBasedType.REPETITIONS,
            timeReps = time_reps,
            externalContentId = external_content_id,
            category = ActivityCategory.fromValue(category),
            isDeleted = deleted != 0,
            instructions = instructions.orEmpty().mapIndexed { index, text -> ActivityInstruction(index.toLong(), text) }
        )
    }

    /**
     * Keeps the order and size of the input: an empty list gives an empty list, and each model is
     * mapped on its own.
     */
    override fun fromJsonModels(jsonModels: List<ActivityDefinitionJsonModel>) = jsonModels.map { fromJsonModel(it) }
}
