/*
 * Runs the workout detail screen. attachView stores the activity and reloads on every finished
 * sync. loadData fetches the plan and its list items for the view's local id, fills the adapter,
 * sets up the header, menu and main button, then tracks the screen. The main button saves a
 * deleted plan, opens the schedule screen for multi-day plans, asks for notification permission,
 * or schedules on the selected day. A coach with no selected user picks users first through
 * userWeightsCallback. In this class, result is assigned only by loadData, so handlers that read
 * it depend on a finished load.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.presenter

import android.content.Intent
import android.widget.Toast

import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.extensions.gradient
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.presenter.WorkoutDetailBasePresenter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.MuscleGroup
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity

import java.io.Serializable

import javax.inject.Inject

import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

class WorkoutDetailPresenter
@Inject constructor(
) : ScreenPresenter() {
    // Must be set through attachView before loadData or any handler runs, since nearly every
    // method here reads it.
    lateinit var view: WorkoutDetailActivity

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var retrieveInteractor: WorkoutDetailRetrieveInteractor

    // Only openScheduleScreen checks isInitialized before use. onMainActionButtonClicked and
    // duplicateWorkout read it directly, so they need a completed loadData first.
    lateinit var result: WorkoutDetailRetrieveInteractor.Result

    // Set in the coach branch of onMainActionButtonClicked. When called with the picked user
    // weights, it launches scheduling for them. It is not called anywhere in this class.
    var userWeightsCallback: ((List<UserWeight>) -> Unit)? = null

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    val subscriptions = CompositeSubscription()

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var workoutInteractor: WorkoutInteractor

    @Inject
    lateinit var copyWorkoutInteractor: CopyWorkoutInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var scheduleWorkout: ScheduleWorkoutInteractor

    @Inject
    lateinit var permissionChecker: PermissionChecker

    // Starts false and is recomputed on each successful load. openActivityDetail reads it to
    // decide whether the weight unit stays visible.
    private var hasWeightedSets = false

    fun attachView(weightDetailActivity: WorkoutDetailActivity) {
        view = weightDetailActivity

        // Each finished sync triggers a full reload, so the screen shows data written by the sync.
        // The subscription is tied to presenterScope.
        val action = object : OnSyncFinishedAction() {
            override fun onSyncFinished() {
                loadData()
            }
        }
        syncBus.subscribe(SyncBus.syncFinishedFlow, presenterScope) { action.onEvent(it) }
    }

    fun loadData() {
        // A null retrieval result leaves the screen as it was and tracks no analytics.
        presenterScope.launch {
            val retrieveResult = retrieveInteractor.retrieve(view.getPlanDefinitionLocalId())

            retrieveResult?.let { retrieveInteractorResult ->
                result = retrieveInteractorResult

                // Example: an activity item whose sets weigh 0 and 12.5 makes this true. A linked
                // group counts only through members that are WorkoutDetailActivityItem with a set
                // above zero. A plan where every set weighs 0 gives false.
                hasWeightedSets = retrieveInteractorResult.items.any {
                    when (it) {
                        is WorkoutDetailActivityItem -> {
                            it.activity!!.sets.any { set ->
                                set.weight.value > 0f
                            }
                        }

                        is LinkedActivitiesListItem<*> -> {
                            it.activities.any { linkedItem ->
                                linkedItem is WorkoutDetailActivityItem && linkedItem.activity!!.sets.any { set ->
                                    set.weight.value > 0f
                                }
                            }
                        }

                        else -> false
                    }
                }

                view.adapter.setData(retrieveInteractorResult.items)
                // onPlanRetrieved suspends, so screen tracking below waits for it, including any
                // API fetch for missing activity data.
                onPlanRetrieved(retrieveInteractorResult.planDefinition, retrieveInteractorResult)

                // Track analytics
                val name = if (retrieveInteractorResult.title
                    .isNotEmpty()
                ) {
                    // An empty title is tracked as "undefined".
                    retrieveInteractorResult.title
                } else {
                    "undefined"
                }

                val parameterBuilder = AnalyticsParameterBuilder()
                parameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, name)
                // A plan with no remote id is reported with content id "0".
                parameterBuilder.add(
                    AnalyticsParameterEvent.CONTENT_ID,
                    (retrieveInteractorResult.planDefinition.remoteId ?: 0L).toString(),
                )

                val screen = if (view.isAiWorkout()) {
                    AnalyticsScreen.WORKOUT_DETAIL_AI_RESULT
                } else {
                    AnalyticsScreen.WORKOUT_DETAIL
                }
                analyticsInteractor.trackScreen(screen, parameterBuilder)
            }
        }
    }

    private suspend fun onPlanRetrieved(
        it: PlanDefinition,
        retrieveInteractorResult: WorkoutDetailRetrieveInteractor.Result,
    ) {
        Logger.log("${it.remoteId}", "Plan Definition Remote Id")
        // A null thumbnail becomes an empty URL, and the header then relies on the fallback
        // drawable passed alongside it.
        val imageUrl = it.thumbnail.orEmpty()

        view.binding.workoutNameDetail.text = it.name
        view.binding.workoutNameInBanner.text = it.name

        view.loadHeaderImage(imageUrl, R.drawable.workout_fallback_image)

        if (it.proOnly) {
            view.binding.proIcon.visible()
        } else {
            view.binding.proIcon.gone()
        }

        if (it.deleted) {
            view.binding.deletedIcon.gradient()
            view.binding.deletedIcon.visible()
        } else {
            view.binding.deletedIcon.gone()
        }
        // Only the first header item is used. Without one, the muscle groups shown before are left
        // untouched.
        retrieveInteractorResult.items.filterIsInstance<WorkoutDetailHeaderItem>().firstOrNull()
            ?.let { header -> view.showMuscleGroups(MuscleGroup.fromItems(header.muscleGroupItems)) }
        Logger.log("onPlanRetrieved", "optionsMenu")
        // When activity data is missing, the plan is fetched by remote id and this pass configures
        // no button or menu. The reload after the fetched plan is stored does that work. The
        // remote id must be non-null here.
        if (it.isMissingActivityData) {
            loadAdditionalPlanData(it.remoteId!!)
        } else {
            // A linked group counts as one exercise, however many activities it holds.
            val exercises = retrieveInteractorResult.items.count {
                it is WorkoutDetailActivityItem || it is LinkedActivitiesListItem<*>
            }
            // With zero exercises, the main button is not made visible here and the delete, edit
            // and duplicate options are not enabled.
            if (exercises > 0) {
                view.buttonBinding.mainActionButton.visible()
                val canCreateWorkOutPlan = it.isMine

                // Delete is offered for the user's own plan even if it is deleted. Edit is offered
                // only if the plan is also not deleted.
                if (canCreateWorkOutPlan) {
                    view.deleteVisible = true
                    view.invalidateOptionsMenu()
                }
                if (canCreateWorkOutPlan && !it.deleted) {
                    view.showEditOption()
                }
                if (!it.deleted) {
                    view.duplicateVisible = true
                    view.invalidateOptionsMenu()
                }
            }

            when {
                // Deleted plans get a save button and no date picker. Otherwise multiple days give
                // "plan this workout" with no picker, a plan with exercises shows a date-dependent
                // label, and an empty plan hides the picker.
                retrieveInteractorResult.planDefinition.deleted -> {
                    view.hideDatePicker()
                    view.buttonBinding.mainActionButton.setText(R.string.save_workout)
                }

                else -> {
                    view.buttonBinding.mainActionButton.setText(R.string.start_workout)
                    view.showDatePicker()
                    when {
                        retrieveInteractorResult.hasMultipleDays -> {
                            view.buttonBinding.mainActionButton.setText(R.string.plan_this_workout)
                            view.hideDatePicker()
                        }

                        exercises > 0 -> {
                            val selectedDate = view.getSelectedDate()
                            // Example: a non-coach with today selected sees "start workout". In
                            // coach mode, or on any other date, the button shows the formatted
                            // relative date instead.
                            val buttonText = if (!view.userDetails.isCoachMode() && selectedDate.isToday()) {
                                view.resources.getString(R.string.start_workout)
                            } else {
                                view.dateFormatter.formatRelativeDate(view, selectedDate, null)
                            }

                            view.buttonBinding.mainActionButton.text = buttonText!!
                            view.showDatePicker()
                        }

                        else -> {
                            view.hideDatePicker()
                        }
                    }
                }
            }
        }
    }

    fun onMainActionButtonClicked() {
        // Checks run in order: coach user selection, then saving a deleted plan, then multi-day
        // scheduling, then the permission check, then direct scheduling.
        if (isEligibleForPlan()) {
            // This workout needs to pick the user users that will be assigned to this workout plan
            userWeightsCallback = {
                presenterScope.launch {
                    scheduleWorkoutOnSelectedDayForUsers(it)
                }
            }
            navigator.openSelectUsers()
        } else {
            // Saving the deleted plan is followed by a reload so the button and menu reflect the
            // saved state, and the edit option is then shown.
            if (result.planDefinition.deleted) {
                presenterScope.launch {
                    workoutInteractor.saveWorkOutPlan(result.planDefinition.localId!!)

                    if (view.isAiWorkout()) {
                        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_AI_WORKOUT_SAVED)
                    }

                    loadData()
                    view.showEditOption()
                }
            } else if (result.hasMultipleDays) {
                openScheduleScreen(listOf(userDetails.userWeight))
            } else {
                // When the dialog is shown, this click does not schedule anything.
                if (permissionChecker.isNotificationPermissionNeeded() && !userDetails.isCoachMode()) {
                    view.showNotificationPermissionDialog()
                } else {
                    presenterScope.launch {
                        scheduleWorkoutOnSelectedDayForUsers(listOf(userDetails.userWeight))
                    }
                }
            }
        }
    }

    private fun isEligibleForPlan(): Boolean {
        // Coach mode with no selected user, meaning a selected id of zero or below, means the
        // workout is assigned to users picked by the coach.
        return userDetails.isCoachMode() && userDetails.getSelectedUserId() <= 0
    }

    private fun openScheduleScreen(selectedUserWeights: List<UserWeight>) {
        // Before the first load this does nothing, so an early click opens no screen.
        if (::result.isInitialized) {
            val startDate = view.getSelectedDate()
            val planDefinitionLocalId = result.planDefinition.localId!!
            val scheduleIntent = Intent(navigator.activity, ScheduleWorkoutActivity::class.java).apply {
                putExtra(
                    "extra_workout_user_weights",
                    selectedUserWeights as Serializable,
                )
                putExtra(
                    "extra_workout_start_date",
                    startDate.getMillis(),
                )
                putExtra(
                    "extra_plan_definition_local_id",
                    planDefinitionLocalId,
                )
            }
            // Request code of the schedule screen (22 is the AI workout's, whose result closes this screen)
            navigator.startActivityForResult(
                scheduleIntent,
                23,
                ActivityTransition.PUSH_IN_FROM_RIGHT,
            )
        }
    }

    fun openActivityDetail(activityItem: WorkoutDetailActivityItem) {
        // Activities opened from a workout are read-only. The weight unit is hidden when no set in
        // the plan carries weight.
        val flowConfig = ActivityFlowConfig.Builder()
            .readOnly(
                R.string.activity_read_only_message_workout,
            ).apply {
                if (!hasWeightedSets) {
                    hideWeightUnit()
                }
            }
            .build()

        navigator.openActivityDetail(
            activityItem.activityDefinitionRemoteId,
            activityItem.activityLocalId,
            flowConfig,
        )
    }

    /**
     * Stores a copy of the workout as the user's own and shows the copy on this screen.
     */
    fun duplicateWorkout() {
        // Only success is handled here. The intent extra is replaced before loadData, which takes
        // the plan's local id from the view.
        subscriptions.add(
            copyWorkoutInteractor.copy(result.planDefinition)
                .applySchedulers()
                .subscribeOnSuccess { copy ->
                    view.intent.putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, copy.localId)
                    loadData()
                },
        )
    }

    private suspend fun loadAdditionalPlanData(remoteId: Long) {
        // This local result shadows the field of the same name. On success the fetched plan is
        // stored and the screen reloads. Any other outcome shows the no-network error.
        val result = planDefinitionApiRepository.retrievePlanDefinition(remoteId)
        when (result) {
            is ApiResult.Success<PlanDefinition> -> {
                planDefinitionDataMapper.insert(listOf(result.data))
                loadData()
            }

            else -> {
                view.showNoNetworkError()
            }
        }
    }

    private suspend fun scheduleWorkoutOnSelectedDayForUsers(selectedUserWeights: List<UserWeight>) {
        // Stop the flow if no plan definition is found for the local id
        view.loadingDialog = view.dialogFactory.createLoadingDialog(
            view.resources.getString(R.string.assigning_workout),
        )
        // The loading dialog opens before the lookup, and both branches below close it.
        view.loadingDialog?.show()

        val definition: PlanDefinition? = planDefinitionRepository.findByLocalId(view.getPlanDefinitionLocalId())
        definition?.let { definition ->
            val startDate = view.getSelectedDate()
            // The range covers a single day: start and end are the selected date, and the weekday
            // set holds only that date's weekday. Example: a selected Wednesday schedules just
            // that Wednesday.
            val endDate = startDate

            // One schedule call runs per selected user. Each call contributes the first created
            // instance id, or 0 if it created none.
            val planInstanceLocalIds = selectedUserWeights.map { selectedUserWeight ->
                scheduleWorkout.schedule(
                    definition,
                    startDate,
                    endDate,
                    setOf(startDate.getDayOfWeek()),
                    selectedUserWeight,
                )
            }
                .map { it.firstOrNull()?.planInstanceLocalId ?: 0L }
            // Example: per-user ids [0, 57, 60] give 57. If all are 0, the view receives 0.
            val planInstanceLocalId = planInstanceLocalIds.firstOrNull { it != 0L } ?: 0L

            // AI workouts skip the add-workout event.
            if (!view.isAiWorkout()) {
                val parameterBuilder = AnalyticsParameterBuilder()
                parameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, definition.name)
                parameterBuilder.add(AnalyticsParameterEvent.CONTENT_ID, definition.remoteId.toString())
                analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_WORKOUT, parameterBuilder)
            }

            // The coach condition is checked again when scheduling finishes. The toast text is
            // pluralised by the number of users, for example the form for 3 when three users were
            // picked.
            val scheduledToAnyUserOtherThanOwn = isEligibleForPlan()
            if (scheduledToAnyUserOtherThanOwn) {
                Toast.makeText(
                    view,
                    view.resources.getQuantityString(
                        R.plurals.workout_assigned_successfully,
                        selectedUserWeights.size,
                        selectedUserWeights.size,
                    ),
                    Toast.LENGTH_LONG,
                ).show()
            }
            view.hideLoadingDialog()
            // The view is told about the scheduled instance only when the plan definition was
            // found.
            view.onWorkoutScheduled(planInstanceLocalId)
        }
            ?: run {
                // When the definition is missing, the error is logged, the dialog is closed, and
                // onWorkoutScheduled is not called.
                Logger.logException(Exception("Plan definition not found to schedule : ${view.getPlanDefinitionLocalId()}"))
                view.hideLoadingDialog()
                return
            }
    }

    companion object

    interface View : WorkoutDetailBasePresenter.View
}
