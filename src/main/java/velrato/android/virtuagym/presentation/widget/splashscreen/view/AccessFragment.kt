package velrato.android.virtuagym.presentation.widget.splashscreen.view

import androidx.fragment.app.Fragment

/**
 * The splash screen's access step. The first commit names only its starting state
 * ([INITIAL_STATE], read by `app.splash.SplashAccessAction`); no splash screen hosts it.
 */
class AccessFragment : Fragment() {

    companion object {
        const val INITIAL_STATE = 0
    }
}
