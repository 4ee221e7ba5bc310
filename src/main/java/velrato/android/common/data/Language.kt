package velrato.android.common.data

import java.util.Locale

/**
 * A class responsible for determining the current language preference
 */
object Language {

    /**
     * List of all supported languages. Should be ISO-639-1 formatted codes
     */
    val supportedLanguages = listOf(
            "en",   // English
            "nl",   // Dutch
            "de",   // German
            "es",   // Spanish
            "fr",   // French
            "pt",   // Portuguese
            "it",   // Italian
            "ru",   // Russian
            "tr",   // Turkish
            "pl",   // Polish
            "lt",   // Lithuanian
            "lv",   // Latvian
            "el",   // Greek
            "nb",   // Norwegian Bokmål
            "cs"    // Czech
    )

    /**
     * Supported languages that are treated as legacy languages.
     */
    val legacyLanguages = listOf(
        "cs"    // Czech
    )

    /**
     * The current system language, ensuring that it is a supported language. If unsupported,
     * it will return English as a default
     */
    val currentLocale: Locale
        get() {
            // Only the language part is checked, so a supported language keeps its region (for
            // example nl-BE is returned unchanged).
            var locale = Locale.getDefault()
            if (!supportedLanguages.contains(locale.language)) {
                locale = Locale.ENGLISH
            }
            return locale
        }

    /**
     * Created on first access and changeable afterwards; callers share this one map instance.
     */
    val lazyOverrides = lazy {
        mutableMapOf<String, Map<String, String>>()
    }

    val lazyDefaults = lazy {
        mutableMapOf<String, String>()
    }
}
