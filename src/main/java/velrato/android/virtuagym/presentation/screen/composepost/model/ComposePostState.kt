package velrato.android.virtuagym.presentation.screen.composepost.model

import android.net.Uri

/**
 * The post being written: its text, the pictures attached, whether the picture options show and
 * whether it was posted (or the post failed).
 */
data class ComposePostState(
    val text: String = "",
    val attachments: List<Uri> = emptyList(),
    val showOptions: Boolean = false,
    val isPosted: Boolean = false,
    val postFailed: Boolean = false
)
