/*
 * Hosts the Compose profile screen. onCreate injects the activity's dependencies, builds a
 * UserProfileViewModel for the member named in the intent, and hands both to UserProfileScreen.
 * Two values outlive recreation through the saved state: the camera's target uri and the view
 * model's upload flow type. onActivityResult needs both to route a returned photo. Results arrive
 * here as activity results and are forwarded to the view model, which opens the composer or
 * reloads.
 */
package velrato.android.virtuagym.presentation.screen.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.VelratoAppBase
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileScreen
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import javax.inject.Inject

/**
 * The profile of the member given as "extra_user_id" (the signed-in user's own without it).
 */
class UserProfileActivity : FitnessBaseActivity() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var pollApiRepository: PollApiRepository
    @Inject lateinit var interactor: FitnessImageInteractor
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    /** Where the camera writes the photo taken on the profile. */
    @JvmField
    var photoCapture: Uri? = null

    lateinit var viewModel: UserProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored first, so a camera result delivered to a recreated activity still finds the uri
        // the photo was written to.
        savedInstanceState?.getParcelable<Uri>(STATE_PHOTO_CAPTURE)?.let { photoCapture = it }
        Injector.activityComponent(this).inject(this)
        // Without the extra, the shown id falls back to this one, so an intent with no extra opens
        // the user's own profile.
        val ownUserId = UserDetails.getUserId()
        viewModel = UserProfileViewModel(
            navigator,
            retrofitApiClient.userProfileApiClient,
            intent.getIntExtra(EXTRA_USER_ID, ownUserId),
            ownUserId,
            VelratoAppBase.prefs.preferences.getString("primary_club.name", null),
            analyticsInteractor
        )
        // Runs after the view model exists. Only names written by onSaveInstanceState arrive here;
        // valueOf would throw on any other. A null saved name (no flow in progress) skips this.
        savedInstanceState?.getString(STATE_UPLOAD_IMAGE_FLOW_TYPE)?.let {
            viewModel.uploadImageFlowType = UserProfileViewModel.UploadImageFlowType.valueOf(it)
        }
        val permissionRequester = PermissionRequester(this)
        setContent {
            FitnessAppTheme {
                // The branding colours come as ints and are wrapped in Compose Color values for
                // the screen.
                UserProfileScreen(
                    this, viewModel, imageLoader, deeplinkHandler, durationFormatter, dateFormatter, pollApiRepository,
                    interactor, permissionRequester, Color(primaryColor.getColor()), Color(accentColor.getColor())
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_PHOTO_CAPTURE, photoCapture)
        // viewModel is assigned in onCreate, so it exists whenever state is saved. A null flow
        // type is stored as null and skipped on restore.
        outState.putString(STATE_UPLOAD_IMAGE_FLOW_TYPE, viewModel.uploadImageFlowType?.name)
    }

    /**
     * A photo taken or picked for a post opens the composer with it; a post sent shows the
     * profile's posts again.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            UserProfileViewModel.REQUEST_PROFILE_PHOTO -> if (viewModel.uploadImageFlowType == UserProfileViewModel.UploadImageFlowType.COMPOSE_POST) {
                // A picked image comes back as the result's data uri. Without one, the uri the
                // camera was told to write to is used. Photo results outside the COMPOSE_POST flow
                // are ignored.
                viewModel.openComposer(data?.data ?: photoCapture)
            }
            UserProfileViewModel.REQUEST_COMPOSE_POST -> viewModel.refresh()
        }
    }

    companion object {
        const val EXTRA_USER_ID = "extra_user_id"
        private const val STATE_PHOTO_CAPTURE = "state_photo_capture"
        private const val STATE_UPLOAD_IMAGE_FLOW_TYPE = "state_upload_image_flow_type"
    }
}
