/*
 * Draws either the help list or the privacy policy in a web view, chosen by the view model's
 * state, inside one column. While the policy is shown, both system back and the top bar's back
 * return to the list instead of leaving. The list holds the help centre link, the policy entry and
 * the installed version name.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import android.content.Context
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.compose.dialog.StateUpdateAction
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.settings.reusable_components.SettingsListItem
import velrato.android.virtuagym.pro.duplex.R

/**
 * Help: the help centre (in the browser), the privacy policy (shown here, a loader while it loads;
 * back closes it) and the app's version.
 */
@Composable
fun SettingsHelpOverviewScreen(viewModel: SettingsHelpViewModel, analyticsInteractor: AnalyticsInteractor, onBack: () -> Unit) {
    val state = viewModel.collectState()
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        // The URL is loaded asynchronously when the view model starts, so until it arrives the
        // list is shown even if the flag is set.
        if (state.isShowingPrivacyPolicy && state.privacyPolicyUrl != null) {
            BackHandler { viewModel.showPrivacyPolicy(false) }
            VgTopAppBar(title = stringResource(R.string.privacy_policy), onBackNavigationButtonClicked = { viewModel.showPrivacyPolicy(false) })
            // Remembered only within this branch, so each opening of the policy starts with a
            // fresh true flag and shows the spinner again. Only the StateUpdateAction below is
            // given this flag.
            val isLoading: MutableState<Any?> = remember { mutableStateOf(true) }
            Box(Modifier.fillMaxSize()) {
                // The factory runs once, when the view enters composition, so the URL is loaded
                // then; a later change of state.privacyPolicyUrl is not loaded while the view
                // stays.
                AndroidView(
                    factory = { it: Context -> (StateUpdateAction(isLoading, 6)(it) as WebView).apply { loadUrl(state.privacyPolicyUrl) } },
                    modifier = Modifier.fillMaxSize(),
                )
                // The flag is typed Any?, so it is compared with true; any other value hides the
                // spinner.
                if (isLoading.value == true) CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        } else {
            VgTopAppBar(title = stringResource(R.string.settings_help), onBackNavigationButtonClicked = onBack)
            // versionName can be null; the row then shows an empty string.
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
            SettingsListCard(
                listOf(
                    SettingsListItem(stringResource(R.string.help_center), onClick = viewModel::openHelpCenter),
                    SettingsListItem(stringResource(R.string.privacy_policy), onClick = {
                        analyticsInteractor.logEvent("settings_privacy_policy")
                        viewModel.showPrivacyPolicy(true)
                    }),
                    SettingsListItem(stringResource(R.string.app_version), value = version),
                )
            )
        }
    }
}
