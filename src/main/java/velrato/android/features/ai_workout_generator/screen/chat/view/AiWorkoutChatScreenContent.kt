/*
 * Draws the chat screen body: a cropped full-size background image, with a LazyColumn of messages
 * over it. invoke remembers two helpers. ChatContentSizeListener is attached through
 * onGloballyPositioned and receives the scope, the list state and a holder for the last height.
 * ChatMessageListContent builds the list items and shares a map of loaded images. The list is
 * padded by the top content padding and by the keyboard insets.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope

class AiWorkoutChatScreenContent(
    private val contentPadding: PaddingValues,
    private val isStreaming: Boolean,
    private val state: AiWorkoutChatState,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val primaryColor: PrimaryColor,
    private val viewModel: AiWorkoutChatViewModel,
    private val accentColor: AccentColor
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        Image(
            painter = rememberAsyncImagePainter(R.drawable.ai_chat_bg_light),
            contentDescription = "background",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Shared with ChatMessageListContent; remembered without keys, so the map survives when the
        // content lambda is rebuilt.
        val items = remember { mutableStateMapOf<Long, Boolean>() }
        // The holder starts at 0 and is remembered without keys, so a listener rebuilt after a key
        // change gets the same holder and keeps its stored height.
        val lastContentHeightState = remember { mutableIntStateOf(0) }
        // The listener is rebuilt whenever streaming starts or stops, or when the state, scope or
        // list state changes; isStreaming is passed as autoScroll.
        val onGloballyPositioned = remember(
            isStreaming, state, scope, listState
        ) {
            ChatContentSizeListener(
                autoScroll = isStreaming,
                state = state,
                scope = scope,
                lastHeight = lastContentHeightState,
                listState = listState
            )
        }
        // Keyed on every value the item builder reads, so each new state object produces a new
        // builder and a new content lambda for the LazyColumn.
        val content = remember(state, primaryColor, viewModel, accentColor) {
            ChatMessageListContent(
                loadedImages = items,
                state = state,
                primaryColor = primaryColor,
                viewModel = viewModel,
                accentColor = accentColor
            )
        }

        // imePadding follows the top padding, so the list shrinks above the keyboard.
        // onGloballyPositioned comes last in the chain, so the listener receives coordinates
        // measured after both paddings.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = contentPadding.calculateTopPadding())
                .imePadding()
                .onGloballyPositioned(onGloballyPositioned),
            state = listState,
            content = content
        )
    }
}
