/*
 * Builds the body composition screen's data: fat mass, fat-free mass, muscle, water and bone. For
 * each group it reads the selected user's latest metric per key and each key's visibility flag
 * from the two repositories. It hands them to MeasurementDataMapper, which turns them into cards,
 * and writes the cards into one field of the shared state. Each group helper copies the current
 * state value, so updating one field leaves the other groups' fields as they are.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.runtime.mutableStateOf
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab

/**
 * Holds the screen state in the base class's MutableStateFlow, seeded with the given state. It
 * also exposes the repositories, mapper, user details and navigator that the screen uses.
 */
class BodyMetricCompositionViewModel(
    state: BodyMetricCompositionState,
    val bodyMetricRepository: BodyMetricRepository,
    val bodyMetricDefinitionRepository: BodyMetricDefinitionRepository,
    val measurementDataMapper: MeasurementDataMapper,
    val userDetails: UserDetails,
    val navigator: Navigator
) : BaseViewModel<BodyMetricCompositionState>(MutableStateFlow(state)) {

    /** The tab shown, the overview first. */
    val selectedTab = mutableStateOf(BodyMetricTab.OVERVIEW)

    /**
     * Loads the five groups one after another, since each helper is a suspend call. Each group's
     * field changes as soon as its own helper finishes, so the screen can show fat mass before
     * bone is loaded.
     */
    suspend fun getAllBodyMetric() {
        getAllFatMassMetrics()
        getAllFatFreeMetrics()
        getAllMuscleMetrics()
        getAllWaterMetrics()
        getAllBoneMetrics()
    }

    /**
     * Bone mass has a single key, so it becomes a plain measurement card rather than body-part
     * cards.
     */
    private suspend fun getAllBoneMetrics() {
        val metricKeys = listOf("bonemass")
        // This list keeps the order of metricKeys and holds null wherever the repository returns
        // no metric. It is passed to the mapper as is.
        val metrics = mutableListOf<BodyMetric?>()
        val metricVisibilityMap = mutableMapOf<String, Boolean>()
        metricKeys.forEach {
            val metric = bodyMetricRepository.getBodyMetric(it, userDetails.getSelectedUserId())
            metrics.add(metric)
            // A metric with no definition is treated as hidden.
            metricVisibilityMap[it] = bodyMetricDefinitionRepository.getBodyMetricDefinition(it)?.isVisible ?: false
        }
        val metricNames = listOf(
            "bonemass" to R.string.total
        )
        // Looks the bone metric up by its type rather than by list position. It finds nothing if
        // the repository returned null.
        val metric = metrics.find {
            it?.type == "bonemass"
        }
        // Falls back to kilograms when there is no bone metric, when the metric has no unit, or
        // when fromString yields nothing. For example, with no stored bone mass, the card's unit
        // label is the KG unit's name string.
        val measurementUnit = metric?.unit?.let { WeightUnit.fromString(it) } ?: WeightUnit.KG
        // Resolves the unit label to a string here, so the mapper receives text rather than a
        // resource id.
        val boneMetrics = measurementDataMapper.createMeasurementCards(
            metrics, metricVisibilityMap, metricNames, measurementDataMapper.resourceRetriever.getString(
                measurementUnit.nameResId
            ))

        // Copies state.value, so only boneMetrics changes and the fields set by the earlier
        // helpers survive.
        updateState(
            state.value.copy(
                boneMetrics = boneMetrics
            )
        )
    }

    /**
     * Uses the same fetch-and-map steps as the other groups, but with six fat-free mass keys: the
     * total plus five body parts.
     */
    private suspend fun getAllFatFreeMetrics() {
        val metricKeys = listOf(
            "fat_free_mass",
            "fat_free_mass_arm_l",
            "fat_free_mass_arm_r",
            "fat_free_mass_leg_l",
            "fat_free_mass_leg_r",
            "fat_free_mass_torso"
        )
        val metrics = mutableListOf<BodyMetric?>()
        val metricVisibilityMap = mutableMapOf<String, Boolean>()
        metricKeys.forEach {
            val metric = bodyMetricRepository.getBodyMetric(it, userDetails.getSelectedUserId())
            metrics.add(metric)
            metricVisibilityMap[it] = bodyMetricDefinitionRepository.getBodyMetricDefinition(it)?.isVisible ?: false
        }
        // Pairs each key with a body part. The mapper gets "fat_free_mass" as the total key, which
        // matches the TOTAL entry here.
        val metricNames = listOf(
            "fat_free_mass" to MeasurementBodyPart.TOTAL,
            "fat_free_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
            "fat_free_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
            "fat_free_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
            "fat_free_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
            "fat_free_mass_torso" to MeasurementBodyPart.TORSO
        )
        val fatFreeMetrics = measurementDataMapper.createBodyPartCards(
            metrics, metricVisibilityMap, "fat_free_mass", metricNames
        )
        updateState(
            state.value.copy(
                fatFreeMetrics = fatFreeMetrics
            )
        )
    }

    /**
     * Fat mass uses the key suffix "trunk" for the torso, while fat-free mass uses "torso". Each
     * key must match the stored metric type exactly to be found.
     */
    private suspend fun getAllFatMassMetrics() {
        val metricKeys = listOf(
            "fat_mass",
            "fat_mass_arm_r",
            "fat_mass_arm_l",
            "fat_mass_leg_r",
            "fat_mass_leg_l",
            "fat_mass_trunk"
        )
        val metrics = mutableListOf<BodyMetric?>()
        val metricVisibilityMap = mutableMapOf<String, Boolean>()
        metricKeys.forEach {
            val metric = bodyMetricRepository.getBodyMetric(it, userDetails.getSelectedUserId())
            metrics.add(metric)
            metricVisibilityMap[it] = bodyMetricDefinitionRepository.getBodyMetricDefinition(it)?.isVisible ?: false
        }
        // The pairs are matched by key, so their order may differ from metricKeys, where the right
        // side comes before the left.
        val metricNames = listOf(
            "fat_mass" to MeasurementBodyPart.TOTAL,
            "fat_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
            "fat_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
            "fat_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
            "fat_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
            "fat_mass_trunk" to MeasurementBodyPart.TORSO
        )
        val fatMassMetrics = measurementDataMapper.createBodyPartCards(
            metrics, metricVisibilityMap, "fat_mass", metricNames
        )
        updateState(
            state.value.copy(
                fatMassMetrics = fatMassMetrics
            )
        )
    }

    /**
     * The total key is "musclemass" with no underscore, unlike the body-part keys "muscle_mass_*".
     * That same spelling is passed as the total key below.
     */
    private suspend fun getAllMuscleMetrics() {
        val metricKeys = listOf(
            "musclemass",
            "muscle_mass_arm_r",
            "muscle_mass_arm_l",
            "muscle_mass_leg_r",
            "muscle_mass_leg_l",
            "muscle_mass_trunk"
        )
        val metrics = mutableListOf<BodyMetric?>()
        val metricVisibilityMap = mutableMapOf<String, Boolean>()
        metricKeys.forEach {
            val metric = bodyMetricRepository.getBodyMetric(it, userDetails.getSelectedUserId())
            metrics.add(metric)
            metricVisibilityMap[it] = bodyMetricDefinitionRepository.getBodyMetricDefinition(it)?.isVisible ?: false
        }
        val metricNames = listOf(
            "musclemass" to MeasurementBodyPart.TOTAL,
            "muscle_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
            "muscle_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
            "muscle_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
            "muscle_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
            "muscle_mass_trunk" to MeasurementBodyPart.TORSO
        )
        // "musclemass" must match the TOTAL entry in metricNames for the total card to be chosen.
        val muscleMetrics = measurementDataMapper.createBodyPartCards(
            metrics, metricVisibilityMap, "musclemass", metricNames
        )
        updateState(
            state.value.copy(
                muscleMetrics = muscleMetrics
            )
        )
    }

    /**
     * Water has three keys: total, intracellular and extracellular. Like bone, it becomes
     * measurement cards rather than body-part cards.
     */
    private suspend fun getAllWaterMetrics() {
        val metricKeys = listOf(
            "tbw_water",
            "icw_water",
            "ecw_water"
        )
        val metrics = mutableListOf<BodyMetric?>()
        val metricVisibilityMap = mutableMapOf<String, Boolean>()
        metricKeys.forEach {
            val metric = bodyMetricRepository.getBodyMetric(it, userDetails.getSelectedUserId())
            metrics.add(metric)
            metricVisibilityMap[it] = bodyMetricDefinitionRepository.getBodyMetricDefinition(it)?.isVisible ?: false
        }
        // Maps keys to string resource ids, the same label form used for bone, rather than to
        // MeasurementBodyPart values.
        val metricNames = listOf(
            "tbw_water" to R.string.total,
            "icw_water" to R.string.intracellular,
            "ecw_water" to R.string.extracellular
        )
        // Unlike bone, the unit label is always the short liters string, whatever unit the stored
        // water metrics carry.
        val waterMetrics = measurementDataMapper.createMeasurementCards(
            metrics, metricVisibilityMap, metricNames, measurementDataMapper.resourceRetriever.getString(
                R.string.liters_short_only_text))
        updateState(
            state.value.copy(
                waterMetrics = waterMetrics
            )
        )
    }
}
