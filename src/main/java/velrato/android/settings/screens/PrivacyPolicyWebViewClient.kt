package velrato.android.settings.screens

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/** Tells a page's loading in [isLoading]: true from its start until it has finished. */
class PrivacyPolicyWebViewClient(private val isLoading: MutableState<Any?>) : WebViewClient() {

    /**
     * Each navigation inside the view sets it again, not just the first load.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isLoading.value = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        isLoading.value = false
    }
}
