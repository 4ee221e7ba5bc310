/*
 * Replaces the entire stored activity definition catalogue with a list of JSON models.
 * runTransaction first empties the instruction and definition tables. It then fills one reused
 * ContentValues per model, builds the INSERT SQL once from its keys and runs it with execSQL. Each
 * model's instructions go through one precompiled statement. A failing row or instruction is
 * logged and skipped, so the import goes on past bad entries. The mapper is injected in init, so
 * it is ready before runTransaction uses it.
 */
package velrato.android.activity_core.domain.db.activitydefinition.operation

import android.content.ContentValues

import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.util.BitFiddling
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger

import javax.inject.Inject

class ReplaceAllActivityDefinitions(val jsonModels: List<ActivityDefinitionJsonModel>) : AsyncDatabaseTransaction() {

    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    /**
     * Injection runs when the object is constructed, so CommonInjector.applicationComponent must
     * already be set by then; otherwise activityDefinitionMapper is never assigned.
     */
    init {
        DaggerActivityCoreDatabaseOperationComponent.builder()
                .applicationComponent(CommonInjector.applicationComponent)
                .build()
                .injectReplaceAllActivityDefinitions(this)
    }

    override fun runTransaction(): Int {
        // Both tables are emptied with no WHERE clause, so after this call the database holds only
        // what jsonModels supplies. An empty list leaves both tables empty.
        database.delete(ActivityInstructionTable.TABLE, null, null)
        database.delete(ActivityDefinitionTable.TABLE, null, null)

        // Start time of this preloading operation
        val time = System.currentTimeMillis()

        // Get all object keys in order to write query
        var query: String? = null
        // One ContentValues object is reused for every model without being cleared. This works
        // because the block below puts the same set of keys for every model, so each new model
        // overwrites all the values of the one before.
        val values = ContentValues()

        val instructionTable = ActivityInstructionTable.TABLE
        val instructionDefinitionIdField = ActivityInstructionTable.ACTIVITY_DEFINITION_ID
        val instructionTextField = ActivityInstructionTable.INSTRUCTION
        // This statement is compiled once and rebound for every instruction of every model. That
        // avoids parsing the same SQL for each row.
        val instructionsSql = "INSERT INTO $instructionTable ($instructionDefinitionIdField, $instructionTextField) VALUES (?,?)"
        val instructionStatement = database.compileStatement(instructionsSql)

        jsonModels.forEach { modelToInsert ->
            val name = modelToInsert.name
            // The search name keeps only ASCII letters, digits and spaces, then collapses runs of
            // spaces. For example, "Push-Up  (Wide)" becomes "PushUp  Wide" and then "PushUp
            // Wide". Leading or trailing spaces are not trimmed.
            val searchName = name
                    .replace("[^A-Za-z0-9 ]".toRegex(), "")
                    .replace(" +".toRegex(), " ")
            val equipmentKeysString = activityDefinitionMapper.toCommaSeparatedString(modelToInsert.equipment_keys)
            val primaryMuscleGroupKeysString = activityDefinitionMapper.toCommaSeparatedString(modelToInsert.primary_muscle_groups_keys)
            val secondaryMuscleGroupKeysString = activityDefinitionMapper.toCommaSeparatedString(modelToInsert.secondary_muscle_groups_keys)
            val timeRepsString = activityDefinitionMapper.toCommaSeparatedString(modelToInsert.time_reps)
            val restSetsKeysString = activityDefinitionMapper.toCommaSeparatedString(modelToInsert.rest_sets)

            values.apply {
                put(ActivityDefinitionTable.ID, modelToInsert.id)
                put(ActivityDefinitionTable.NAME, modelToInsert.name)
                put(ActivityDefinitionTable.SEARCH_NAME, searchName)
                put(ActivityDefinitionTable.DESCRIPTION, modelToInsert.description)
                // A missing url_id or searchfield is stored as an empty string rather than null.
                put(ActivityDefinitionTable.URL_ID, modelToInsert.url_id ?: "")
                put(ActivityDefinitionTable.ADDABLE, modelToInsert.addable)
                put(ActivityDefinitionTable.SEARCHFIELD, modelToInsert.searchfield ?: "")
                put(ActivityDefinitionTable.TYPE, modelToInsert.type)
                put(ActivityDefinitionTable.CONTENT_TYPE, modelToInsert.content_type)
                put(ActivityDefinitionTable.DIFFICULTY, modelToInsert.difficulty)
                put(ActivityDefinitionTable.EQUIPMENT, modelToInsert.equipment)
                put(ActivityDefinitionTable.EQUIPMENT_KEYS, equipmentKeysString)
                put(ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS, modelToInsert.primary_muscle_groups)
                put(ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS_KEYS, primaryMuscleGroupKeysString)
                put(ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS, modelToInsert.secondary_muscle_groups)
                put(ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS_KEYS, secondaryMuscleGroupKeysString)
                put(ActivityDefinitionTable.DURATION, modelToInsert.duration)
                put(ActivityDefinitionTable.VIDEO, modelToInsert.video)
                put(ActivityDefinitionTable.VIDEO_FEMALE, modelToInsert.video_female)
                put(ActivityDefinitionTable.IMG, modelToInsert.img)
                put(ActivityDefinitionTable.IMG_FEMALE, modelToInsert.img_female)
                put(ActivityDefinitionTable.THUMB, modelToInsert.thumb)
                put(ActivityDefinitionTable.THUMB_FEMALE, modelToInsert.thumb_female)
                put(ActivityDefinitionTable.DAY_ORDER, modelToInsert.day_order)
                put(ActivityDefinitionTable.GPS_TRACKABLE, modelToInsert.gps_trackable)
                put(ActivityDefinitionTable.MET, modelToInsert.met)
                put(ActivityDefinitionTable.CLUB_ID, modelToInsert.club_id)
                put(ActivityDefinitionTable.PRO, modelToInsert.pro)
                put(ActivityDefinitionTable.USES_WEIGHTS, modelToInsert.uses_weights)
                put(ActivityDefinitionTable.READ_ONLY, modelToInsert.read_only)
                put(ActivityDefinitionTable.SCHEDULE_CLASS, modelToInsert.schedule_class)
                put(ActivityDefinitionTable.HAS_DISTANCE, modelToInsert.has_distance)
                put(ActivityDefinitionTable.AVAILABLE_ON_KIOSK, modelToInsert.available_on_kiosk)
                put(ActivityDefinitionTable.KIOSK_ROTATION, modelToInsert.kiosk_rotation)
                put(ActivityDefinitionTable.AVATAR_SCALE, modelToInsert.avatar_scale)
                put(ActivityDefinitionTable.YOGA_EXERCISE, modelToInsert.yoga_exercise)
                put(ActivityDefinitionTable.STANDING_ANIMATION, modelToInsert.standing_animation)
                put(ActivityDefinitionTable.REPS, BitFiddling.encode(modelToInsert.reps))
                put(ActivityDefinitionTable.REST_SETS, restSetsKeysString)
                put(ActivityDefinitionTable.REST_AFTER_EXERCISE, modelToInsert.rest_after_exercise)
                put(ActivityDefinitionTable.YOUTUBE_ID, modelToInsert.youtube_id)
                put(ActivityDefinitionTable.YOUTUBE_ID_FEMALE, modelToInsert.youtube_id_female)
                // time_based is written as 1 or 0 here, while the insert transaction writes the
                // TIME_BASED column from an id.
                put(ActivityDefinitionTable.TIME_BASED, if (modelToInsert.time_based) 1 else 0)
                put(ActivityDefinitionTable.TIME_REPS, timeRepsString)
                put(ActivityDefinitionTable.EXTERNAL_CONTENT_ID, modelToInsert.external_content_id)
                put(ActivityDefinitionTable.CATEGORY, modelToInsert.category)
                put(ActivityDefinitionTable.DELETED, modelToInsert.deleted)
            }

            // The column list and placeholders come from the first model's keys. Later models
            // reuse this SQL, which stays correct only because their key sets and iteration order
            // are the same as that first model's.
            if (query == null) {
                val fieldsCombined = values.keySet().joinToString(",")
                val placeholders = values.keySet().joinToString(",", transform = { "?" })
                query = "INSERT INTO ${ActivityDefinitionTable.TABLE} ($fieldsCombined) VALUES ($placeholders)"
            }

            // These are the values bound to the INSERT, not a selection. They are copied in the
            // same keySet order that produced the column list, so each value lines up with its
            // placeholder.
            val selectionArgs = arrayOfNulls<Any>(values.size())
            values.keySet().forEachIndexed { i, key ->
                selectionArgs[i] = values.get(key)
            }
            // A failed row is logged and skipped, and the loop continues with the next model
            // instead of aborting the whole import.
            try {
                database.execSQL(query, selectionArgs)
            } catch (t: Throwable) {
                Logger.logException(t)
            }

            // A null instructions list is skipped. Each instruction is inserted whether or not the
            // definition row above succeeded.
            modelToInsert.instructions?.forEach { instruction ->
                try {
                    with(instructionStatement) {
                        // Index 1 is the definition id and index 2 is the instruction text, in the
                        // order of the columns in instructionsSql.
                        bindLong(1, modelToInsert.id)
                        bindString(2, instruction)
                        execute()
                        // Clearing the bindings after each execute keeps values from one
                        // instruction from carrying over into the next.
                        clearBindings()
                    }
                } catch (t: Throwable) {
                    Logger.logException(t)
                }
            }
        }

        // The logged duration covers the inserts only, since the timer starts after the two table
        // deletes.
        Logger.info("Preloader activity inserting activities time: " + (System.currentTimeMillis() - time) + "ms")

        // This returns the number of input models, not the number of rows written, so rows that
        // were logged and skipped are still counted.
        return jsonModels.size
    }
}
