/*
 * Shows a training day's activities in a RecyclerView whose rows come from the inner adapter,
 * while the injected presenter holds the list, the selection and whether anything changed. Every
 * tap or long press on a row goes to presenter.onItemClicked. bindView hands this activity to the
 * presenter, and the public methods below read the presenter's state or show dialogs and messages.
 * onCreate must inject before anything reads presenter or dialogFactory. onDestroy cancels the
 * presenter's scope, and finish turns presenter.hasChanges into the activity result.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import velrato.android.features.ui.activity.databinding.ViewHolderLinkedActivitiesItemBinding
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsLinkedActivitiesItemViewHolder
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

    /**
     * Both are lateinit and set by the inject call in onCreate; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: TrainingDetailsPresenter
    @Inject lateinit var dialogFactory: DialogFactory

    lateinit var list: RecyclerView
    lateinit var bottomMenu: BottomMenu

    /**
     * Created with the activity, before injection; its listeners read presenter only when a row is
     * clicked, so this early construction is fine.
     */
    private val adapter = TrainingDetailsListAdapter()

    /**
     * The day's rows: an activity, or a group of linked activities in one row; a tap or a long
     * press on either selects it (a group as a whole).
     */
    private inner class TrainingDetailsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // Replaced as a whole by refreshItems and empty until the first refresh, so the list
        // starts with no rows.
        var items: List<ListItem> = emptyList()

        // Built once per adapter and shared by every plain row holder; a long press does the same
        // as a tap, since both listeners call presenter.onItemClicked.
        val rowBuilder = TrainingDetailsActivityItemViewHolderBuilder().also { builder ->
            builder.onItemClickedListener = object : ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem> {
                override fun onItemClicked(item: ActivityDiaryDayItem) = presenter.onItemClicked(item)
            }
            builder.onLongClickedListener = TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener { presenter.onItemClicked(it) }
        }

        // Inside a group, a tap passes the single activity tapped, while a long press passes the
        // whole group item, so a group can be selected as one.
        val groupBuilder = TrainingDetailsLinkedActivitiesItemViewHolder.Builder(object : TrainingDetailsLinkedActivitiesItemViewHolder.Listener {
            override fun onItemClicked(item: ActivityListItem) = presenter.onItemClicked(item)
            override fun onItemLongClicked(item: LinkedActivitiesDiaryDayListItem) = presenter.onItemClicked(item)
        }, rowBuilder)

        override fun getItemCount(): Int = items.size

        // 1 marks a linked group and 0 everything else, matching the check in onCreateViewHolder;
        // for items [activity, group, activity] the types are 0, 1, 0.
        override fun getItemViewType(position: Int): Int = if (items[position] is LinkedActivitiesDiaryDayListItem) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 1) {
                TrainingDetailsLinkedActivitiesItemViewHolder(ViewHolderLinkedActivitiesItemBinding.inflate(inflater, parent, false), groupBuilder)
            } else {
                TrainingDetailsActivityItemViewHolder(ViewHolderActivityListItemBinding.inflate(inflater, parent, false), rowBuilder)
            }
        }

        // Each item must be an ActivityDiaryDayItem or a LinkedActivitiesDiaryDayListItem; any
        // other type in a type-0 slot makes the cast throw ClassCastException.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is TrainingDetailsLinkedActivitiesItemViewHolder -> holder.bind(items[position] as LinkedActivitiesDiaryDayListItem)
                is TrainingDetailsActivityItemViewHolder -> holder.bind(items[position] as ActivityDiaryDayItem)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView and before the first use of presenter, which lateinit
        // requires.
        Injector.activityComponent(this).inject(this)
        setContentView(R.layout.activity_training_details)
        findViewById<Toolbar>(R.id.toolbar)!!.setTitle(R.string.training_details_title)
        list = findViewById(R.id.list)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        bottomMenu = findViewById(R.id.bottomMenu)!!
        bottomMenu.inflate(R.menu.menu_training_details_selection)
        presenter.bottomMenuPresenter.mainMenu = bottomMenu
        // Without the extra, the screen shows the day of the current time.
        presenter.bindView(this, Timestamp.fromMillis(intent.getLongExtra(EXTRA_DATE, System.currentTimeMillis())))
        presenter.reload(false)
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the presenter's coroutines stop along with the
        // screen.
        presenter.presenterScope.cancel()
        super.onDestroy()
    }

    override fun finish() {
        // Without changes, no result is set, so the caller gets Activity's default
        // RESULT_CANCELED.
        if (presenter.hasChanges) setResult(Activity.RESULT_OK)
        super.finish()
    }

    /** Shows the rows again, and the selection menu while something is selected. */
    fun refreshItems() {
        // toList takes a copy, so later edits to presenter.listItems don't reach the adapter until
        // the next refresh.
        adapter.items = presenter.listItems.toList()
        // Rebinds every row, since the copy may differ anywhere from the last one.
        adapter.notifyDataSetChanged()
        bottomMenu.visibility = if (presenter.selectedActivities.isEmpty()) View.GONE else View.VISIBLE
    }

    fun hideSelectionMenu(delayMillis: Long) {
        // The selection is checked when the delayed action runs rather than now, so a selection
        // made during the delay keeps the menu visible.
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
        // The picker opens on today's date.
        val today = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            val picked = Calendar.getInstance().apply { clear(); set(year, month, day) }
            callback(Timestamp.fromMillis(picked.timeInMillis))
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** Offers to add the [count] selected activities to the plan's coming days as well. */
    fun showAlsoAddToFutureDialog(count: Int) {
        // count fills the placeholder in the prompt's text.
        dialogFactory.createPromptDialog(getString(R.string.also_add_to_future_plan_days, count)).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                    // Runs in lifecycleScope, so the search and the callback stop if the activity
                    // is destroyed first.
                    lifecycleScope.launch { TrainingDetailsPresenterCallback(presenter, 1).invoke(presenter.findFuturePlanDays()) }
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    // cancel rather than dismiss, so any cancel listener on the dialog also runs.
                    dialog?.cancel()
                }
            }
        }.show()
    }

    companion object {
        /**
         * Holds the day in milliseconds and is read with getLongExtra in onCreate.
         */
        const val EXTRA_DATE = "extra_date"
    }
}
