/*
 * Draws the selected coach's avatar in a top bar row, centered vertically, with end padding taken
 * from the content_spacing dimension.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.virtuagym.pro.duplex.R

class TopBarAvatarLambda(private val state: AiWorkoutChatState) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Modifier.align is a RowScope member, so with(scope) brings it into reach; padding is
        // chained after it, leaving start, top and bottom at zero.
        CoachAvatar(
            modifier = with(scope) { Modifier.align(Alignment.CenterVertically) }
                .padding(start = 0.dp, top = 0.dp, end = dimensionResource(R.dimen.content_spacing), bottom = 0.dp),
            selectedCoach = state.selectedCoach
        )
    }
}
