/*
 * Opens QrCodeGeneratorActivity against a StandInServer, with a primary club and member ids in the
 * preferences, and checks the QR code it draws. It also checks the screen's error prompt and a
 * JSON round trip of two Resamania models. A test stores the club row, then opens the screen
 * through open(), which keeps the controller so tearDown can pause, stop and destroy it. waitFor
 * polls the main looper until the image view holds a bitmap. checkInShown then reads that bitmap
 * back: it decodes the QR text, strips the prefix, Base64-decodes it and decrypts it with an AES
 * key derived from the club id.
 */
package velrato.android.qr_code_check_in

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.util.Base64
import com.google.zxing.BinaryBitmap
import com.squareup.moshi.Moshi
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.qr_code_check_in.model.ResamaniaResponse
import velrato.android.qr_code_check_in.model.ResamaniaSizeJsonModel
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity
import velrato.stubs.server.StandInServer
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The member's check-in QR code for the primary club, as the screen draws it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class QrCodeGeneratorActivityTest {

    /**
     * Started when the test instance is built, so it is already running when setUp points
     * server_url at it. JUnit builds a new instance for each test, so each test gets its own
     * server.
     */
    private val server = StandInServer().start()

    @Before
    fun setUp() {
        VelratoAppBase.prefs.putString("server_url", server.url)
        // The member id 42 and the external id M-42 stored here are the values the decrypted
        // check-in is expected to carry.
        VelratoAppBase.prefs.preferences.edit()
            .putLong("profile.primary_club", CLUB_ID).putLong("member.member_id", 42L)
            .putString("member.external_member_id", "M-42").apply()
    }

    /**
     * Stays null in any test that never calls open(), so tearDown skips the lifecycle calls there.
     */
    private var controller: ActivityController<QrCodeGeneratorActivity>? = null

    @After
    fun tearDown() {
        // Closing the screen stops its code renewal, which would otherwise run on into later tests.
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    /**
     * Inserts the club under CLUB_ID, the same id stored as profile.primary_club, so the screen
     * finds it as the member's primary club with the given QR code provider.
     */
    private fun storeClub(provider: String) {
        TestDatabase.open().insert(
            ClubTable.tableName, null,
            ContentValues().apply {
                put(ClubTable.idColumn, CLUB_ID)
                put(ClubTable.NAME, "Downtown")
                put(ClubTable.QR_CODE_PROVIDER, provider)
            },
        )
    }

    private fun open(): QrCodeGeneratorActivity {
        val controller = Robolectric.buildActivity(QrCodeGeneratorActivity::class.java)
        this.controller = controller
        // The theme is applied to the activity before setup() runs onCreate, so its layout
        // inflates under an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    /** Runs the main thread until [done] holds; the club is read on a background thread. */
    private fun waitFor(done: () -> Boolean) {
        // Sets a 10-second deadline. Each pass idles the main looper to deliver results posted
        // back from other threads, then sleeps 20 ms to give those threads time.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Checked once more after the loop, so a timeout fails here with a message instead of
        // letting the test go on with an empty image.
        assertTrue("timed out", done())
    }

    @Test
    fun `the member's code for the primary club shows, encrypted for the club`() {
        storeClub("virtuagym")
        val activity = open()
        // The drawable only becomes a BitmapDrawable once the code has been drawn, so this is the
        // point after which checkInShown can read it.
        waitFor { activity.binding.qrCodeImageView.drawable is BitmapDrawable }

        // Decrypted with CLUB_ID's key, so this passes only if the screen encrypted with the same
        // key derivation that checkInShown uses.
        val json = activity.checkInShown(CLUB_ID)
        assertEquals(42L, json.getLong("vg_member_id"))
        assertEquals("M-42", json.getString("club_member_id"))
    }

    @Test
    fun `an error shows in a prompt, and leaving the prompt closes the screen`() {
        storeClub("virtuagym")
        val activity = open()
        waitFor { activity.binding.qrCodeImageView.drawable is BitmapDrawable }

        // showError is called directly. The screen must stay open while the prompt is up and close
        // only once the prompt is left.
        activity.showError("The code can't be made now.")
        val dialog = ShadowDialog.getLatestDialog() as PromptDialog
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)

        // Back dismisses the prompt, and idling the looper lets the posted work that follows run
        // before the dialog and activity states are read.
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `a size without height or density reads back as written, and so does an answer without a size`() {
        // assertEquals compares with equals, so the size read back from its own JSON must be equal
        // by value to ResamaniaSizeJsonModel(60).
        val moshi = Moshi.Builder().build()
        val sizes = moshi.adapter(ResamaniaSizeJsonModel::class.java)
        assertEquals(ResamaniaSizeJsonModel(60), sizes.fromJson(sizes.toJson(ResamaniaSizeJsonModel(60))))

        val answer = moshi.adapter(ResamaniaResponse::class.java)
            .fromJson("""{"identificator":"C1","identificator_id":"7","badge_number":"B1","size_requirements":null}""")!!
        // The answer carries size_requirements as an explicit JSON null, which must parse and read
        // back as a null property.
        assertEquals(null, answer.size_requirements)
    }

    private companion object {
        const val CLUB_ID = 5L
    }
}

/** The check-in the screen's code holds: read from its picture and decrypted with the club's key. */
internal fun QrCodeGeneratorActivity.checkInShown(clubId: Long): JSONObject {
    // The cast fails unless the image view shows a bitmap, so callers wait for one first.
    val bitmap: Bitmap = (binding.qrCodeImageView.drawable as BitmapDrawable).bitmap
    // getPixels fills ARGB ints row by row with a stride of the width, which is the layout
    // RGBLuminanceSource takes.
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    // PURE_BARCODE tells ZXing that the image holds only an upright code with no surrounding
    // content, so it reads the modules directly instead of searching for the code.
    val text = QRCodeReader().decode(
        BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
        mapOf(DecodeHintType.PURE_BARCODE to true),
    ).text
    // The decoded text is used as the failure message, so a wrong prefix shows what the code
    // actually held.
    assertTrue(text, text.startsWith("vg_checkin_qr="))
    // The rest of the text is read as a single Base64 line without line breaks.
    val bytes = Base64.decode(text.removePrefix("vg_checkin_qr="), Base64.NO_WRAP)
    // The passphrase is the club id put through this fixed arithmetic and written as decimal
    // digits. Its UTF-8 bytes hashed with SHA-256 give 32 bytes, which is an AES-256 key.
    val passphrase = ((65 + clubId) * 754 * clubId + 9476221).toString()
    val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(passphrase.toByteArray()), "AES")
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    // The first 16 bytes, one AES block, are the IV. Everything after them is the ciphertext, and
    // doFinal checks and strips its PKCS5 padding.
    cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes.copyOf(16)))
    // The plaintext is turned into a String with the platform charset, and it must parse as a
    // single JSON object.
    return JSONObject(String(cipher.doFinal(bytes.copyOfRange(16, bytes.size))))
}
