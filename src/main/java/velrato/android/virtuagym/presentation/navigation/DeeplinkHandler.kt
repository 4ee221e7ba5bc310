package velrato.android.virtuagym.presentation.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Follows the app's links (`fitapp://app.fitapp.example/fitness/<screen>`, also as https on the
 * same host) to the screen they name; other web links open as web pages.
 */
class DeeplinkHandler @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    /**
     * Opens the screen of an app link: a known screen directly, any other through the screens
     * that declare the link, and nothing (logged) when none does.
     */
    fun handleDeeplink(uri: Uri, title: String?) {
        // Only a leading "/fitness" is stripped, then slashes at both ends, so
        // "/fitness/activity/search/" becomes "activity/search". A path without the prefix is
        // looked up as it stands.
        val path = uri.path.orEmpty().removePrefix("/fitness").trim('/')
        val activity = navigator.activity
        val intent = SCREENS[path]?.let { Intent().setClassName(activity, it) }
            ?: Intent(Intent.ACTION_VIEW, uri).setPackage(activity.packageName)
        title?.let { intent.putExtra(EXTRA_TITLE, it) }
        try {
            navigator.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.log("No screen for the link $uri", TAG)
        }
    }

    /** A web link on the app's own host is an app link; any other opens as a web page. */
    fun handleUrl(url: String, title: String?) {
        val uri = Uri.parse(url)
        // The host must match exactly, case included, and the scheme is not checked. A link
        // without a host, so with a null host, opens as a web page.
        if (uri.host == APP_HOST) handleDeeplink(uri, title) else navigator.openWebPage(url, title)
    }

    companion object {
        const val APP_HOST = "app.fitapp.example"
        const val EXTRA_TITLE = "extra_title"
        private const val TAG = "DeeplinkHandler"

        /** The screens an app link's path names directly. */
        private val SCREENS = mapOf(
            "qrscanner" to "velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity",
            "activity/search" to Navigator.ACTIVITY_BROWSER
        )
    }
}
