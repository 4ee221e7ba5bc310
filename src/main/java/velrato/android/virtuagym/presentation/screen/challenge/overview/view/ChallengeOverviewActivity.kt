/*
 * Builds the challenges screen in code: a vertical layout holding a toolbar and a search field,
 * both filled from the two extras that createIntent writes. The query and the history flag are
 * read lazily through ChallengeExtrasProvider, on their first use in onCreate.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.challenge.ChallengeExtrasProvider
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.duplex.R

/**
 * The challenges overview: a search over the challenges, opened with the search of
 * `extra_prefilled_query` when it has one; in history mode (`ENABLE_HISTORY_MODE`) it names the
 * past challenges.
 */
class ChallengeOverviewActivity : FitnessBaseActivity() {

    /** The search the screen opens with, or null. */
    val prefilledQuery: String? by lazy { ChallengeExtrasProvider(this, 0).invoke() as String? }

    /**
     * Cast to a non-null Boolean, so the provider must give a Boolean here or the cast throws.
     */
    val isHistoryMode: Boolean by lazy { ChallengeExtrasProvider(this, 1).invoke() as Boolean }

    lateinit var toolbar: Toolbar
    lateinit var searchField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar = Toolbar(this).apply {
            // History mode only picks the title; the search field is the same in both modes.
            title = getString(if (isHistoryMode) R.string.challenge_history else R.string.challenges)
        }
        searchField = EditText(this).apply {
            setHint(R.string.search)
            // A missing query leaves the field empty.
            setText(prefilledQuery.orEmpty())
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(searchField)
        })
        displayCancel(toolbar)
    }

    companion object {
        const val EXTRA_PREFILLED_QUERY = "extra_prefilled_query"
        const val EXTRA_ENABLE_HISTORY_MODE = "ENABLE_HISTORY_MODE"

        /**
         * historyMode defaults to false, so callers that pass only a query open the plain
         * overview. A null query still puts the key, with a null value.
         */
        fun createIntent(context: Context, query: String?, historyMode: Boolean = false): Intent =
            Intent(context, ChallengeOverviewActivity::class.java)
                .putExtra(EXTRA_PREFILLED_QUERY, query)
                .putExtra(EXTRA_ENABLE_HISTORY_MODE, historyMode)
    }
}
