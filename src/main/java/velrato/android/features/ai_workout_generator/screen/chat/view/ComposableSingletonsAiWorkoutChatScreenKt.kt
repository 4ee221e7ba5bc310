/*
 * Holds the composable lambda for the blank space that ends the chat list. It is created once as
 * an object property and reused each time ChatMessageListContent fills the list.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsAiWorkoutChatScreenKt {
    // Empty space below the last chat item.
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(180.dp))
    }
}
