/*
 * Renders one chat message from the AI coach as an avatar beside a speech bubble, entering with a
 * slide-in from the left. CoachMessageRow is the entry point: it builds the transition, hands
 * isStreaming and that transition to AnimatedWrapper, and passes every argument on to
 * CoachMessageContent. CoachMessageContent lays out the avatar and the bubble card. The card shows
 * a dot loader or the text, and for the last message it adds client info chips beneath them when
 * chat state, accent color and view model are all supplied.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.compose.loader.ThreeDotLoader
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.virtuagym.pro.duplex.R

@Composable
fun CoachMessageContent(
    modifier: Modifier,
    message: String,
    isFirst: Boolean,
    isLast: Boolean,
    selectedCoach: AvatarType,
    chatState: AiWorkoutChatState?,
    accentColor: AccentColor?,
    viewModel: AiWorkoutChatViewModel?,
) {
    // The avatar and the card each get the same content_spacing top padding, so the avatar's top
    // edge lines up with the bubble's top edge under Alignment.Top.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.keyline1)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        CoachAvatar(
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.content_spacing))
                .padding(top = dimensionResource(R.dimen.content_spacing)),
            selectedCoach = selectedCoach
        )
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // A zero topStart radius squares the corner nearest the avatar. The 100.dp end padding
            // keeps the bubble at least that far from the row's right edge however long the
            // message is.
            Card(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.content_spacing))
                    .padding(end = 100.dp),
                shape = RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = dimensionResource(R.dimen.items_corner_radius),
                    bottomEnd = dimensionResource(R.dimen.items_corner_radius),
                    bottomStart = dimensionResource(R.dimen.items_corner_radius),
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                // Card content stacks vertically, so this Box sits above the chips that may follow
                // it inside the same card.
                Box(
                    modifier = Modifier
                        .background(colorResource(com.brightcove.player.R.color.white))
                ) {
                    // While loading, a dot loader takes the place of the message text
                    if (isFirst) {
                        // The loader uses the same horizontal and vertical padding as the Text
                        // branch, so the bubble's insets stay unchanged when text replaces the
                        // loader.
                        ThreeDotLoader(
                            animationProgress = 0f,
                            modifier = Modifier
                                .padding(
                                    horizontal = dimensionResource(R.dimen.keyline1_minus_4dp),
                                    vertical = dimensionResource(R.dimen.content_spacing)
                                ),
                            loaderColor = colorResource(R.color.neutral),
                            0f
                        )
                    } else {
                        Text(
                            text = message,
                            modifier = Modifier
                                .padding(horizontal = dimensionResource(R.dimen.keyline1_minus_4dp))
                                .padding(vertical = dimensionResource(R.dimen.content_spacing)),
                            style = VirtuagymTypography.bodyMedium
                        )
                    }
                }
                // Chips need all three nullable arguments. If any one is null the row silently
                // shows the bubble alone, and CoachMessageRow defaults all three to null, so
                // callers must pass each one explicitly.
                if (isLast) {
                    if (chatState != null) {
                        if (accentColor != null) {
                            if (viewModel != null) {
                                ClientInfoChips(
                                    chatState,
                                    accentColor,
                                    viewModel,
                                    Modifier
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * With every default left in place, isFirst and isLast are false and the nullable arguments are
 * null, so the text is shown and no chips are added.
 */
@Composable
fun CoachMessageRow(
    modifier: Modifier = Modifier,
    message: String,
    isFirst: Boolean = false,
    isStreaming: Boolean = false,
    isLast: Boolean = false,
    selectedCoach: AvatarType,
    chatState: AiWorkoutChatState? = null,
    accentColor: AccentColor? = null,
    viewModel: AiWorkoutChatViewModel? = null,
) {
    // initialOffsetX is given the content's full width and negates it, so a 320 px wide row starts
    // at x = -320 and slides to 0 over 300 ms.
    val enterTransition = enterTransitionSlideInFromLeft()

    AnimatedWrapper(
        visible = isStreaming,
        enterTransition = enterTransition,
    ) {
        // Arguments are passed by position. isFirst and isLast are both Boolean, so reordering
        // CoachMessageContent's parameters would still compile but swap loader and chip behaviour.
        CoachMessageContent(
            Modifier,
            message,
            isFirst,
            isLast,
            selectedCoach,
            chatState,
            accentColor,
            viewModel
        )
    }
}

/** The coach's rows slide in from the left edge over 300 ms, as the user's slide in from the right. */
fun enterTransitionSlideInFromLeft(): EnterTransition = slideInHorizontally(
    animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
    initialOffsetX = { -it }
)
