package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import javax.inject.Inject

/**
 * Moves between the app's screens from the screen [activity].
 */
open class Navigator @Inject constructor(val activity: Activity) {

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    fun startActivity(intent: Intent, transition: ActivityTransition? = null) {
        activity.startActivity(intent)
        transition?.let { activity.overridePendingTransition(it.enterAnim, it.exitAnim) }
    }

    fun startActivityForResult(intent: Intent, requestCode: Int, transition: ActivityTransition?) {
        activity.startActivityForResult(intent, requestCode)
        transition?.let { activity.overridePendingTransition(it.enterAnim, it.exitAnim) }
    }

    /**
     * Leaves the current screen.
     */
    fun goBack() {
        activity.finish()
    }
}
