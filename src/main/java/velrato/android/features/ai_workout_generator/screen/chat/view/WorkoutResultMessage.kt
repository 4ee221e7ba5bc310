/*
 * Renders an AI chat reply that carries a generated workout plan as a chat bubble next to the
 * coach avatar. The bubble shows a thumbnail under a dark overlay, the plan name, a summary line
 * and, when present, the message text. WorkoutResultMessage only adds the entry animation driven
 * by isVisible. WorkoutResultMessageContent builds the layout and draws nothing when the message
 * has no workoutPlan. The same onClick is attached to both the thumbnail and the message text, so
 * tapping either one triggers it.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatMessage
import velrato.android.virtuagym.pro.duplex.R
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Animated entry point for a workout-result bubble. Visibility and the enter transition are
 * handled by AnimatedWrapper, and the layout itself is delegated to WorkoutResultMessageContent.
 */
@Composable
fun WorkoutResultMessage(
    modifier: Modifier = Modifier,
    message: AiChatMessage,
    selectedCoach: AvatarType,
    onClick: () -> Unit,
    isVisible: Boolean
) {
    // The two animations are staggered. The expansion runs 300 ms linearly, starting with zero
    // width and the full height, and grows outward from the start edge. The fade starts after a
    // 300 ms delay and lasts 600 ms, so the bubble widens first and its content appears
    // afterwards. With clip = false, the content is not cut off while the bubble is still
    // expanding.
    AnimatedWrapper(
        isVisible,
        fadeIn(animationSpec = tween(600, 300)) +
                expandIn(
                    animationSpec = tween(300, easing = LinearEasing),
                    expandFrom = Alignment.CenterStart,
                    clip = false,
                    initialSize = { IntSize(0, it.height) }
                )
    ) {
        WorkoutResultMessageContent(
            modifier = modifier,
            message = message,
            selectedCoach = selectedCoach,
            onClick = onClick
        )
    }
}

/**
 * Static layout of the bubble with no animation, so it can be composed on its own. It returns
 * early and emits nothing when the message has no workout plan.
 */
@Composable
fun WorkoutResultMessageContent(
    modifier: Modifier,
    message: AiChatMessage,
    selectedCoach: AvatarType,
    onClick: () -> Unit
) {
    // Messages without a plan leave an empty slot instead of an empty card, because composition
    // stops here.
    val workoutPlanInfo = message.workoutPlan ?: return
    // Locale.ROOT keeps lowercasing independent of the device locale's casing rules, so the plural
    // labels lowercase the same way everywhere.
    val locale = Locale.ROOT
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(R.dimen.content_spacing))
            .padding(horizontal = dimensionResource(R.dimen.keyline1)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The avatar is aligned to the bottom of the row so it sits beside the bubble's
        // bottomStart corner. That corner is square (0.dp) and acts as the bubble's tail.
        CoachAvatar(
            modifier = Modifier
                .align(Alignment.Bottom)
                .padding(top = dimensionResource(R.dimen.label_spacing))
            ,
            selectedCoach = selectedCoach
        )
        // The fixed 70.dp end padding stops the bubble from spanning the full row width, leaving a
        // gap on the opposite side from the avatar.
        Card(
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.content_spacing), end = 70.dp
            ),
            shape = RoundedCornerShape(
                topStart = dimensionResource(R.dimen.items_corner_radius),
                topEnd = dimensionResource(R.dimen.items_corner_radius),
                bottomEnd = dimensionResource(R.dimen.items_corner_radius),
                bottomStart = 0.dp
            ),
            colors = CardDefaults.cardColors(
                containerColor = Color.White
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Clipping comes before clickable so the press indication stays inside the 12.dp
                // rounded corners of the 140.dp-tall thumbnail area.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(onClick = onClick),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Coil loads thumbUrl asynchronously. If loading fails, the ic_gender_neutral
                    // drawable is shown instead, cropped to fill the box.
                    Image(
                        painter = rememberAsyncImagePainter(
                            model = workoutPlanInfo.thumbUrl,
                            error = painterResource(R.drawable.ic_gender_neutral)
                        ),
                        contentDescription = "Workout thumbnail",
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.Crop
                    )
                    // Declared after the image, so it draws on top of it. The 35% black layer
                    // keeps the white text legible over bright thumbnails.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(Color.Black.copy(alpha = 0.35f))
                    )
                    // Bottom arrangement pins the name and the summary line to the lower-left of
                    // the thumbnail. The padding keeps them clear of the rounded edges.
                    Column(
                        modifier = Modifier
                            .matchParentSize()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            workoutPlanInfo.plan.name,
                            color = Color.White,
                            fontWeight = FontWeight(800),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = VirtuagymTypography.bodyLarge
                        )
                        Spacer(Modifier.height(4.dp))
                        // nrOfActivities is passed twice: once as the plural quantity that picks
                        // the form, and once as the format argument printed in the text.
                        val nrActivitiesLabel = pluralStringResource(
                            R.plurals.number_activities,
                            workoutPlanInfo.nrOfActivities,
                            workoutPlanInfo.nrOfActivities
                        ).lowercase(locale)
                        // Only plans with more than one day show a day count. A plan with nrOfDays
                        // of 1, or 0, falls through to the minutes branch. A plan with nrOfDays 3
                        // yields the x_days plural for 3 and the activities label, joined by a
                        // middle dot.
                        val durationDaysLabel = if (workoutPlanInfo.nrOfDays > 1) {
                            val nrOfDaysLabel = pluralStringResource(
                                R.plurals.x_days,
                                workoutPlanInfo.nrOfDays,
                                workoutPlanInfo.nrOfDays
                            ).lowercase(locale)
                            "$nrOfDaysLabel · $nrActivitiesLabel"
                        } else {
                            // Single-day plans show the total duration in minutes instead
                            val duration = Duration(
                                workoutPlanInfo.durationInSeconds,
                                TimeUnit.SECONDS
                            )
                            // The return value of convert is ignored. The label below reads
                            // duration.convertedValue, so this call must run before stringResource
                            // uses that value.
                            duration.convert(duration.value, TimeUnit.MINUTES)
                            val durationLabel = stringResource(
                                R.string.duration_minute_short,
                                duration.convertedValue
                            )
                            "$durationLabel · $nrActivitiesLabel"
                        }
                        Text(
                            durationDaysLabel,
                            color = Color.White,
                            style = VirtuagymTypography.bodyMedium
                        )
                    }
                }
                // The text row is skipped for blank or whitespace-only replies, so a plan-only
                // message shows just the thumbnail. When the text is shown, it shares the
                // thumbnail's onClick.
                if (message.message.isNotBlank()) {
                    Text(
                        message.message,
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 8.dp)
                            .clickable(onClick = onClick),
                        color = colorResource(R.color.fg_text_primary),
                        style = VirtuagymTypography.bodyMedium

                    )
                }
            }
        }
    }
}
