/*
 * Hosts the compose-post screen. After injection, onCreate builds a ComposePostViewModel for the
 * signed-in user and the intent's group id, attaches an optional starting picture and sets the
 * Compose content. Pictures come back through onActivityResult under REQUEST_POST_PICTURE, either
 * as the returned data Uri or, for a camera shot, as photoCapture. photoCapture survives
 * recreation through the saved instance state.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import javax.inject.Inject

/**
 * Writes a post: to the group given as "extra_group_id", else among the user's own posts. The
 * picture taken or picked is attached to it.
 */
class ComposePostActivity : FitnessBaseActivity() {

    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var interactor: FitnessImageInteractor

    lateinit var viewModel: ComposePostViewModel

    /** Where the camera writes the picture taken. */
    var photoCapture: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored first, so a camera result delivered after the activity was recreated can still
        // fall back to the capture Uri.
        savedInstanceState?.getParcelable<Uri>(STATE_PHOTO_CAPTURE)?.let { photoCapture = it }
        // Injection must come before the view model is built, since the view model takes the
        // injected API clients.
        Injector.activityComponent(this).inject(this)
        // A missing group extra gives 0, which the view model treats as posting among the user's
        // own posts.
        viewModel = ComposePostViewModel(
            this, retrofitApiClient.userProfileApiClient, retrofitApiClient.groupApiClient,
            ImageApiRepository().also { it.retrofitApiClient = retrofitApiClient },
            UserDetails.getUserId(), intent.getIntExtra("extra_group_id", 0)
        )
        // The view model is rebuilt on every onCreate, so this extra picture is attached again on
        // each creation.
        intent.getParcelableExtra<Uri>(EXTRA_PHOTO)?.let { viewModel.addAttachment(it) }
        val permissionRequester = PermissionRequester(this)
        setContent { FitnessAppTheme { ComposePostScreen(viewModel, imageLoader, interactor, permissionRequester) } }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_PHOTO_CAPTURE, photoCapture)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored. A gallery pick returns its Uri in
        // data; the camera returns none, so the saved capture Uri is used instead.
        if (requestCode != REQUEST_POST_PICTURE || resultCode != Activity.RESULT_OK) return
        (data?.data ?: photoCapture)?.let { viewModel.addAttachment(it) }
    }

    companion object {
        /** A picture to attach to the post from the start. */
        const val EXTRA_PHOTO = "extra_photo"
        private const val STATE_PHOTO_CAPTURE = "state_photo_capture"
    }
}
