/*
 * Renders a user chat message row by passing its text and primary colour to UserMessageContent.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.runtime.Composable
import velrato.android.common.domain.branding.PrimaryColor

@Composable
fun UserMessageRowBody(text: String, primaryColor: PrimaryColor) {
    UserMessageContent(text, primaryColor)
}
