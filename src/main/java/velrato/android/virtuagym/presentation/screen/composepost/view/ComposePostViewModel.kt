/*
 * Keeps the compose-post state in a state flow and sends the post. The screen feeds text, option
 * visibility and attachments as copies through updateState. post reads that state, uploads each
 * attachment and then posts to the group or to the user's profile. The outcome lands in isPosted
 * and postFailed, and on success the activity gets RESULT_OK and finishes.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import android.app.Activity
import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.group.client.GroupApiClient
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.api.userprofile.client.UserProfileApiClient
import velrato.android.common.extensions.decodeBitmapFromResolver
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
    private val imageApiRepository: ImageApiRepository,
    private val userId: Int,
    private val groupId: Int
) : BaseViewModel<ComposePostState>(MutableStateFlow(ComposePostState())) {

    fun onTextChanged(text: String) = updateState(state.value.copy(text = text))

    fun showOptions(show: Boolean) = updateState(state.value.copy(showOptions = show))

    /**
     * Appends to the list, so the same Uri added twice is attached twice.
     */
    fun addAttachment(uri: Uri) = updateState(state.value.copy(attachments = state.value.attachments + uri))

    /**
     * Uploads the attached pictures and sends the post with them (nothing when it is empty); closes
     * the screen once the server took it.
     */
    suspend fun post() {
        val text = state.value.text.trim()
        // The text is trimmed first. A whitespace-only post without pictures sends nothing and
        // leaves the state untouched.
        if (text.isEmpty() && state.value.attachments.isEmpty()) return
        // Any exception, including a failed decode or a null filename hitting !!, is caught and
        // counts as not posted.
        val posted = runCatching {
            // Uploads run one by one in attachment order. The first result that isn't Success ends
            // the block with false, and nothing is posted.
            val images = state.value.attachments.map { uri ->
                when (val uploaded = imageApiRepository.uploadImage(decodeBitmapFromResolver(activity.contentResolver, uri))) {
                    is ApiResult.Success -> uploaded.data.result.filename!!
                    else -> return@runCatching false
                }
            }
            // With no pictures, the model carries null rather than an empty list.
            val post = SocialUpdateJsonModel(text = text, timestamp = Timestamp.now().getSeconds(), images = images.ifEmpty { null })
            // Group id 0 means no group, so the post goes to the user's own profile instead.
            if (groupId != 0) groupApiClient.postGroupSocialUpdate(groupId, post).isSuccessful
            else userProfileApiClient.postSocialUpdate(userId, post).isSuccessful
        }.getOrDefault(false)
        // After any attempt that passed the empty check, exactly one of the two flags is true.
        updateState(state.value.copy(isPosted = posted, postFailed = !posted))
        if (posted) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
