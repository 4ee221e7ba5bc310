/*
 * Shows one line with an activity count, minutes and kcal computed by StatisticsCardPresenter.
 * initView builds the padded text view, sets the title and registers the card as the presenter's
 * view, so presenter must be set by then. load starts the query, and showTotals is the callback
 * that receives its result.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import velrato.android.virtuagym.pro.duplex.R

/**
 * The statistics card: the selected user's finished activities, minutes and kcal of the last month.
 */
class StatisticsCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    lateinit var presenter: StatisticsCardPresenter
    lateinit var totals: TextView

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        totals = TextView(context).apply { setTextColor(ContextCompat.getColor(context, R.color.fg_text_primary)) }
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        totals.setPadding(padding, 0, padding, padding)
        setContentView(totals)
        setTitle(context.getString(R.string.statistics_card_title))
        presenter.view = this
    }

    override fun load() = presenter.loadData()

    fun showTotals(activities: Int, minutes: Long, kcal: Long) {
        // The three values fill the totals string's arguments in order: activities, minutes, kcal.
        totals.text = context.getString(R.string.statistics_card_totals, activities, minutes, kcal)
    }
}
