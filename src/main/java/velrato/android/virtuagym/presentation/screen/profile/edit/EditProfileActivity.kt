/*
 * Hosts the profile editor. onCreate injects the dependencies, builds an EditProfileViewModel for
 * the signed-in user, starts loading the profile and then sets the Compose content. The screen
 * appears before the load finishes, and Save stays disabled until a profile has arrived.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import javax.inject.Inject

/**
 * Edits the signed-in user's profile ([EditProfileScreen]): Save stores it on the server and
 * closes the screen (RESULT_OK).
 */
class EditProfileActivity : FitnessBaseActivity() {

    /**
     * The three injected fields are lateinit and are set only by the inject call in onCreate.
     */
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var interactor: FitnessImageInteractor

    /**
     * The view model is built by hand, not obtained from a provider, so every onCreate creates a
     * new one and fetches the profile again.
     */
    lateinit var viewModel: EditProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the view model is built. Reading the lateinit fields earlier throws
        // UninitializedPropertyAccessException.
        Injector.activityComponent(this).inject(this)
        viewModel = EditProfileViewModel(this, navigator, retrofitApiClient.userProfileApiClient, UserDetails.getUserId())
        // The load runs in lifecycleScope and is cancelled when the activity is destroyed. A
        // failed fetch leaves the profile null.
        lifecycleScope.launch { viewModel.load() }
        val permissionRequester = PermissionRequester(this)
        setContent { FitnessAppTheme { EditProfileScreen(viewModel, interactor, permissionRequester) } }
    }
}
