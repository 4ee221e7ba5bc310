/*
 * Shows the weight card. After inject() and initView connect the presenter to this view, load()
 * asks the presenter for the data, and the presenter calls back showMetric and showProOverlay.
 * showMetric fills in the dates, the chart, the latest value and the change from the list it is
 * given, and it asks the presenter for that change. Taps on the card or its pro button go back to
 * the presenter, which either opens the detail screen or offers pro while the card is locked.
 */
package velrato.android.features.progress.presentation.widget.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import velrato.android.features.progress.databinding.WidgetProgressCardBinding
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.presentation.widget.card.presenter.ProgressCardPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.duplex.R
import java.util.Locale
import kotlin.math.abs

/**
 * The progress card: the selected user's weight over the last month, its latest value, the
 * change over the month and the line of its values.
 */
class ProgressCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs),
    ProgressCardPresenter.View {

    /** The screen a tap on the card leads to. */
    enum class Destination { PROGRESS_OVERVIEW }

    /**
     * Filled in by the injection in inject(). initView and load use it, so they depend on inject()
     * having run first.
     */
    lateinit var presenter: ProgressCardPresenter
    lateinit var dateFormatter: DateFormatter
    /**
     * Set in initView. showMetric and showProOverlay write to it, so they can only run after
     * initView.
     */
    lateinit var binding: WidgetProgressCardBinding

    var targetDestination: Destination = Destination.PROGRESS_OVERVIEW

    /** Draws the line in the primary colour rather than the accent. */
    var usePrimaryColor: Boolean = false

    /**
     * String resource that the presenter passes on when it opens the become-pro screen.
     */
    val becomeProMessage: Int = R.string.become_pro_progress_message

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        binding = WidgetProgressCardBinding.inflate(LayoutInflater.from(context), this)
        setContentView(binding.root)
        // The presenter calls back on this view from loadData, so this must be set before load()
        // runs.
        presenter.view = this
        // The !! makes a layout without pro_button fail here at once rather than on a later tap.
        binding.root.findViewById<View>(R.id.pro_button)!!.setOnClickListener { presenter.onBecomeProClicked() }
        setCardClickListener { presenter.onCardClicked() }
    }

    override fun load() = presenter.loadData()

    fun showMetric(values: List<BodyMetric>, from: Timestamp, to: Timestamp) {
        binding.metricType.setText(R.string.progress_card_weight)
        binding.timeFrameStart.text = dateFormatter.formatDate(from)
        binding.timeFrameEnd.text = dateFormatter.formatDate(to)
        binding.chart.values = values.map { it.value }
        val latest = values.lastOrNull()
        // With no values the text is a dash. Otherwise the value gets one decimal, so 72.46 with
        // unit kg shows "72.5 kg".
        binding.currentMetricValue.text = latest?.let { format(it.value, it.unit) } ?: "-"
        val delta = presenter.delta(values)
        // The icon is hidden when there is no change to show (fewer than two values) and also when
        // the change is zero. In the zero case the value below still shows 0.0.
        binding.deltaIcon.visibility = if (delta == null || delta == 0f) View.GONE else View.VISIBLE
        binding.deltaValue.visibility = if (delta == null) View.GONE else View.VISIBLE
        if (delta != null) {
            // The arrow points up for a rise and down for a fall.
            binding.deltaIcon.rotation = if (delta > 0f) 180f else 0f
            // The arrow carries the sign, so the text shows only the size. A fall from 74.0 to
            // 72.5 shows 1.5, with the arrow at 0 degrees.
            binding.deltaValue.text = format(abs(delta), latest?.unit)
        }
        // The colour is set again on each call, so a change to usePrimaryColor takes effect at the
        // next showMetric.
        binding.chart.lineColor = if (usePrimaryColor) PrimaryColor().getColor() else ContextCompat.getColor(context, R.color.accent)
    }

    fun showProOverlay(show: Boolean) {
        binding.proOverlay.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The trim removes the trailing space left by a null unit, so 72.5 with no unit gives "72.5".
     */
    private fun format(value: Float, unit: String?) = String.format(Locale.getDefault(), "%.1f %s", value, unit.orEmpty()).trim()
}
