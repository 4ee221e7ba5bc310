/*
 * Shows one post with its comments. The post is passed in an Intent as three extras (id, text and
 * timestamp), which intent() writes and onCreate reads back into a SocialUpdateJsonModel. onCreate
 * injects the dependencies, builds the view model from the post, the comment API client and the
 * current user, then hands everything to PostDetailScreen inside the app theme.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen.PostDetailScreen
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * A post (given by its id, text and time) with its comments, where the user comments.
 */
class PostDetailActivity : FitnessBaseActivity() {

    /**
     * These fields are filled by the inject call in onCreate and must not be read before it runs.
     */
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var interactor: FitnessImageInteractor
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var navigator: Navigator

    /**
     * Set in onCreate. Any access before that throws.
     */
    lateinit var viewModel: PostDetailViewModel

    /**
     * The opt-in is needed because rememberModalBottomSheetState is an experimental Material 3
     * API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the lines below, which read the injected fields.
        Injector.activityComponent(this).inject(this)
        // When extras are missing, the id and timestamp fall back to 0 and the text is null.
        val post = SocialUpdateJsonModel(
            intent.getLongExtra(EXTRA_POST_ID, 0), intent.getStringExtra(EXTRA_POST_TEXT), intent.getLongExtra(EXTRA_POST_TIMESTAMP, 0)
        )
        // A new view model is built each time onCreate runs, so its state starts again after the
        // activity is recreated.
        viewModel = PostDetailViewModel(
            post, retrofitApiClient.commentApiClient, UserDetails.getUserId(),
            UserDetails.fullName
        )
        // The requester is created once per activity instance and given to the screen for the
        // camera permission flow.
        val permissionRequester = PermissionRequester(this)
        setContent {
            FitnessAppTheme {
                // The arguments are positional, so their order must match PostDetailScreen's
                // parameter list.
                PostDetailScreen(
                    viewModel.collectState(), rememberModalBottomSheetState(), this, viewModel, interactor, permissionRequester,
                    true, LocalSoftwareKeyboardController.current, rememberCoroutineScope(), Color(accentColor.getColor())
                )
            }
        }
    }

    companion object {
        const val EXTRA_POST_ID = "extra_post_id"
        const val EXTRA_POST_TEXT = "extra_post_text"
        const val EXTRA_POST_TIMESTAMP = "extra_post_timestamp"

        /**
         * The keys written here must match those read in onCreate. The post's text may be null.
         */
        fun intent(context: Context, post: SocialUpdateJsonModel): Intent = Intent(context, PostDetailActivity::class.java)
            .putExtra(EXTRA_POST_ID, post.id).putExtra(EXTRA_POST_TEXT, post.text).putExtra(EXTRA_POST_TIMESTAMP, post.timestamp)
    }
}
