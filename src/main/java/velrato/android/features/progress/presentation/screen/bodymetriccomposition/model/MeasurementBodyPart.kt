/*
 * Ties each body part to the string resource used as its card title; MeasurementDataMapper reads
 * titleResId when it builds cards.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.virtuagym.pro.duplex.R

enum class MeasurementBodyPart(val titleResId: Int) {
    TOTAL(R.string.total),
    TORSO(R.string.torso),
    RIGHT_ARM(R.string.right_arm),
    LEFT_ARM(R.string.left_arm),
    RIGHT_LEG(R.string.right_leg),
    LEFT_LEG(R.string.left_leg),
    VISCERAL(R.string.visceral)
}
