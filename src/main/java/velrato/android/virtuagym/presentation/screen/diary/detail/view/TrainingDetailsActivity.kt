package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.ui.activity.extensions.getFitnessActivities
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenterCallback
import velrato.android.virtuagym.pro.duplex.R
import java.util.Calendar
import javax.inject.Inject

/**
 * The activities of one training day (`extra_date`, in milliseconds) in their order, linked ones
 * together; a tap selects an activity and the menu at the bottom acts on the selection. Closing the
 * screen after a change returns RESULT_OK.
 */
class TrainingDetailsActivity : FitnessBaseActivity() {

    @Inject lateinit var presenter: TrainingDetailsPresenter
    @Inject lateinit var dialogFactory: DialogFactory

    lateinit var list: RecyclerView
    lateinit var bottomMenu: BottomMenu

    private val adapter = ActivityListItemAdapter<ActivityListItem>(
        ActivityListItemViewHolderBuilder<ActivityListItem>().also { builder ->
            builder.checkable = true
            builder.activity = this
            builder.onItemClickedListener = object : ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityListItem> {
                override fun onItemClicked(item: ActivityListItem) = presenter.onItemClicked(item)
            }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.activityComponent(this).inject(this)
        setContentView(R.layout.activity_training_details)
        findViewById<Toolbar>(R.id.toolbar)!!.setTitle(R.string.training_details_title)
        list = findViewById(R.id.list)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        bottomMenu = findViewById(R.id.bottomMenu)!!
        bottomMenu.inflate(R.menu.menu_training_details_selection)
        presenter.bottomMenuPresenter.mainMenu = bottomMenu
        presenter.bindView(this, Timestamp.fromMillis(intent.getLongExtra(EXTRA_DATE, System.currentTimeMillis())))
        presenter.reload(false)
    }

    override fun onDestroy() {
        presenter.presenterScope.cancel()
        super.onDestroy()
    }

    override fun finish() {
        if (presenter.hasChanges) setResult(Activity.RESULT_OK)
        super.finish()
    }

    /** Shows the rows again, and the selection menu while something is selected. */
    fun refreshItems() {
        adapter.setItems(presenter.listItems.getFitnessActivities().toMutableList<ActivityListItem>())
        bottomMenu.visibility = if (presenter.selectedActivities.isEmpty()) View.GONE else View.VISIBLE
    }

    fun hideSelectionMenu(delayMillis: Long) {
        bottomMenu.postDelayed({ if (presenter.selectedActivities.isEmpty()) bottomMenu.visibility = View.GONE }, delayMillis)
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showSyncError() {
        dialogFactory.createMessageDialog(R.string.sync_failed, R.string.notice).show()
    }

    /** Asks for a day, handed to [callback] as a [Timestamp] at its start. */
    fun showDatePicker(callback: (Any?) -> Unit) {
        val today = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            val picked = Calendar.getInstance().apply { clear(); set(year, month, day) }
            callback(Timestamp.fromMillis(picked.timeInMillis))
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** Offers to add the [count] selected activities to the plan's coming days as well. */
    fun showAlsoAddToFutureDialog(count: Int) {
        dialogFactory.createPromptDialog(getString(R.string.also_add_to_future_plan_days, count)).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                    lifecycleScope.launch { TrainingDetailsPresenterCallback(presenter, 1).invoke(presenter.findFuturePlanDays()) }
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
        }.show()
    }

    companion object {
        const val EXTRA_DATE = "extra_date"
    }
}
