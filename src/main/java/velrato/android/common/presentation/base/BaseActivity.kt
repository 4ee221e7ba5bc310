package velrato.android.common.presentation.base

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import velrato.android.virtuagym.pro.duplex.R

/**
 * Base of the app's activities: toolbar and system bar setup shared by the screens.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * How the status and navigation bars look behind a screen.
     */
    enum class SystemUiDisplayOptions(val whiteStatusBar: Boolean, val transparentNavigation: Boolean) {
        WHITE_STATUSBAR_REGULAR_NAV(true, false),
        WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV(true, true),
        LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV(false, true),
    }

    fun setSystemUI(options: SystemUiDisplayOptions) {
        window.statusBarColor = if (options.whiteStatusBar) Color.WHITE else Color.TRANSPARENT
        // Options without transparent navigation leave the navigation bar's colour as it was.
        if (options.transparentNavigation) {
            window.navigationBarColor = Color.TRANSPARENT
        }
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // Both bars are light, so their icons are drawn dark.
            isAppearanceLightStatusBars = true
            // Only transparent navigation forces dark navigation icons; otherwise the bar keeps
            // the icon choice it already had.
            isAppearanceLightNavigationBars = options.transparentNavigation || isAppearanceLightNavigationBars
        }
    }

    /**
     * Shows a close button in [toolbar] that leaves the screen like the back button does.
     */
    fun displayCancel(toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_close)
        // Closing goes through the dispatcher so that back callbacks registered by the screen
        // still run.
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }
}
