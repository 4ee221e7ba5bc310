package velrato.android.common.data

import java.text.Collator
import java.util.Locale

/**
 * Orders locales by their language's name in the user's language, as a language list shows them.
 */
class LanguageSortedByComparator : Comparator<Locale> {
    /**
     * The collator uses the default locale's rules, taken once when the comparator is built.
     */
    private val collator = Collator.getInstance()

    override fun compare(first: Locale, second: Locale): Int =
        collator.compare(first.displayLanguage, second.displayLanguage)
}
