/*
 * Shows one line with a food plan's protein, carbs and fat, or a no-plan text, and hides itself
 * for a client without access. It registers itself as the presenter's view in initView, asks the
 * presenter to load in load, and gets the result through showFoodPlan.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter
import velrato.android.virtuagym.pro.duplex.R

/**
 * The nutrition card of a coach client with food plan access: the protein, carbs and fat of the
 * client's food plan.
 */
class NutritionHistoryCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    lateinit var presenter: NutritionHistoryCardPresenter
    lateinit var macros: TextView

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        macros = TextView(context).apply { setTextColor(ContextCompat.getColor(context, R.color.fg_text_primary)) }
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        macros.setPadding(padding, 0, padding, padding)
        setContentView(macros)
        setTitle(context.getString(R.string.nutrition_history_card_title))
        // presenter must already be set here, or reading the lateinit throws.
        presenter.view = this
    }

    override fun load() = presenter.loadData()

    fun showFoodPlan(hasFoodPlanAccess: Boolean, plan: NutritionHistoryCardPresenter.Macros?) {
        // GONE removes the card from the layout entirely; the text below is still set while
        // hidden.
        visibility = if (hasFoodPlanAccess) VISIBLE else GONE
        // Macros(120f, 200f, 60f) fills the three arguments of the macros string in that order; a
        // null plan shows the no-plan string instead.
        macros.text = plan?.let { context.getString(R.string.nutrition_history_card_macros, it.protein, it.carbs, it.fat) }
            ?: context.getString(R.string.nutrition_history_card_no_plan)
    }
}
