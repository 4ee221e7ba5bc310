/*
 * Checks that Language.currentLocale keeps a supported default locale with its region and falls
 * back to English for an unsupported one.
 */
package velrato.android.common.data

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class LanguageTest {
    /**
     * The default locale is read when the test instance is built, and it is restored after each
     * test so later tests in the same JVM see it.
     */
    private val original = Locale.getDefault()

    @After
    fun restore() = Locale.setDefault(original)

    @Test
    fun supportedLanguageKeepsItsRegionAndOthersFallBackToEnglish() {
        Locale.setDefault(Locale.forLanguageTag("nl-BE"))
        assertEquals(Locale.forLanguageTag("nl-BE"), Language.currentLocale)
        Locale.setDefault(Locale.JAPANESE)
        assertEquals(Locale.ENGLISH, Language.currentLocale)
    }
}
