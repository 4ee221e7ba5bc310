package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWorkInfo
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.selection.Selectable
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.ui.activity.extensions.getFitnessActivities
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelector
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.menu.TrainingDetailBottomMenuPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The activities of one training day ([diaryDate]) with the actions on the selected ones: move or
 * copy them to another day, add them to the plan's coming days, delete them. Each change marks the
 * activities for the sync and [hasChanges], which the screen hands back to the diary.
 */
class TrainingDetailsPresenter @Inject constructor() : ScreenPresenter(),
    TrainingDetailBottomMenuPresenter.TrainingDetailsMenuListener {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var bottomMenuPresenter: TrainingDetailBottomMenuPresenter
    @Inject lateinit var linkedActivitiesListItemGrouper: LinkedActivitiesListItemGrouper

    lateinit var view: TrainingDetailsActivity

    lateinit var diaryDate: Timestamp

    val coroutineScope: CoroutineScope
        get() = presenterScope

    /** The day's activities, in their order. */
    val activities: MutableList<Activity> = mutableListOf()

    /** The rows shown: the activities, linked ones in one row. */
    val listItems: MutableList<ListItem> = mutableListOf()

    private val definitions: MutableMap<Long, ActivityDefinition> = mutableMapOf()

    /**
     * Starts on listItems itself. notifyItemsChanged hands the list to it again after each change.
     */
    val selector = ActivityDiaryDaySelector(listItems)

    /** The training session the day's activities belong to, if any. */
    var trainingSession: TrainingSession? = null

    /**
     * Set by every move, copy, add or delete; never reset here.
     */
    var hasChanges: Boolean = false

    val selectedActivities: List<ActivityDiaryDayItem>
        get() = selector.getSelectedItems().getFitnessActivities()

    fun bindView(view: TrainingDetailsActivity, diaryDate: Timestamp) {
        this.view = view
        this.diaryDate = diaryDate
        // This presenter handles the bottom menu's actions.
        bottomMenuPresenter.menuListener = this
    }

    /**
     * Loads the day's activities again and rebuilds the rows; with [sync] the changes are sent to
     * the server first (a failed sync is shown).
     */
    fun reload(sync: Boolean) {
        if (sync) {
            // Enqueued alongside the local reload; the reload below does not wait for it.
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type)
                .observeWorkInfo({ }, { TrainingDetailsPresenterCallback(this, 14).invoke(it) })
        }
        presenterScope.launch {
            val dayActivities = findDayActivities()
            // Each definition is read from the store once and kept for later reloads. An activity
            // whose definition is not stored gets no row.
            dayActivities.map { it.definitionRemoteId }.distinct().forEach { id ->
                if (id !in definitions) activityDefinitionRepository.findByRemoteId(id)?.let { definitions[id] = it }
            }
            // Only the first session found for the day's activities.
            trainingSession = TrainingSessionRepository.findByActivities(dayActivities).firstOrNull()
            // Both lists are refilled in place, not replaced, because selector holds listItems.
            activities.clear()
            activities.addAll(dayActivities)
            listItems.clear()
            listItems.addAll(createListItems(activities))
            // Called before the list refreshes, so the selection menu matches the new rows.
            notifyItemsChanged(listItems)
            view.refreshItems()
        }
    }

    private suspend fun findDayActivities(): List<Activity> =
        activityRepository.findPlannedBetween(diaryDate.startOfDay(), diaryDate.endOfDay())

    /** One row per activity whose exercise is stored; activities linked to the next share a row. */
    fun createListItems(activities: List<Activity>): List<ListItem> {
        // Activities without a stored definition are dropped here.
        val items = activities.mapNotNull { activity ->
            definitions[activity.definitionRemoteId]?.let { ActivityDiaryDayItem(activity, it, detail(activity, it.type)) }
        }
        // Activities linked to the next one in order are grouped into a single row.
        return linkedActivitiesListItemGrouper.group<ActivityDiaryDayItem>(items) { LinkedActivitiesDiaryDayListItem(it) }
            .map { it as ListItem }
    }

    /** The sets, e.g. "3 × 10 / 10 / 8" (seconds with "s"), or a cardio activity's minutes. */
    private fun detail(activity: Activity, type: Type): String =
        if (type == Type.CARDIO || activity.sets.isEmpty()) {
            "${activity.duration.inMinutes()} min"
        } else {
            "${activity.sets.size} × " + activity.sets.joinToString(" / ") { if (it.setType == SetType.SECONDS) "${it.amount}s" else "${it.amount}" }
        }

    /** The rows changed: the selection menu follows them. */
    fun notifyItemsChanged(items: List<ListItem>) {
        selector.listItems = items
        bottomMenuPresenter.updateSelectionMenu(selector)
    }

    /** A tap on a row selects it, or deselects it when it was selected. */
    fun onItemClicked(item: ListItem) {
        // A tap on an activity inside a linked row toggles the whole row. An item in no row is
        // ignored.
        val row = listItems.firstOrNull { it == item || (it is LinkedActivitiesDiaryDayListItem && item in it.activities) } ?: return
        // Throws if the row is not Selectable.
        val selectable = row as Selectable
        if (selectable.isSelected()) selectable.deselect() else selectable.select()
        notifyItemsChanged(listItems)
        view.refreshItems()
    }

    /** Deselects every row; the selection menu closes after [delayMillis]. */
    fun clearSelection(delayMillis: Long) {
        // Rows that are not Selectable are skipped.
        listItems.forEach { (it as? Selectable)?.deselect() }
        notifyItemsChanged(listItems)
        view.hideSelectionMenu(delayMillis)
    }

    /** Moves the selected activities to [toDate], each at its own time of day. */
    suspend fun moveSelectedActivities(toDate: Timestamp) {
        // The date changes and the time of day stays. An unplanned activity takes the time of
        // diaryDate.
        selectedActivities.mapNotNull { it.activity }.forEach { activity ->
            activity.plannedFor = onDay(toDate, activity.plannedFor ?: diaryDate)
            // Marked modified so the next sync sends the change.
            activity.markModified()
            activityDataMapper.update(activity)
        }
        hasChanges = true
        trackAction("move")
        clearSelection(0L)
        // No sync here: the change stays local until one runs.
        reload(false)
    }

    /** Copies the selected activities to [toDate], not done, as new activities. */
    suspend fun duplicateSelectedActivities(toDate: Timestamp) {
        // Each copy keeps the original's time of day on toDate.
        activityDataMapper.insertActivities(selectedActivities.mapNotNull { it.activity }.map { copyOf(it, toDate) })
        hasChanges = true
        trackAction("duplicate")
        clearSelection(0L)
        reload(false)
    }

    /** Copies the activities of [activityIds] to each of [planDays] (timestamps of the days). */
    suspend fun addActivitiesToFuturePlanDays(planDays: List<*>, activityIds: List<Long>) {
        // Ids not among the loaded activities are skipped.
        val originals = activityIds.mapNotNull { id -> activities.firstOrNull { it.localId == id } }
        // One copy per day and activity: 2 days and 3 activities give 6 new activities. Each day
        // must be a Timestamp, or the cast throws.
        activityDataMapper.insertActivities(planDays.flatMap { day -> originals.map { copyOf(it, day as Timestamp) } })
        hasChanges = true
        clearSelection(0L)
        reload(false)
    }

    /**
     * The coming days of the plan on which the selected activities' plan day comes again: the
     * later days that hold activities of the same plan instance and plan day.
     */
    suspend fun findFuturePlanDays(): List<Timestamp> {
        // The first selected activity with both a plan instance and a plan day sets the plan. If
        // there is none, the result is an empty list.
        val planned = selectedActivities.mapNotNull { it.activity }.firstOrNull { it.planInstanceLocalId != null && it.planDayIndex != null }
            ?: return emptyList()
        // Only activities after this day's end, so the day itself is left out. The result has one
        // entry per day, earliest first.
        return activityRepository.findPlanDayActivitiesAfter(planned.planInstanceLocalId!!, planned.planDayIndex!!, diaryDate.endOfDay())
            .mapNotNull { it.plannedFor?.startOfDay() }.distinctBy { it.getMillis() }.sortedBy { it.getMillis() }
    }

    /** Deletes the selected activities (they are removed on the server by the sync that follows). */
    fun deleteSelectedActivities() {
        // The selection is taken before the launch, so later selection changes do not alter what
        // is deleted.
        val deleted = selectedActivities.mapNotNull { it.activity }
        presenterScope.launch {
            deleted.forEach { activity ->
                activity.deleted = true
                activity.markModified()
                activityDataMapper.update(activity)
            }
            TrainingDetailsPresenterCallback(this@TrainingDetailsPresenter, 11).invoke(deleted)
        }
    }

    /**
     * The copy gets no ids, no server, event or external links and no link to the next, so it is a
     * separate activity. Its sets are in a new list, though the set objects are shared with the
     * original.
     */
    private fun copyOf(activity: Activity, day: Timestamp): Activity = activity.copy(
        localId = null, remoteId = null, isDone = false, plannedFor = onDay(day, activity.plannedFor ?: diaryDate),
        clientId = null, linkedToNextInOrder = false, eventId = null, externalActivityId = null, externalOrigin = null,
        sets = activity.sets.toMutableList(),
    ).also { it.markModified() }

    /**
     * Keeps the time's offset into its day. A day starting at D, with a time 9:30 into its day
     * (34,200,000 ms), gives D + 34,200,000.
     */
    private fun onDay(day: Timestamp, time: Timestamp): Timestamp =
        Timestamp.fromMillis(day.startOfDay().getMillis() + time.getMillis() - time.startOfDay().getMillis())

    fun trackAction(action: String) {
        // For example, "move" logs "training_details_move".
        analyticsInteractor.logEvent("training_details_$action")
    }

    fun trackEvent(event: AnalyticsEvent) {
        analyticsInteractor.logEvent(event)
    }

    companion object {
        /** The running heart-rate session. */
        @JvmStatic
        fun getHeartRateSession(): HeartRateSessionState =
            BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState.value
    }
}
