package velrato.android.common.presentation.navigation

import velrato.android.virtuagym.pro.duplex.R

/**
 * The window animations a started screen enters and the current one leaves with.
 */
enum class ActivityTransition(val enterAnim: Int, val exitAnim: Int) {
    /**
     * Each constant pairs two animation resource ids, one for entering and one for leaving.
     */
    PUSH_IN_FROM_RIGHT(R.anim.push_in_from_right, R.anim.push_out_to_background_left),
}
