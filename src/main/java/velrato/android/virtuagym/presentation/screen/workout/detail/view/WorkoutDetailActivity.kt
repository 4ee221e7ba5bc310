/*
 * Shows one workout's details on a header-image screen: a list of header, day-header and activity
 * rows, a start button, a floating button and an edit, duplicate and delete menu. User actions go
 * to the injected presenter, which holds this activity as its view. onCreate injects and attaches
 * the presenter, onResume reloads data and onPause clears the presenter's subscriptions. The
 * selected date and plan definition id live in intent extras, which the date picker rewrites and
 * the saved-state methods copy. Results go back through that same intent as a deletion flag, diary
 * data or an AI-workout-saved flag.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyDefaults
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.matchParentDimensions
import velrato.android.common.extensions.setOnClick
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.ui.activity.presentation.screen.workout.detail.view.dayheader.WorkoutDetailDayHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.MuscleGroup
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderMuscleFragment
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.WorkoutDetailButtonLayoutBinding
import javax.inject.Inject

/**
 * Implements the presenter's View contract and the click listeners for both row kinds. Plain
 * activity rows report clicks through onItemClicked. Linked-activity rows get this activity passed
 * straight to their delegate adapter.
 */
class WorkoutDetailActivity :
    velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity(),
    velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter.View,
    velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder.OnItemClickedListener<velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem>,
    velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder.OnItemClickedListener<velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem, velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem<out velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem>> {

    companion object {
        // Request codes
        private const val REQUEST_USER_SELECTION = 14
        /**
         * All three codes are matched in onActivityResult. 14 and 16 stay private, while 22 is
         * public and so can be used outside this class.
         */
        private const val REQUEST_DELETE_WORKOUT = 16
        const val REQUEST_WORKOUT_TO_AI_WORKOUT = 22

        /**
         * Used both as an intent extra and as a saved-state bundle key, always holding epoch
         * milliseconds.
         */
        const val EXTRA_SELECTED_DATE = "extra_selected_date"
        /**
         * Read with a default of 0 when the extra is absent.
         */
        const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
        /**
         * Put into the result intent as true when an AI workout leaves through finish without its
         * plan definition being deleted.
         */
        const val EXTRA_AI_WORKOUT_SAVED = "extra_ai_workout_saved"
    }

    @Inject
    lateinit var presenter: velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var becomeProController: velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var permissionRequester: PermissionRequester

    lateinit var adapter: WorkoutDetailAdapter
    /**
     * These three flags start false, so every menu item stays hidden until a flag is set and
     * invalidateOptionsMenu makes onPrepareOptionsMenu apply it.
     */
    var editVisible = false
    var duplicateVisible = false
    var deleteVisible = false
    /**
     * hideLoadingDialog does nothing while this is null.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Read from the intent only on first access and then cached; it defaults to false when the
     * extra is missing.
     */
    private val aiWorkout: Boolean by lazy { intent.getBooleanExtra("extra_is_ai_workout", false) }
    /**
     * Assigned inside setupButtonLayout's callback; hideFab, showFab and the click wiring all
     * throw if they run before that assignment.
     */
    lateinit var buttonBinding: WorkoutDetailButtonLayoutBinding

    override val dimensionRatio = velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio.FOUR_BY_THREE

    override fun setupButtonLayout() {
        addButtonLayout(R.layout.workout_detail_button_layout) {
            buttonBinding = WorkoutDetailButtonLayoutBinding.bind(it)
        }
        // buttonBinding must already have been assigned by the callback above, or this lateinit
        // access throws.
        buttonBinding.startWorkoutButton.setOnClick { presenter.onMainActionButtonClicked() }

        if (!buttonContainerConfig.isEnabled()) {
            buttonBinding.buttonContainer.gone()
        }

        // The floating button triggers the same presenter action as the start button, so either
        // one can serve as the visible entry point.
        buttonBinding.fabButton.setOnClick { presenter.onMainActionButtonClicked() }
    }

    override fun setupRecyclerView() {
        with(binding.recyclerView) {
            matchParentDimensions()

            // A single builder instance serves every plain activity row and routes each row's
            // clicks to onItemClicked here.
            val workoutDetailActivityItemviewholder =
                velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder<WorkoutDetailActivityItem>()
                    .apply { this.onItemClickedListener = this@WorkoutDetailActivity }

            // Keys 3 and 4 map to the header and day-header delegates, 1 to single activity rows
            // and 2 to linked-activity rows.
            this@WorkoutDetailActivity.adapter = WorkoutDetailAdapter(0).apply {
                delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
                    put(3, velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter())
                    put(4, WorkoutDetailDayHeaderItemDelegateAdapter())
                    put(
                        1,
                        velrato.android.ui.activity.presentation.screen.workout.detail.view.activity.WorkoutDetailActivityItemDelegateAdapter(
                            workoutDetailActivityItemviewholder,
                        ),
                    )
                    put(
                        2,
                        velrato.android.ui.activity.presentation.screen.workout.detail.view.activity.WorkoutDetailLinkedActivitiesItemDelegateAdapter(
                            this@WorkoutDetailActivity,
                        ),
                    )
                }
                setHasStableIds(false)
            }
            layoutManager = LinearLayoutManager(this@WorkoutDetailActivity)
            // Inside with(), the bare name refers to the RecyclerView's own property; the
            // qualified receiver supplies the activity's field.
            adapter = this@WorkoutDetailActivity.adapter
            applyDefaults()
        }
    }

    /**
     * The row builder is typed to WorkoutDetailActivityItem, which is why the cast is made; any
     * other ActivityListItem subtype would throw ClassCastException.
     */
    override fun onItemClicked(item: velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem) {
        presenter.openActivityDetail(item as WorkoutDetailActivityItem)
    }

    /**
     * Reuses the activity's own intent as the result, so the caller also gets back every extra it
     * sent. Calling super.finish skips the AI-workout flag and the animation in the overridden
     * finish.
     */
    fun finishWithWorkoutDeleted() {
        intent.putExtra("extra_workout_deleted", true)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    /**
     * Packs the selected date, the WORKOUT view type and the given plan definition id under
     * extra_diary_modified_data. Like finishWithWorkoutDeleted, it bypasses the overridden finish.
     */
    fun finishWithDiaryModified(planDefinitionLocalId: Long) {
        val diaryModifiedActivitiesData =
            velrato.android.common.data.activity.DiaryModifiedActivitiesData(
                timestamp = getSelectedDate(),
                viewType = velrato.android.common.data.activity.DiaryViewType.WORKOUT,
                planDefinitionLocalId = planDefinitionLocalId,
            )

        intent.putExtra("extra_diary_modified_data", diaryModifiedActivitiesData)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    fun getPlanDefinitionLocalId(): Long {
        return intent.getLongExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, 0L)
    }

    fun getSelectedDate(): Timestamp {
        // Falls back to the current time when no date was passed, so each call made without the
        // extra yields a fresh current moment.
        val millis = intent.getLongExtra(EXTRA_SELECTED_DATE, System.currentTimeMillis())
        return Timestamp.Factory.fromMillis(millis)
    }

    fun hideFab() {
        buttonBinding.fabButton.invisible()
    }

    fun isAiWorkout(): Boolean {
        return aiWorkout
    }

    fun showDeleteOption() {
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, which is what applies the
        // changed flag.
        deleteVisible = true
        invalidateOptionsMenu()
    }

    fun showEditOption() {
        editVisible = true
        invalidateOptionsMenu()
    }

    /** Shows the date the workout is planned on; a tap lets the user pick another one. */
    fun showDatePicker() {
        binding.selectedDate.text = dateFormatter.formatDate(getSelectedDate())
        binding.selectedDate.visibility = android.view.View.VISIBLE
        binding.selectedDate.setOnClick {
            // Builds a Calendar from the current selection so the dialog opens on that day.
            // Calendar.set keeps the previous time of day, and both Calendar and the dialog use
            // zero-based months, so the values pass through unchanged.
            val date = getSelectedDate().toCalendar()
            android.app.DatePickerDialog(this, { _, year, month, day ->
                date.set(year, month, day)
                // Storing the picked date in the intent makes getSelectedDate, saved state and the
                // finish results all use it; loadData then asks the presenter to load again.
                intent.putExtra(EXTRA_SELECTED_DATE, date.timeInMillis)
                presenter.loadData()
            }, date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH), date.get(java.util.Calendar.DAY_OF_MONTH)).show()
        }
    }

    /** Shows the muscles the workout trains on the header's figure. */
    fun showMuscleGroups(muscleGroups: ArrayList<MuscleGroup>) {
        val fragment = WorkoutDetailHeaderMuscleFragment()
        fragment.muscleGroups = muscleGroups
        // commitAllowingStateLoss lets the fragment swap go through even after state has been
        // saved, at the risk that the swap is not restored.
        supportFragmentManager.beginTransaction().replace(R.id.header_muscle_container, fragment).commitAllowingStateLoss()
    }

    fun hideDatePicker() {
        binding.selectedDate.gone()
    }

    /** Asks whether the workout's reminders may be shown before the workout is planned. */
    fun showNotificationPermissionDialog() {
        dialogFactory.createPromptDialog(R.string.workout_notification_permission_title, R.string.workout_notification_permission_message)
            .apply { listener = WorkoutDetailNotificationPermissionListener(this@WorkoutDetailActivity) }
            .show()
    }

    /** The workout is in the diary (as the plan instance [planInstanceLocalId]): back to it. */
    fun onWorkoutScheduled(planInstanceLocalId: Long) {
        // With an id of 0 nothing happens and the screen stays open. Any other id finishes with
        // diary data built from the plan definition id, not the instance id.
        if (planInstanceLocalId != 0L) finishWithDiaryModified(getPlanDefinitionLocalId())
    }

    fun showNoNetworkError() {
        val dialog = dialogFactory.createPromptDialog(
            velrato.android.virtuagym.pro.duplex.R.string.error,
            velrato.android.virtuagym.pro.duplex.R.string.error_no_network_connection,
        )
        // Dismissing the error closes the screen through the overridden finish.
        dialog.setOnDismissListener { finish() }
        dialog.show()
    }

    fun showFab() {
        with(buttonBinding.fabButton) {
            apply { show() }
        }
    }

    override fun finish() {
        val view = presenter.view
        // presenter.result is read only for AI workouts, because && stops evaluating as soon as
        // isAiWorkout() returns false. Both branches then play the same slide-out animation.
        if (view.isAiWorkout() && !presenter.result.planDefinition.deleted) {
            view.intent.putExtra(EXTRA_AI_WORKOUT_SAVED, true)
            view.setResult(RESULT_OK, view.intent)
            super.finish()
            view.overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        } else {
            super.finish()
            overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        }
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // A confirmed user selection is passed to the presenter's callback, if one is set; a null
        // callback drops the list.
        if (requestCode == REQUEST_USER_SELECTION && resultCode == RESULT_OK && data != null && data.hasExtra("extra_selected_users")) {
            @Suppress("UNCHECKED_CAST")
            val selectedUsers = data.getSerializableExtra("extra_selected_users") as List<UserWeight>
            presenter.userWeightsCallback?.invoke(selectedUsers)
        }

        // A deletion reported by the screen opened with code 16 is passed on to this screen's own
        // caller.
        if (requestCode == REQUEST_DELETE_WORKOUT && resultCode == RESULT_OK && data != null && data.hasExtra("extra_workout_deleted")) {
            if (data.getBooleanExtra("extra_workout_deleted", false)) {
                presenter.view.finishWithWorkoutDeleted()
            }
        }

        // Any OK result from code 22 is forwarded untouched to this screen's caller. The screen
        // then closes without animation and bypasses the overridden finish.
        if (requestCode == REQUEST_WORKOUT_TO_AI_WORKOUT && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data)
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before attachView, because presenter is a lateinit field filled in
        // by it.
        Injector.activityComponent(this).inject(this)
        presenter.attachView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_workout_details_custom, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_edit -> {
                with(presenter) {
                    // True for non-pro users whose clubId is null or nonzero. For example, a
                    // non-pro user with clubId 0 gives false, and one with clubId 5 gives true.
                    val needsProToEdit =
                        !userDetails.isProUser &&
                            (result.planDefinition.clubId == null || result.planDefinition.clubId != 0L)
                    // Also requires a non-null clubId, so a non-pro user with clubId 5 sees the
                    // restriction dialog. A non-pro user with a null clubId, and any pro user,
                    // goes to the editor instead.
                    val editingClubPlanDefinition = needsProToEdit && result.planDefinition.clubId != null

                    when {
                        // Users cannot edit club workouts
                        editingClubPlanDefinition -> {
                            view.dialogFactory.createMessageDialog(
                                R.string.edit_club_workout_restriction,
                                R.string.edit_not_available,
                            ).show()
                        }
                        else -> {
                            // localId!! throws if the plan definition has no local id.
                            navigator.navigateToWorkoutEditor(
                                planDefinitionLocalId = result.planDefinition.localId!!,
                                selectedDate = view.getSelectedDate(),
                                isAIWorkout = view.isAiWorkout(),
                            )
                        }
                    }
                }

                true
            }

            R.id.menu_duplicate -> {
                presenter.duplicateWorkout()

                true
            }

            R.id.menu_delete -> {
                // The deletion itself happens only in WorkoutDetailDeleteConfirmListener, and only
                // once the user presses OK.
                with(presenter.view) {
                    dialogFactory.createPromptDialog(
                        R.string.dialog_workout_confirm_delete_title,
                        R.string.dialog_workout_confirm_delete_message,
                    ).apply {
                        listener = WorkoutDetailDeleteConfirmListener(this@with)
                    }.show()
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Work that the presenter or the listeners added to subscriptions is cleared when the
        // screen pauses; onResume starts loading again.
        presenter.subscriptions.clear()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val edit = menu.findItem(R.id.menu_edit)
        val duplicate = menu.findItem(R.id.menu_duplicate)
        val delete = menu.findItem(R.id.menu_delete)

        edit.isVisible = editVisible
        duplicate.isVisible = duplicateVisible
        delete.isVisible = deleteVisible

        // Edit is shown as an action icon only when duplicate and delete are both hidden;
        // otherwise it moves into the overflow menu.
        if (!duplicate.isVisible && !delete.isVisible) {
            edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(inState: Bundle) {
        with(inState) {
            // getLong returns 0 for a missing key, which for the date means the epoch rather than
            // getSelectedDate's fallback to the current time.
            val selectedDateMillis = getLong(EXTRA_SELECTED_DATE)
            val planDefinitionLocalIdValue = getLong(EXTRA_PLAN_DEFINITION_LOCAL_ID)

            // Write the restored values back into the intent.
            intent.putExtra(EXTRA_SELECTED_DATE, selectedDateMillis)
            intent.putExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, planDefinitionLocalIdValue)
        }

        super.onRestoreInstanceState(inState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from the editor or any other screen.
        presenter.loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        with(outState) {
            // The date is saved through getSelectedDate, so a missing extra is stored as the time
            // at which the state was saved.
            putLong(EXTRA_SELECTED_DATE, getSelectedDate().getMillis())
            putLong(EXTRA_PLAN_DEFINITION_LOCAL_ID, getPlanDefinitionLocalId())
        }

        super.onSaveInstanceState(outState)
    }
}
