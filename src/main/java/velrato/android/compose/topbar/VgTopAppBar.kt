/*
 * Builds a Material 3 top app bar whose title block, navigation button and optional divider are
 * all driven by parameters. It first prepares two composable lambdas, one for the title block and
 * one for the back button. Both are then handed to either a centered or a start-aligned bar,
 * chosen by isCentered. The bar and the optional divider are stacked in a Column that receives the
 * caller's modifier.
 */
package velrato.android.compose.topbar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

/**
 * The opt-in is needed because TopAppBar and CenterAlignedTopAppBar are marked experimental in
 * Material 3. onBackNavigationButtonClicked is the only required parameter, and it fires from the
 * navigation button whichever icon source is used.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VgTopAppBar(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    subtitleContent: (@Composable () -> Unit)? = null,
    uppercase: Boolean = false,
    titleColorResId: Int = R.color.fg_text_primary,
    navigationIcon: ImageVector? = null,
    navigationIconResId: Int? = R.drawable.ic_arrow_back_white_24dp,
    navigationIconColorResId: Int = R.color.navigation_icon,
    hasShadow: Boolean = false,
    backgroundColor: Color = colorResource(id = R.color.bg_screen_primary),
    isCentered: Boolean = false,
    verticallyCentered: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
    titlePrefix: @Composable (RowScope.() -> Unit)? = null,
    showDivider: Boolean = false,
    onBackNavigationButtonClicked: () -> Unit
) {

    // Only two elevations exist: 4 dp when hasShadow is true, otherwise 0 dp, which draws no
    // shadow.
    val shadowElevation = (if (hasShadow) 4 else 0).dp

    // When title is null nothing is emitted, so titlePrefix, subtitle and subtitleContent stay
    // hidden even if supplied.
    val titleContent: @Composable () -> Unit = {
        title?.let {
            // verticallyCentered decides how the prefix lines up against the text column; by
            // default both are top-aligned.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = if (verticallyCentered) Alignment.CenterVertically else Alignment.Top
            ) {
                // The prefix runs in this Row's scope, so it sits to the left of the text column.
                titlePrefix?.invoke(this)
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Kotlin's uppercase() is locale-invariant, so "profile" becomes "PROFILE"
                    // whatever the device language.
                    Text(
                        text = if (uppercase) it.uppercase() else it,
                        color = colorResource(id = titleColorResId),
                        fontWeight = FontWeight.Bold,
                        style = VirtuagymTypography.headlineMedium,
                    )
                    subtitle?.let { subtitle ->
                        Text(
                            modifier = Modifier.padding(top = dimensionResource(R.dimen.label_spacing)),
                            text = subtitle,
                            color = colorResource(id = R.color.fg_text_secondary),
                            fontWeight = FontWeight.Normal,
                            style = VirtuagymTypography.bodyMedium,
                        )
                    }
                    // Custom subtitle content is drawn below the plain subtitle text, so passing
                    // both shows both.
                    subtitleContent?.invoke()
                }
            }
        }
    }

    // A vector icon wins over the resource id. Because navigationIconResId defaults to a back
    // arrow, a caller must pass null there and give no vector to hide the button.
    val navigationIconContent: @Composable () -> Unit = {
        if (navigationIcon != null) {
            IconButton(onClick = onBackNavigationButtonClicked) {
                Icon(
                    imageVector = navigationIcon,
                    contentDescription = "top_left_action",
                    tint = colorResource(id = navigationIconColorResId)
                )
            }
        } else {
            navigationIconResId?.let { resId ->
                IconButton(onClick = onBackNavigationButtonClicked) {
                    Icon(
                        painter = painterResource(id = resId),
                        contentDescription = "top_left_action",
                        tint = colorResource(id = navigationIconColorResId)
                    )
                }
            }
        }
    }

    // The caller's modifier applies to this outer Column, while the bar itself receives only the
    // shadow modifier.
    Column(modifier = modifier) {
        if (isCentered) {
            CenterAlignedTopAppBar(
                title = titleContent,
                modifier = Modifier.shadow(elevation = shadowElevation),
                navigationIcon = navigationIconContent,
                actions = actions,
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = backgroundColor
                )
            )
        } else {
            // This branch takes the same title, icon, actions and colour as the centered one; only
            // the bar type differs.
            TopAppBar(
                title = titleContent,
                modifier = Modifier.shadow(elevation = shadowElevation),
                navigationIcon = navigationIconContent,
                actions = actions,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = backgroundColor
                )
            )
        }
        // The divider is a separate child after the bar, so it is drawn below the bar rather than
        // inside it.
        if (showDivider) {
            HorizontalDivider(color = colorResource(id = R.color.grey_neutral_300))
        }
    }
}
