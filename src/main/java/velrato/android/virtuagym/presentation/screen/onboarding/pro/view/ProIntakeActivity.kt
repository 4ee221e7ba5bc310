/*
 * Hosts the pro step's layout: three feature check boxes, a select-all button and a continue
 * button. Their clicks go through ProIntakeClickHandler objects back into this activity.
 * ProIntakePresenter does the billing: the activity links itself as the presenter's view in
 * onCreate and ends the billing connection in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import onboarding.pro.intake.ProIntakeClickHandler
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter.ProIntakePresenter
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/** The onboarding's pro step: the pro features the user wants (select all ticks them all) and continue to buy pro. */
class ProIntakeActivity : BaseActivity() {

    @Inject
    lateinit var presenter: ProIntakePresenter

    lateinit var features: List<CheckBox>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_intake)
        // Injection must come before presenter.view is set, and setContentView before the
        // findViewById calls, which throw on a missing id because of the !!.
        Injector.activityComponent(this).inject(this)
        presenter.view = this
        features = listOf(R.id.feature_workouts, R.id.feature_progress, R.id.feature_coaching).map { findViewById<CheckBox>(it)!! }
        // Typed as (View) -> Unit so each handler can be called as a function from the listener
        // lambdas.
        val selectAll: (View) -> Unit = ProIntakeClickHandler.SelectAll(this)
        val proceed: (View) -> Unit = ProIntakeClickHandler.Continue(this)
        findViewById<View>(R.id.select_all_button)!!.setOnClickListener { selectAll(it) }
        findViewById<View>(R.id.continue_button)!!.setOnClickListener { proceed(it) }
    }

    override fun onDestroy() {
        presenter.onViewDestroyed()
        super.onDestroy()
    }

    /**
     * Only ticks boxes; nothing here ever unticks them.
     */
    fun onSelectAllClicked() = features.forEach { it.isChecked = true }

    fun showPurchaseUnavailable() {
        // Once shown, the message stays visible; nothing here hides it again.
        findViewById<TextView>(R.id.purchase_message)!!.visibility = View.VISIBLE
    }
}
