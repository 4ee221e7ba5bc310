/*
 * Writes one ActivityDefinition per computeItem() call into the activity definition table, then
 * rewrites that definition's instruction rows. Each item is flattened into a ContentValues: the
 * mapper turns key lists into comma-separated strings, booleans become 1 or 0, and enum-like
 * fields are stored by their id. The row is written with CONFLICT_REPLACE, so a definition whose
 * key is already present overwrites the stored row. Instructions are touched only when that write
 * succeeds. Each call returns 1 or 0, so summing the results counts the definitions written.
 */
package velrato.android.activity_core.domain.db.activitydefinition.operation

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.util.BitFiddling

import javax.inject.Inject

class InsertActivityDefinitionsListTransaction : AsyncDatabaseListTransaction<Any?> {

    /**
     * Must be set before computeItem() runs; reading this lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    //region Constructors

    constructor() : super()

    /**
     * The list items are typed Any; computeItem() casts each one to ActivityDefinition, so any other
     * type throws ClassCastException.
     */
    constructor(listToInsert: List<Any>) : super(listToInsert)

    //endregion

    override fun computeItem(businessObjectToInsert: Any): Int {
        // Each list item must be an ActivityDefinition; any other type throws here, before
        // anything is written.
        val definition = businessObjectToInsert as ActivityDefinition
        val table = ActivityDefinitionTable.TABLE

        // The five key lists are turned into strings up front with the same mapper that
        // ReplaceAllActivityDefinitions uses, so both writers store the same text format.
        val equipmentKeysString = activityDefinitionMapper.toCommaSeparatedString(definition.equipmentKeys)
        val primaryMuscleGroupKeysString = activityDefinitionMapper.toCommaSeparatedString(definition.primaryMuscleGroupKeys)
        val secondaryMuscleGroupKeysString = activityDefinitionMapper.toCommaSeparatedString(definition.secondaryMuscleGroupKeys)
        val timeRepsString = activityDefinitionMapper.toCommaSeparatedString(definition.timeReps)
        val restSetsKeysString = activityDefinitionMapper.toCommaSeparatedString(definition.restSets)
        // The DURATION column gets an Int, so the value is narrowed with toInt().
        val durationInt = definition.duration.toInt()

        val values = ContentValues().apply {
            put(ActivityDefinitionTable.ID, definition.id)
            put(ActivityDefinitionTable.NAME, definition.name)
            put(ActivityDefinitionTable.SEARCH_NAME, definition.searchName.value)
            put(ActivityDefinitionTable.DESCRIPTION, definition.description)
            put(ActivityDefinitionTable.URL_ID, definition.urlId)
            // SQLite has no boolean type, so every boolean flag in this block is stored as 1 for
            // true and 0 for false.
            put(ActivityDefinitionTable.ADDABLE, if (definition.addable) 1 else 0)
            put(ActivityDefinitionTable.SEARCHFIELD, definition.searchfield)
            put(ActivityDefinitionTable.TYPE, definition.type.id)
            put(ActivityDefinitionTable.CONTENT_TYPE, definition.contentType)
            put(ActivityDefinitionTable.DIFFICULTY, definition.difficulty.id)
            put(ActivityDefinitionTable.EQUIPMENT, definition.equipment)
            put(ActivityDefinitionTable.EQUIPMENT_KEYS, equipmentKeysString)
            put(ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS, definition.primaryMuscleGroups)
            put(ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS_KEYS, primaryMuscleGroupKeysString)
            put(ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS, definition.secondaryMuscleGroups)
            put(ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS_KEYS, secondaryMuscleGroupKeysString)
            put(ActivityDefinitionTable.DURATION, durationInt)
            put(ActivityDefinitionTable.VIDEO, definition.video)
            put(ActivityDefinitionTable.VIDEO_FEMALE, definition.videoFemale)
            put(ActivityDefinitionTable.IMG, definition.img)
            put(ActivityDefinitionTable.IMG_FEMALE, definition.imgFemale)
            put(ActivityDefinitionTable.THUMB, definition.thumb)
            put(ActivityDefinitionTable.THUMB_FEMALE, definition.thumbFemale)
            put(ActivityDefinitionTable.DAY_ORDER, definition.dayOrder)
            put(ActivityDefinitionTable.GPS_TRACKABLE, definition.gpsTrackable)
            put(ActivityDefinitionTable.MET, definition.met)
            put(ActivityDefinitionTable.CLUB_ID, definition.clubId)
            put(ActivityDefinitionTable.PRO, if (definition.pro) 1 else 0)
            put(ActivityDefinitionTable.USES_WEIGHTS, if (definition.usesWeights) 1 else 0)
            put(ActivityDefinitionTable.READ_ONLY, if (definition.readOnly) 1 else 0)
            put(ActivityDefinitionTable.SCHEDULE_CLASS, if (definition.scheduleClass) 1 else 0)
            put(ActivityDefinitionTable.HAS_DISTANCE, if (definition.hasDistance) 1 else 0)
            put(ActivityDefinitionTable.AVAILABLE_ON_KIOSK, if (definition.availableOnKiosk) 1 else 0)
            put(ActivityDefinitionTable.KIOSK_ROTATION, definition.kioskRotation)
            put(ActivityDefinitionTable.AVATAR_SCALE, definition.avatarScale)
            put(ActivityDefinitionTable.YOGA_EXERCISE, if (definition.yogaExercise) 1 else 0)
            put(ActivityDefinitionTable.STANDING_ANIMATION, if (definition.standingAnimation) 1 else 0)
            // Reps go through the same BitFiddling.encode call as in
            // ReplaceAllActivityDefinitions, so rows from either writer decode the same way.
            put(ActivityDefinitionTable.REPS, BitFiddling.encode(definition.reps))
            put(ActivityDefinitionTable.REST_SETS, restSetsKeysString)
            put(ActivityDefinitionTable.REST_AFTER_EXERCISE, definition.restAfterExercise)
            put(ActivityDefinitionTable.YOUTUBE_ID, definition.youtubeId)
            put(ActivityDefinitionTable.YOUTUBE_ID_FEMALE, definition.youtubeIdFemale)
            put(ActivityDefinitionTable.TIME_BASED, definition.timeBasedType.id)
            put(ActivityDefinitionTable.TIME_REPS, timeRepsString)
            put(ActivityDefinitionTable.EXTERNAL_CONTENT_ID, definition.externalContentId)
            // A null category leaves a null in the CATEGORY column rather than an id.
            put(ActivityDefinitionTable.CATEGORY, definition.category?.id)
            put(ActivityDefinitionTable.DELETED, if (definition.isDeleted) 1 else 0)
        }
        // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts the new one.
        // The call returns the new row id, or -1 on error.
        val id = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)

        // The instruction rows are rewritten only after the definition row is written. When the
        // insert fails (-1), the old instructions stay as they were.
        if (id > 0) {
            val instructionTable = ActivityInstructionTable.TABLE
            val instructionDefinitionIdField = ActivityInstructionTable.ACTIVITY_DEFINITION_ID
            val definitionId = definition.id
            // Deleting every instruction for this definition id before inserting means
            // re-importing a definition replaces its instructions instead of appending duplicates.
            val whereClause = AsyncDatabaseOperation.buildEntityIdSelection(instructionDefinitionIdField, definitionId)
            database.delete(instructionTable, whereClause, AsyncDatabaseOperation.longArgs(definitionId))

            for (instruction in definition.instructions) {
                val instructionValues = ContentValues().apply {
                    put(ActivityInstructionTable.ACTIVITY_DEFINITION_ID, definitionId)
                    put(ActivityInstructionTable.INSTRUCTION, instruction.text)
                }
                // The result of each instruction insert is ignored, so a failed instruction does
                // not change the value that computeItem returns.
                database.insert(instructionTable, null, instructionValues)
            }
        }

        // 1 when the definition row was written, 0 otherwise.
        return if (id > 0) 1 else 0
    }

}
