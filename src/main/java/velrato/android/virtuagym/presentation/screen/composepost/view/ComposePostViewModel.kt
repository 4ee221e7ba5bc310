package velrato.android.virtuagym.presentation.screen.composepost.view

import android.app.Activity
import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.group.client.GroupApiClient
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.api.userprofile.client.UserProfileApiClient
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState

/**
 * A post by user [userId]: to group [groupId] when one is given, else among the user's own posts;
 * once posted the screen closes.
 */
class ComposePostViewModel(
    @JvmField val activity: Activity,
    private val userProfileApiClient: UserProfileApiClient,
    private val groupApiClient: GroupApiClient,
    private val userId: Int,
    private val groupId: Int
) : BaseViewModel<ComposePostState>(MutableStateFlow(ComposePostState())) {

    fun onTextChanged(text: String) = updateState(state.value.copy(text = text))

    fun showOptions(show: Boolean) = updateState(state.value.copy(showOptions = show))

    fun addAttachment(uri: Uri) = updateState(state.value.copy(attachments = state.value.attachments + uri))

    /** Sends the post (nothing when it is empty) and closes the screen once the server took it. */
    suspend fun post() {
        // Only the trimmed text is sent.
        val text = state.value.text.trim()
        // Whitespace-only text with no picture: nothing is sent and the state is unchanged.
        if (text.isEmpty() && state.value.attachments.isEmpty()) return
        // The timestamp is in seconds.
        val post = SocialUpdateJsonModel(text = text, timestamp = Timestamp.now().getSeconds())
        // Any exception, such as no network, counts as a failed post.
        val posted = runCatching {
            if (groupId != 0) groupApiClient.postGroupSocialUpdate(groupId, post).isSuccessful
            else userProfileApiClient.postSocialUpdate(userId, post).isSuccessful
        }.getOrDefault(false)
        // After each attempt, isPosted and postFailed are opposite.
        updateState(state.value.copy(isPosted = posted, postFailed = !posted))
        if (posted) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
