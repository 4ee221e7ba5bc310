/*
 * Shows a card that lists one text row per week, each with the week's start date and a count
 * supplied by the presenter. inject sets up the card's fields. initView builds a padded vertical
 * container, sets the title and registers the card as the presenter's view. load asks the
 * presenter for data, which comes back through showWeeks.
 */
package velrato.android.virtuagym.presentation.widget.card.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.android.virtuagym.pro.duplex.R

/**
 * The history card: how many activities the selected user finished in each of the last weeks.
 */
class HistoryCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    lateinit var presenter: HistoryCardPresenter
    lateinit var dateFormatter: DateFormatter
    private lateinit var rows: LinearLayout

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        rows.setPadding(padding, 0, padding, padding)
        setContentView(rows)
        setTitle(context.getString(R.string.history_card_title))
        // presenter and dateFormatter are lateinit, so they must be set before initView and
        // showWeeks run, or reading them throws.
        presenter.view = this
    }

    override fun load() = presenter.loadData()

    /** One row per week: the day it starts and the activities finished in it. */
    fun showWeeks(weeks: List<Pair<Timestamp, Int>>) {
        // Clearing first makes each call replace the rows rather than add to them; an empty list
        // leaves the card with no rows.
        rows.removeAllViews()
        weeks.forEach { (start, count) ->
            rows.addView(TextView(context).apply {
                // For a pair of a week start and 3, the string resource gets the formatted date
                // and 3 as its two arguments.
                text = context.getString(R.string.history_card_week, dateFormatter.formatDate(start), count)
                setTextColor(ContextCompat.getColor(context, R.color.fg_text_primary))
            })
        }
    }
}
