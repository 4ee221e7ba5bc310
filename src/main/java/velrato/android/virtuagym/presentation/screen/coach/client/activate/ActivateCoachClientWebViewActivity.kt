package velrato.android.virtuagym.presentation.screen.coach.client.activate

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.common.presentation.base.BaseActivity

/**
 * The platform's page on which the coach activates a client's account by hand, opened with the
 * activation key ("extra_activation_key"). When the page goes on to its done page the screen
 * closes with RESULT_OK.
 */
class ActivateCoachClientWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the page loads "activation/" with nothing after it.
        val key = intent.getStringExtra("extra_activation_key").orEmpty()
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Matched on the path alone, so any host or query counts. shouldOverrideUrlLoading
                // is called for navigations the page starts, not for the loadUrl below.
                if (request.url.path.orEmpty().endsWith("/activation/done")) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    // Returning true keeps the WebView from loading the done page while the screen
                    // closes.
                    return true
                }
                // Every other link is loaded by the WebView itself.
                return false
            }
        }
        webView.loadUrl(ApiResourcesMicroservices.getServerUrl(false) + "activation/" + key)
    }
}
