/*
 * Shows the body composition card, a text row per composition with its latest total. initView
 * links the presenter to this view and forwards card taps to it. load starts the presenter's
 * asynchronous fetch, which ends in showTotals.
 */
package velrato.android.features.progress.presentation.widget.bodycomposition.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab
import velrato.android.features.progress.presentation.widget.bodycomposition.card.presenter.BodyCompositionCardPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.WidgetBodyCompositionCardBinding
import java.util.Locale

/**
 * The body composition card: a row per composition with the selected user's latest total; a tap
 * opens the body composition screen.
 */
class BodyCompositionCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs),
    BodyCompositionCardPresenter.View {

    /**
     * initView and load both read the presenter, so it has to be set before they run.
     */
    lateinit var presenter: BodyCompositionCardPresenter
    lateinit var binding: WidgetBodyCompositionCardBinding

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        binding = WidgetBodyCompositionCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setTitle(context.getString(R.string.body_composition))
        presenter.view = this
        setCardClickListener { presenter.onCardClicked() }
    }

    /**
     * Returns at once; the rows appear when the presenter calls showTotals.
     */
    override fun load() = presenter.loadData()

    fun showTotals(totals: Map<BodyMetricTab, BodyMetric?>, isPro: Boolean) {
        // Each call clears and rebuilds the rows in the map's order. The presenter's map follows
        // FAT, FAT_FREE, MUSCLE, WATER, BONE.
        binding.fadingContent.removeAllViews()
        totals.forEach { (tab, metric) ->
            val value = when {
                // Behind the pro gate every row shows the pro text; a composition with no stored
                // metric shows a dash.
                !isPro -> context.getString(R.string.body_composition_pro)
                // Example: 12.345 with kg gives 12.3 kg, and with a null unit gives 12.3, as trim
                // drops the trailing space.
                metric == null -> "-"
                else -> String.format(Locale.getDefault(), "%.1f %s", metric.value, metric.unit.orEmpty()).trim()
            }
            binding.fadingContent.addView(TextView(context).apply {
                // The row text is the tab's title, a colon and the value.
                text = context.getString(tab.titleResId) + ": " + value
                setTextColor(ContextCompat.getColor(context, R.color.fg_text_primary))
                // Padding is given in raw pixels.
                setPadding(0, 4, 0, 4)
            })
        }
    }
}
