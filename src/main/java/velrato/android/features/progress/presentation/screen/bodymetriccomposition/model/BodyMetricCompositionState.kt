/*
 * Holds everything the body composition screen shows: five lists of measurement cards, one per
 * category (fat mass, fat-free, muscle, water, bone), the tabs to offer, the user's gender and pro
 * flag, and the selected coach client's name, picture and pro flag. The state is immutable, so
 * changes are made by building a new instance, such as with copy.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity

data class BodyMetricCompositionState(
    val fatMassMetrics: List<MeasurementCardData>,
    val fatFreeMetrics: List<MeasurementCardData>,
    val muscleMetrics: List<MeasurementCardData>,
    val waterMetrics: List<MeasurementCardData>,
    val boneMetrics: List<MeasurementCardData>,
    val bodyMetricTabs: List<BodyMetricCompositionActivity.Companion.BodyMetricTab>,
    val userGender: Gender,
    val isUserPro: Boolean,
    val isCoachClientSelected: Boolean,
    val coachClientName: String,
    val coachClientPicture: String,
    val isCoachClientPro: Boolean
) {
    companion object {
        /**
         * Starting value before data loads: every list is empty, gender is MALE, all flags are
         * false and both client strings are empty.
         */
        val EMPTY = BodyMetricCompositionState(
            fatMassMetrics = emptyList(),
            fatFreeMetrics = emptyList(),
            muscleMetrics = emptyList(),
            waterMetrics = emptyList(),
            boneMetrics = emptyList(),
            bodyMetricTabs = emptyList(),
            userGender = Gender.MALE,
            isUserPro = false,
            isCoachClientSelected = false,
            coachClientName = "",
            coachClientPicture = "",
            isCoachClientPro = false
        )
    }
}
