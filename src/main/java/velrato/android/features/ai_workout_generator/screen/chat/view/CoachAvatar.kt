/*
 * Shows the selected AI coach's profile picture as a 32dp circle, choosing a bundled drawable from
 * the avatar type and loading it through Coil's async painter.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.virtuagym.pro.duplex.R

@Composable
fun CoachAvatar(
    modifier: Modifier,
    selectedCoach: AvatarType,
) {
    // The when has no else branch, so it must cover every AvatarType value for this to compile.
    val drawableRes = when (selectedCoach) {
        AvatarType.MALE -> R.drawable.ai_coach_male_profile_picture
        AvatarType.FEMALE -> R.drawable.ai_coach_female_profile_picture
    }

    // The caller's modifier is applied first, outside the circular clip and fixed 32dp size, so
    // callers can position the avatar but not resize or reshape it.
    Image(
        painter = rememberAsyncImagePainter(drawableRes),
        contentDescription = "coach_profile_picture",
        modifier = modifier
            .clip(CircleShape)
            .size(32.dp),
    )
}
