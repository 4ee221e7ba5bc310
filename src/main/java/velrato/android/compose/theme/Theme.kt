package velrato.android.compose.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor

/**
 * The text styles of every Compose screen.
 */
val VirtuagymTypography = Typography()

/**
 * The Material theme of the fitness app's Compose screens, in the primary club's colours.
 */
@Composable
fun FitnessAppTheme(content: @Composable () -> Unit) {
    // The club colours are read once while the theme stays in composition. A later change shows
    // only when the theme is composed anew.
    val colorScheme = remember {
        lightColorScheme(
            primary = Color(PrimaryColor().getColor()),
            secondary = Color(AccentColor().getColor()),
            tertiary = Color(AccentColor().getColor()),
        )
    }
    MaterialTheme(colorScheme = colorScheme, typography = VirtuagymTypography, content = content)
}
