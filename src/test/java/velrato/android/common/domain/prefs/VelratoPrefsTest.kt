/*
 * Tests the app-wide preference store reached through VelratoAppBase.prefs under PrefsTestApp. The
 * tests cover plain writes landing in the named SharedPreferences file, write-once defaults,
 * inferring the auth type from stored credentials, matching piped club ids, seeding the selected
 * metrics, removing keys by prefix, and applying the server offset to timestamps in the sync
 * preferences.
 */
package velrato.android.common.domain.prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class VelratoPrefsTest {
    /**
     * Read through a getter, so every access fetches VelratoAppBase.prefs afresh instead of
     * keeping a reference taken when the test object was built.
     */
    private val prefs get() = VelratoAppBase.prefs

    @Test
    fun appStartOpensThePreferenceFiles() {
        // putInt takes the value before the key. The next line reads it back from the raw
        // SharedPreferences file opened in private mode (0), which shows that the wrapper writes
        // there.
        prefs.putInt(7, "k")
        assertEquals(7, VelratoAppBase.instance.getSharedPreferences("VirtuaGym.prefs", 0).getInt("k", 0))
    }

    @Test
    fun getOrPutWritesTheDefaultOnce() {
        // The first call finds no key and stores 5. The second call finds 5 already stored and
        // ignores its default of 9.
        assertEquals(5, prefs.getOrPutInt("k", 5))
        assertEquals(5, prefs.getOrPutInt("k", 9))
        assertTrue(prefs.getOrPutBoolean("b", true))
        assertTrue(prefs.hasPreference("b"))
    }

    @Test
    fun authTypeIsInferredFromStoredCredentials() {
        // Fresh preferences report no non-none auth type. Once the explicit type key is removed
        // and an email and a password are stored, the type is derived as basic.
        assertFalse(prefs.hasNonNoneAuthType())
        prefs.removePreference("profile.authtype")
        prefs.putString("profile.email", "x")
        prefs.putString("profile.password", "y")
        assertTrue(prefs.hasNonNoneAuthType())
        assertEquals(VelratoPrefs.authTypeBasic, prefs.authType)
    }

    @Test
    fun clubIdsMatchOnlyWholePipedEntries() {
        // Ids sit between pipes, so 1 does not match inside 12, and a key that is missing matches
        // nothing.
        prefs.putString("clubs", "|12|40|")
        assertTrue(prefs.containsClubId(12, "clubs"))
        assertFalse(prefs.containsClubId(1, "clubs"))
        assertFalse(prefs.containsClubId(12, "missing"))
    }

    @Test
    fun selectedMetricsAreSeededAndPrefixRemovalKeepsOthers() {
        // Reading selectedMetrics with nothing stored returns three defaults and also writes them
        // back as a comma-joined string.
        assertEquals(listOf("weight", "waist", "fat"), prefs.selectedMetrics.toList())
        assertEquals("weight,waist,fat", prefs.getString("profile.selected_metrics_array"))
        prefs.putString("a.1", "x")
        prefs.putString("b.1", "y")
        // Only keys that begin with the prefix are removed. b.1 shares the suffix but not the
        // prefix, so it stays.
        prefs.removePreferencesWithPrefix("a.")
        assertFalse(prefs.hasPreference("a.1"))
        assertTrue(prefs.hasPreference("b.1"))
    }

    @Test
    fun serverAdjustedTimeSubtractsTheOffsetButKeepsZero() {
        // With an offset of 5 seconds, a time of 10000 ms is stored as 10000 - 5 * 1000 = 5000. A
        // time of 0 stays 0 instead of becoming -5000.
        prefs.putLong(5, "device_server_time_offset_seconds")
        VelratoAppBase.syncPrefs.putServerAdjustedTime(10000, "t")
        VelratoAppBase.syncPrefs.putServerAdjustedTime(0, "z")
        assertEquals(5000, VelratoAppBase.syncPrefs.getLastSyncTimestamp("t"))
        assertEquals(0, VelratoAppBase.syncPrefs.getLastSyncTimestamp("z"))
    }
}
