package velrato.android.ui.activity.injection

import android.view.View
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.injection.component.ViewComponent

/**
 * Injects the activity list rows, through the app's view component.
 */
object InjectorActivityUI {

    /**
     * Goes through Injector on each call; nothing is cached here.
     */
    fun getComponent(view: View): ViewComponent = Injector.viewComponent(view)
}
