/*
 * Shows a card with two side-by-side buttons whose taps go to WorkoutsCardClickListener, which
 * receives this card and the button's index. initView sets the title, registers the card as
 * cardPresenter's view and builds the buttons, so cardPresenter must be set before initView runs.
 */
package velrato.android.virtuagym.presentation.widget.card.workouts.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.workouts.presenter.WorkoutsCardPresenter
import velrato.android.virtuagym.pro.duplex.R

/**
 * The workouts card: "show all" opens the workouts (reported when the presenter tracks it),
 * "history" the workouts the user did (`WorkoutHistoryActivity`).
 */
class WorkoutsCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    lateinit var cardPresenter: WorkoutsCardPresenter

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        setTitle(context.getString(R.string.workouts))
        cardPresenter.view = this
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(Button(context).apply {
                setText(R.string.workouts_card_show_all)
                // Index 0 marks the show-all button.
                setOnClickListener(WorkoutsCardClickListener(this@WorkoutsCard, 0))
            })
            addView(Button(context).apply {
                setText(R.string.workouts_card_history)
                // Index 1 marks the history button; the listener tells the two buttons apart only
                // by this index.
                setOnClickListener(WorkoutsCardClickListener(this@WorkoutsCard, 1))
            })
        })
    }
}
