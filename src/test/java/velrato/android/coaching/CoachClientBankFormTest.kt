/*
 * Drives the client bank form's IBAN field inside a bare Robolectric activity. The test registers
 * one bank on the test server, types IBANs and waits for the form's asynchronous check. It then
 * reads the state, BIC and bank name views. It also inspects the request the server received, to
 * see what the form sent for validation.
 */
package velrato.android.coaching

import android.app.Activity
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import java.time.Duration

/**
 * The client's bank form checks the IBAN as it is typed: a valid one fills in its bank's BIC and
 * name, an invalid one says so, and an emptied one clears them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoachClientBankFormTest {

    /**
     * Supplies the server the form's validation request goes to; stopped after each test.
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /**
     * Polls until `done()` holds: each of at most 100 rounds advances the main looper by 20 ms and
     * then sleeps 10 ms of real time. The sleep lets work off the main thread finish. On timeout
     * it just returns and the following assertions report the failure.
     */
    private fun idle(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun theTypedIbanIsCheckedAndItsBankFilledIn() {
        // Registers the bank data the server returns for this IBAN, a pair of BIC and bank name.
        sync.server.banks["NLABNA"] = "ABNANL2A" to "ABN AMRO"
        // A plain activity is enough to host the custom view; the form is built directly with an
        // empty attribute set.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val form = CoachClientBankForm(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(form)

        form.ibanInput.setText("NL91 ABNA 0417 1643 00")
        // Waits on the bank name because it is the last field the valid case fills in.
        idle { form.bankName.text.isNotEmpty() }
        assertEquals(listOf("Valid IBAN", "ABNANL2A", "ABN AMRO"), listOf(form.ibanState.text.toString(), form.bicInput.text.toString(), form.bankName.text.toString()))
        // The validation request carries the IBAN with its spaces removed, e.g. "NL91 ABNA 0417
        // 1643 00" becomes "NL91ABNA0417164300".
        assertEquals("NL91ABNA0417164300", sync.server.received.last { it.path == "v1/iban/validate" }.query?.substringAfter("iban="))

        // One digit off: the check digits no longer hold.
        form.ibanInput.setText("NL91ABNA0417164301")
        idle { form.ibanState.text.toString() == "Invalid IBAN" }
        // An invalid IBAN also clears the BIC filled in by the previous valid one.
        assertEquals(listOf("Invalid IBAN", ""), listOf(form.ibanState.text.toString(), form.bicInput.text.toString()))

        // Clearing the input is expected to empty all three outputs, including the
        // "Valid"/"Invalid" state text.
        form.ibanInput.setText("")
        idle { form.ibanState.text.isEmpty() }
        assertEquals(listOf("", "", ""), listOf(form.ibanState.text.toString(), form.bicInput.text.toString(), form.bankName.text.toString()))
    }
}
