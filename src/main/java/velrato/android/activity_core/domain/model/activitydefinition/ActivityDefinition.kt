package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * An exercise the user can add to a workout, as the server describes it. id is the server's id,
 * localId the activity_definition row; the female variants of the media are shown to women.
 */
data class ActivityDefinition(
    val localId: Long?,
    val id: Long,
    val name: String,
    val description: String?,
    val urlId: String?,
    val addable: Boolean,
    val searchfield: String?,
    val type: Type,
    val contentType: Int,
    val difficulty: Difficulty,
    val equipment: String?,
    val equipmentKeys: List<String>?,
    val primaryMuscleGroups: String?,
    val primaryMuscleGroupKeys: List<String>?,
    val secondaryMuscleGroups: String?,
    val secondaryMuscleGroupKeys: List<String>?,
    val duration: Float,
    val video: String?,
    val videoFemale: String?,
    val img: String?,
    val imgFemale: String?,
    val thumb: String?,
    val thumbFemale: String?,
    val dayOrder: Int,
    val gpsTrackable: Int,
    val met: Float,
    val clubId: Long?,
    val pro: Boolean,
    val usesWeights: Boolean,
    val readOnly: Boolean,
    val scheduleClass: Boolean,
    val hasDistance: Boolean,
    val availableOnKiosk: Boolean,
    val kioskRotation: Int,
    val avatarScale: Float,
    val yogaExercise: Boolean,
    val standingAnimation: Boolean,
    val reps: List<Int>,
    val restSets: List<String>?,
    val restAfterExercise: Int,
    val youtubeId: String?,
    val youtubeIdFemale: String?,
    val timeBasedType: TimeBasedType,
    val timeReps: List<String>?,
    val externalContentId: String?,
    val category: ActivityCategory?,
    val isDeleted: Boolean,
    val instructions: List<ActivityInstruction>
) : SyncableObject() {

    /** The name as searches match it: letters, digits and single spaces only. */
    val searchName: Lazy<String> = lazyOf(toSearchName(name))

    /** What the activity table's guid column holds for the activities of this definition. */
    val guid: String get() = id.toString()

    /** An exercise with weights (not cardio) whose sets give a one-repetition maximum estimate. */
    val is1RMCalculatable: Boolean get() = usesWeights && !isCardio()

    /**
     * Only type 1 is cardio. Unknown type ids become STRENGTH, so they never count as cardio.
     */
    fun isCardio(): Boolean = type == Type.CARDIO

    /**
     * Always false for definitions read from the database, since the row mapper gives no
     * instructions.
     */
    fun hasInstructions(): Boolean = instructions.isNotEmpty()

    /**
     * Letters outside A-Z are dropped too, so "Café" gives "Caf". One leading or trailing space
     * survives, so " Sit-up " gives " Situp ".
     */
    companion object {
        /** For example "Push-up  (wide)" gives "Pushup wide". */
        fun toSearchName(name: String): String = name.replace("[^A-Za-z0-9 ]".toRegex(), "").replace(" +".toRegex(), " ")
    }
}
