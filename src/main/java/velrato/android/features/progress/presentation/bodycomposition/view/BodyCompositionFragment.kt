/*
 * Renders the OVERVIEW tab as a vertical list of text rows, one per composition tab that has a
 * selected total card. The fragment builds its own LinearLayout, collects its host activity's view
 * model state while its view lives, and rebuilds every row on each state. Rows show either the
 * value or a pro prompt.
 */
package velrato.android.features.progress.presentation.bodycomposition.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.view.cardsOf
import velrato.android.virtuagym.pro.duplex.R
import java.util.Locale

/**
 * The body composition screen's OVERVIEW tab: one row per composition with its total, read from
 * the screen's view model. Behind the pro gate the totals stay hidden and a tap offers pro.
 */
class BodyCompositionFragment : Fragment() {

    private lateinit var rows: LinearLayout

    /**
     * Throws when the fragment is detached or hosted by any other activity, since the view model
     * and navigator come from this host.
     */
    private val host: BodyMetricCompositionActivity
        get() = requireActivity() as BodyMetricCompositionActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rows = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = resources.getDimensionPixelSize(R.dimen.input_spacing)
            setPadding(padding, padding, padding, padding)
        }
        return rows
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection is launched in the view's lifecycle scope, so it stops when the view
            // is destroyed.
            host.viewModel.state.collect { show(it) }
        }
    }

    private fun show(state: BodyMetricCompositionState) {
        // The pro gate follows the selected coach client when one is selected, else the user.
        val isPro = if (state.isCoachClientSelected) state.isCoachClientPro else state.isUserPro
        // Each state rebuilds the list from scratch, so rows from an earlier state don't pile up.
        rows.removeAllViews()
        // A tab whose cards hold no selected TOTAL card gets no row; OVERVIEW is filtered out as
        // it has no cards.
        state.bodyMetricTabs.filter { it != BodyMetricTab.OVERVIEW }.forEach { tab ->
            val total = state.cardsOf(tab)?.firstOrNull { it.bodyPart == MeasurementBodyPart.TOTAL && it.isSelected } ?: return@forEach
            // A total of 23.46 with unit kg shows as 23.5 kg, with the locale's decimal mark; a
            // total without a value shows a dash.
            val value = when {
                !isPro -> getString(R.string.body_composition_pro)
                total.value == null -> "-"
                else -> String.format(Locale.getDefault(), "%.1f %s", total.value, total.unit)
            }
            rows.addView(TextView(requireContext()).apply {
                text = getString(tab.titleResId) + ": " + value
                setTextColor(ContextCompat.getColor(context, R.color.fg_text_primary))
                setPadding(0, 8, 0, 8)
                // Only rows behind the pro gate are clickable, each opening the become-pro screen.
                if (!isPro) setOnClickListener { host.navigator.openBecomePro(R.string.become_pro_body_composition_message) }
            })
        }
    }
}
