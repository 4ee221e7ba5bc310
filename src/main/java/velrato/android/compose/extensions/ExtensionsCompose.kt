/*
 * Gathers small Compose helpers: fixed dp spacing values, the club and theme colours, system bar
 * colouring, test tags and a keyboard visibility state. The bar helpers resolve colour resources
 * during composition and write them to the hosting activity's window in a SideEffect. The window
 * is therefore updated after each composition that commits, and never when the context is not an
 * Activity. The keyboard state comes from a global layout listener that lives as long as the
 * composition keeps the same view.
 */
package velrato.android.compose.extensions

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.virtuagym.pro.duplex.R

// The spacing scale of the Compose screens.

@Composable
fun getTinySpacing(): Dp = 4.dp

/**
 * Several names share a value, but each returns its own constant, so changing one leaves the
 * others as they are.
 */
@Composable
fun smallSpacing(): Dp = 8.dp

@Composable
fun smallPadding(): Dp = 8.dp

@Composable
fun spacingSmall(): Dp = 8.dp

@Composable
fun textSpacing(): Dp = 8.dp

@Composable
fun itemSpacing(): Dp = 8.dp

@Composable
fun listSpacing(): Dp = 12.dp

@Composable
fun spacingMedium(): Dp = 12.dp

@Composable
fun verticalPadding(): Dp = 12.dp

@Composable
fun horizontalSpacing(): Dp = 16.dp

@Composable
fun startSpacing(): Dp = 16.dp

@Composable
fun verticalSpacing(): Dp = 16.dp

@Composable
fun horizontalPadding(): Dp = 16.dp

@Composable
fun defaultHorizontalPadding(): Dp = 16.dp

@Composable
fun screenPadding(): Dp = 16.dp

@Composable
fun getContentPadding(): Dp = 16.dp

@Composable
fun topInset(): Dp = 16.dp

@Composable
fun spacingLarge(): Dp = 24.dp

@Composable
fun sectionSpacing(): Dp = 24.dp

/**
 * The height of one line of body text in a touchable row.
 */
@Composable
fun textMinHeight(): Dp = 32.dp

// The colours of the primary club and of the theme.

@Composable
fun accentColor(): Color = Color(remember { AccentColor() }.getColor())

/**
 * Only the PrimaryColor instance is remembered; getColor is called again on every recomposition of
 * the caller.
 */
@Composable
fun getPrimaryColor(): Color = Color(remember { PrimaryColor() }.getColor())

/**
 * The background colour of branded surfaces.
 */
@Composable
fun themeColor(): Color = getPrimaryColor()

@Composable
fun iconTint(): Color = colorResource(R.color.fg_text_primary)

/**
 * Colours the status and navigation bars of the hosting activity; with [isDarkThemeEnabled] the
 * bars' icons are drawn light.
 */
@Composable
fun setSystemBarColors(@ColorRes backgroundColorRes: Int, @ColorRes onBackgroundColorRes: Int, isDarkThemeEnabled: Boolean) {
    val background = colorResource(backgroundColorRes)
    val navigation = colorResource(onBackgroundColorRes)
    // The colour resources are read before this return; a context that is not an Activity leaves
    // the window untouched.
    val activity = LocalContext.current as? Activity ?: return
    SideEffect {
        activity.window.statusBarColor = background.toArgbInt()
        activity.window.navigationBarColor = navigation.toArgbInt()
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
            // A light appearance means dark icons, so a dark theme turns both bars' icons light.
            isAppearanceLightStatusBars = !isDarkThemeEnabled
            isAppearanceLightNavigationBars = !isDarkThemeEnabled
        }
    }
}

@Composable
fun setStatusBarColor(isDarkThemeEnabled: Boolean, @ColorRes colorRes: Int) {
    val color = colorResource(colorRes)
    val activity = LocalContext.current as? Activity ?: return
    SideEffect {
        activity.window.statusBarColor = color.toArgbInt()
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = !isDarkThemeEnabled
    }
}

/**
 * Uses the platform's float overload, which takes the 0 to 1 channels as Compose stores them;
 * opaque red (1, 1, 0, 0) packs to 0xFFFF0000.
 */
private fun Color.toArgbInt(): Int = android.graphics.Color.argb(alpha, red, green, blue)

// Test tags.

fun Modifier.testTagName(tag: String): Modifier = testTag(tag)

fun withTag(modifier: Modifier, tag: String): Modifier = modifier.testTag(tag)

// The soft keyboard.

enum class Keyboard { Opened, Closed }

/**
 * Whether the soft keyboard covers part of the window, updated as it opens and closes.
 */
@Composable
fun keyboardAsState(): State<Keyboard> {
    // Starts Closed and stays so until the first global layout pass runs the listener.
    val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
    val view = LocalView.current
    // Keyed on the view, so a new view gets a new listener and the old one is removed in
    // onDispose.
    DisposableEffect(view) {
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            view.getWindowVisibleDisplayFrame(visible)
            // Example: with a 2000 px root view, a visible frame ending at 1200 px hides 800 px,
            // which is above the 300 px threshold, so the state is Opened; a frame ending at 1900
            // px hides only 100 px, so the state is Closed.
            val screenHeight = view.rootView.height
            // More than 15% of the screen hidden below the visible frame means a keyboard.
            keyboardState.value =
                if (screenHeight - visible.bottom > screenHeight * 0.15) Keyboard.Opened else Keyboard.Closed
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener) }
    }
    return keyboardState
}
