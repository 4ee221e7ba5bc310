/*
 * Checks what DismissHandler does for three selectors. With the NeoHealth overview presenter,
 * selectors 0 and 1 each publish one event on the NeoHealth bus. With the height dialog, selector
 * 2 runs that dialog's own callback. The test idles the main looper after each dismiss before
 * counting, so queued dismiss work has run.
 */
package velrato.android.features.connections

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.actions.DismissHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import velrato.android.PrefsTestApp
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.features.connections.presentation.screen.connectionoverview.device.NeoHealthBus
import velrato.android.features.connections.presentation.screen.connectionoverview.device.presenter.NeoHealthConnectionOverviewPresenter

/** Closing a NeoHealth scanner dialog tells the NeoHealth screens; closing the height dialog tells its owner. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class NeoHealthDismissTest {

    /**
     * The AppCompat theme is set before setup, since an AppCompat activity created without a
     * Theme.AppCompat theme throws during onCreate, and the dialogs need this activity as their
     * context.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()

    @Test
    fun `a closed scanner dialog is published on the NeoHealth bus`() {
        val received = mutableListOf<Unit>()
        // The collector is launched on Main, and the looper is idled so that it is already
        // collecting before the first dialog closes.
        CoroutineScope(Dispatchers.Main).launch { NeoHealthBus.flow.collect { received.add(it) } }
        ShadowLooper.idleMainLooper()
        // The presenter gets its own NeoHealthBus instance while the collector reads
        // NeoHealthBus.flow. The test therefore relies on every instance publishing to that one
        // flow.
        val presenter = NeoHealthConnectionOverviewPresenter(activity).also { it.neoHealthBus = NeoHealthBus() }
        for (selector in listOf(0, 1)) {
            val dialog = AlertDialog.Builder(activity).setMessage("Scanning").create()
            dialog.setOnDismissListener(DismissHandler(presenter, selector))
            dialog.show()
            dialog.dismiss()
            ShadowLooper.idleMainLooper()
            assertTrue(!dialog.isShowing)
        }
        assertEquals(2, received.size)

        var dismissals = 0
        val heightDialog = UserHeightDialog(activity) { dismissals++ }
        heightDialog.setOnDismissListener(DismissHandler(heightDialog, 2))
        heightDialog.show()
        heightDialog.dismiss()
        ShadowLooper.idleMainLooper()
        assertEquals(1, dismissals)
    }
}
