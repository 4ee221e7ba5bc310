/*
 * Injects the navigator, builds the guard's view model around it and sets the Compose content
 * inside the app theme. The view model must be assigned before setContent, because the screen
 * reads it from this activity.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Hosts the limited-devices guard ([LimitedDevicesGuardScreen]).
 */
class LimitedDevicesGuardActivity : FitnessBaseActivity() {

    @Inject lateinit var navigator: Navigator

    /**
     * This is assigned in onCreate, not supplied by a ViewModelProvider.
     */
    lateinit var viewModel: LimitedDevicesGuardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because the next line uses navigator.
        Injector.activityComponent(this).inject(this)
        viewModel = LimitedDevicesGuardViewModel(navigator)
        setContent { FitnessAppTheme { LimitedDevicesGuardContent(0).invoke(androidx.compose.runtime.currentComposer, 0) } }
    }
}
