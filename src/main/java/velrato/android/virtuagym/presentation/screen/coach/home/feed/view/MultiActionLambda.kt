/*
 * Implements one Function1 whose invoke runs one of many unrelated callbacks, chosen by an integer
 * action id. Each instance is built with a receiver, which acts as the captured state, and an id
 * that selects the branch. The argument p1 is the per-call input. Each branch casts receiver and
 * p1 to the types it expects, so a wrong pairing of id and objects fails with a ClassCastException
 * at the cast. Side-effect branches return Unit, while predicate and mapper branches return a
 * Boolean, list or mapped value. Branch 13 builds a second instance with id 11 to use as a filter,
 * so these ids also form a contract inside this file.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import android.content.Intent
import android.content.res.TypedArray
import android.database.Cursor
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.CoroutineBus
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubScheduleType
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.styleDifficulty
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.features.connections.presentation.screen.devicesconnections.DevicesConnectionsWidget
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.NeoHealthGoSettingsPresenter
import velrato.android.virtuagym.presentation.screen.onboarding.loading.presenter.LoadingIntakePresenter
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleWeekEndItemDeletegateAdapter
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchClearRecentItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter
import velrato.android.virtuagym.presentation.widget.card.workouts.presenter.WorkoutsCardPresenter
import velrato.android.virtuagym.presentation.widget.explore.vod.model.VideoWorkoutExploreInteractor
import velrato.android.virtuagym.presentation.widget.labeledimage.LabeledImageView
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.duplex.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The receiver is fixed at construction and read by every branch. Ids 0 through 28 each have their
 * own branch, and every other id falls through to the ActivityDetailHistoryView branch at the end.
 */
class MultiActionLambda(
    val receiver: Any?,
    val actionId: Int
) : Function1<Any?, Any?> {
    /**
     * Ids 1, 2, 6, 8, 10, 14, 18, 24, 26, 28 and the fallback branch never read p1, so callers may
     * pass anything, including null, to them.
     */
    override fun invoke(p1: Any?): Any? {
        return when (actionId) {
            0 -> {
                (receiver as CoachHomeFeedViewModel).onQueryChanged(p1 as String)
                Unit
            }
            1 -> {
                (receiver as FocusRequester).freeFocus()
                Unit
            }
            // Returns the captured receiver unchanged and ignores p1, so this instance acts as a
            // supplier of one fixed item.
            2 -> receiver as ActivityDiaryDayItem
            3 -> {
                val cursor = p1 as Cursor
                // The result of moveToFirst is not checked, so both timestamp reads below come
                // from the first row of the cursor.
                cursor.moveToFirst()
                // The returned list always has two entries: the "start" timestamp first, then the
                // "end" timestamp.
                val db = ArrayList<Any?>()
                val timestampGetter = receiver as DiaryActivityItemRepository
                db.add(timestampGetter.mapper.timestampFromCursor(cursor, "start"))
                db.add(timestampGetter.mapper.timestampFromCursor(cursor, "end"))
                // The cursor is closed here, so the caller hands over ownership and must not use
                // it after the call.
                cursor.close()
                db
            }
            4 -> {
                // A null activity makes this a no-op. A non-null activity must have a localId,
                // because the !! below throws otherwise.
                val activity = p1 as Activity?
                if (activity != null) {
                    val builder = ActivityFlowConfig.Builder()
                    // The editor is opened with a flow config that has logging turned on.
                    builder.logging = true
                    val config = builder.build()
                    (receiver as DiaryItemClickInteractor).navigator.openActivityEditor(
                        activity.localId!!, activity.definitionRemoteId, config
                    )
                }
                Unit
            }
            5 -> {
                val failure = p1 as SyncWorker.SyncFailure
                val feedGroup = receiver as GroupOverviewPresenter
                // The loader is hidden for every failure type. Only NO_NETWORK then swaps the list
                // for the no-network empty state, and other types leave the list as it was.
                feedGroup.view.hideLoader()
                if (failure.type == SyncWorker.SyncFailure.Type.NO_NETWORK) {
                    feedGroup.view.hideList()
                    feedGroup.view.showEmptyState(
                        R.drawable.ic_no_network_connection,
                        R.string.error_no_network_connection
                    )
                }
                Unit
            }
            6 -> {
                val groupViewHolder = receiver as GroupOverviewItemViewHolder
                // Only read so that a missing injection fails here.
                groupViewHolder.groupOverviewBus
                val groupItem = groupViewHolder.item
                // Posts the holder's current item on the groupClicked channel, so listeners get
                // whatever item is bound when the click happens.
                CoroutineBus.post(GroupOverviewBus.groupClicked, groupItem, null)
                Unit
            }
            7 -> {
                // The default home screen's items, built by the interactor.
                (receiver as CustomHomeScreenDefaultInteractor).createItems(p1 as List<*>?)
            }
            8 -> {
                val activity = receiver as HomeActivity
                activity.binding.fab.performHapticFeedback(0)
                val presenter = activity.presenter
                // This reads isFabMenuOpen before onFabClicked runs. The analytics event is
                // therefore logged only for clicks made while the menu is still closed.
                if (!presenter.isFabMenuOpen) {
                    val builder = AnalyticsParameterBuilder(null)
                    builder.put(AnalyticsParameterEvent.METHOD, "plus_icon")
                    presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FAB_MENU_CLICKED, builder)
                }
                presenter.onFabClicked()
                Unit
            }
            9 -> {
                val result = p1 as PermissionResult
                val presenter = receiver as NeoHealthGoSettingsPresenter
                // When permission is granted, the switch is turned on even if the interactor
                // declines to enable call notifications. The preference is written only after
                // enableCallNotification runs. When permission is denied, the switch is turned
                // off.
                if (result.isGranted()) {
                    val isCallsNotificationEnabled = presenter.reminderSettingsInteractor
                    if (isCallsNotificationEnabled.shouldEnableCallNotification()) {
                        isCallsNotificationEnabled.enableCallNotification()
                        VelratoAppBase.prefs().setBoolean("device.neo_health_goenable.call.notification", true)
                    }
                    presenter.view.updateCallNotificationSwitch(true)
                } else {
                    presenter.view.updateCallNotificationSwitch(false)
                }
                Unit
            }
            10 -> {
                (receiver as LoadingIntakePresenter).view.hasSyncFailed = true
                Unit
            }
            11 -> {
                val item = p1 as StreamItem
                // Equality predicate on content.remoteId against the captured item, used by branch
                // 13 to find older copies of the same content.
                item.content.remoteId == (receiver as StreamItem).content.remoteId
            }
            12 -> {
                val widget: ContentBaseWidget = p1 as DevicesConnectionsWidget
                // The devices widget is reloaded only when the profile shown belongs to the
                // current user. For other users the widget is left as it is.
                if ((receiver as UserProfileState).isCurrentUser) {
                    widget.reload()
                }
                Unit
            }
            13 -> {
                val item = p1 as StreamItem
                val activity = receiver as AppCompatActivity
                // For any other AppCompatActivity the item is silently dropped.
                if (activity is UserProfileActivity) {
                    val streamItems = activity.streamItems
                    @Suppress("UNCHECKED_CAST")
                    streamItems.removeAll(MultiActionLambda(item, 11) as (StreamItem) -> Boolean)
                    streamItems.add(item)
                }
                Unit
            }
            14 -> {
                (receiver as UserProfileImageInteractor).syncWorkerManager.enqueueSync(
                    FitnessSyncWorkerType.FULL_SYNC.type
                )
                true
            }
            15 -> {
                (receiver as QrCaptureActivity).presenter.onQrCodeScanned(p1 as String)
                Unit
            }
            16 -> {
                val timestamp = p1 as Timestamp
                // The path has the form "/week/yyyy-MM-dd". Locale.ROOT keeps the digits and
                // format the same whatever locale the device uses.
                val date = "/week/" + SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(timestamp.toDate())
                val schedule = receiver as ClubWebSchedule
                schedule.weekPath = date
                schedule.selectedWeek = timestamp
                // weekPath and selectedWeek are both assigned before buildUrl runs, so anything it
                // reads from them already holds the new week.
                val url = schedule.buildUrl()
                schedule.webView.loadUrl(url)
                Unit
            }
            // Predicate that is true when the recent search's query is already in the captured
            // set, matched by equals.
            17 -> (receiver as LinkedHashSet<*>).contains((p1 as RecentSearchItem).query)
            18 -> {
                (receiver as ExploreSearchClearRecentItemViewHolder).searchListener.activity.presenter
                    .onClearRecentSearchesClicked()
                Unit
            }
            19 -> {
                val dragOrigin = p1 as Offset
                val reorderableLazyListState = receiver as ReorderableLazyListState
                // Drag state is reset before the hit test, so a press that hits no item still
                // leaves isDragging true with the distance at zero.
                reorderableLazyListState.isDragging.value = true
                reorderableLazyListState.targetIndex.intValue = -1
                reorderableLazyListState.draggedDistance.floatValue = 0f
                reorderableLazyListState.hasMoved = false

                // The hit test uses only the y coordinate of the press, against visible items in
                // list order.
                val list = reorderableLazyListState.listState.layoutInfo.visibleItemsInfo
                var isPressedOnDrag: LazyListItemInfo? = null
                for (item in list) {
                    val start = item.offset
                    val end = item.offset + item.size
                    val currentY = dragOrigin.y.toInt()
                    // Both bounds are inclusive, so a y on the boundary between two items picks
                    // the earlier one. With items at offset 0 and offset 100, each of size 100, y
                    // = 100 selects the first item.
                    if (start <= currentY && currentY <= end) {
                        isPressedOnDrag = item
                        break
                    }
                }
                // If no visible item contains the press, draggingItemIndex and draggingItem keep
                // their previous values.
                if (isPressedOnDrag != null) {
                    val index = isPressedOnDrag.index
                    reorderableLazyListState.draggingItemIndex.value = index
                    reorderableLazyListState.draggingItem.value = isPressedOnDrag
                }
                Unit
            }
            20 -> {
                val definition = p1 as PlanDefinition?
                if (definition != null) {
                    val presenter = receiver as ScheduleWorkoutPresenter
                    presenter.view.binding.workoutName.text = definition.name
                    val difficultyView = presenter.view
                    difficultyView.binding.workoutDifficulty.text =
                        difficultyView.getString(definition.difficulty.titleResId).styleDifficulty()
                    val imageView = presenter.view
                    val thumbnail = definition.thumbnailUrl
                    // A null or empty thumbnail URL shows the fallback image directly. The same
                    // image also serves as the placeholder while a real thumbnail loads.
                    if (thumbnail != null && thumbnail.isNotEmpty()) {
                        val builder = imageView.imageLoader.load(
                            thumbnail,
                            ImageQualityPath.ACTIVITY_THUMB_180_180
                        )
                        builder.centerCrop()
                        builder.placeholder(R.drawable.workout_fallback_image)
                        builder.into(imageView.binding.workoutImage)
                    } else {
                        imageView.binding.workoutImage.setImageResource(R.drawable.workout_fallback_image)
                    }
                    val daysView = presenter.view
                    val daysPerWeek = definition.daysPerWeek
                    // Values are Calendar day-of-week constants, where SUNDAY is 1 and MONDAY is
                    // 2. One day per week preselects today. Otherwise the first daysPerWeek
                    // entries of dayOrder are used, so 3 gives Monday, Wednesday and Friday. The
                    // array has seven entries, so daysPerWeek must not exceed 7.
                    val days: List<Int> = if (daysPerWeek == 1) {
                        listOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
                    } else {
                        // Spreads the workout days over the week in this order.
                        val dayOrder = intArrayOf(2, 4, 6, 7, 3, 5, 1)
                        (0 until daysPerWeek).map { dayOrder[it] }
                    }
                    daysView.binding.daySelector.setSelectedDays(days.toSet())
                    val weeksView = presenter.view
                    // numberOfWeeks is assigned before setWorkoutNumberOfWeeks is called, so the
                    // setter call sees the new value.
                    weeksView.numberOfWeeks = definition.numberOfWeeks
                    weeksView.setWorkoutNumberOfWeeks()
                }
                Unit
            }
            21 -> {
                val list = p1 as List<*>
                val presenter = receiver as WorkoutsCardPresenter
                // An empty list hides the card. Otherwise the list is copied into a new mutable
                // list before it is shown.
                if (list.isNotEmpty()) {
                    val listItemList = list.toMutableList()
                    presenter.view.visible()
                    presenter.view.showWorkouts(listItemList)
                } else {
                    presenter.view.gone()
                }
                Unit
            }
            22 -> (receiver as VideoWorkoutExploreInteractor).videoOnDemandVideoMapper.fromCursor(p1 as Cursor, false)
            23 -> {
                val array = p1 as TypedArray
                // The TypedArray indices follow the attribute order used to obtain the array: 0 is
                // the drawable, 1 the label and 2 the value.
                val drawable = array.getDrawable(0)
                val view = receiver as LabeledImageView
                view.binding.image.setImageDrawable(drawable)
                view.setValue(array.getString(2))
                view.setLabel(array.getString(1))
                Unit
            }
            24 -> {
                val holder = receiver as VideoWorkoutViewHolder
                holder.listener.onWorkoutClicked(holder.itemWorkout)
                Unit
            }
            25 -> {
                val array = p1 as TypedArray
                val value = array.getString(6)
                val button = receiver as SelectableOutlinedImageButton
                button.value = value
                button.shape = array.getInt(5, 0)
                button.accentDrawable = array.getDrawable(4)
                // Index 0 falls back to the accent color resource when unset. The other unset
                // attributes fall back to shape 0, icon size 0f and false for both flags.
                button.fillColorAccent = array.getInt(0, array.resources.getColor(R.color.accent))
                button.isChecked = array.getBoolean(2, false)
                button.iconSize = array.getDimension(3, 0f)
                button.roundedFillEdges = array.getBoolean(1, false)
                Unit
            }
            26 -> {
                val presenter = (receiver as FilterMuscleGroupBottomSheetFragment).presenter
                // Resets the muscle-group filter by passing null for both the shown group and the
                // selection.
                presenter.view.showSelectedMuscleGroup(null)
                presenter.view.updateSelection(null, null)
                Unit
            }
            27 -> {
                val timestamp = p1 as Timestamp
                val presenter = (receiver as ScheduleActivity).presenter
                // The old items are cleared in both modes before the new day or week loads.
                presenter.clearItems()
                if (ClubFeatures.isWeekViewEnabled()) {
                    // In week view onWeekChanged gets the previous day and the new timestamp. This
                    // works because currentSelectedDay is only updated at the end of the branch.
                    presenter.onWeekChanged(presenter.currentSelectedDay, timestamp)
                } else {
                    presenter.view.selectDay(timestamp)
                    // The refresh indicator is turned on only when the same day is selected again,
                    // compared against the old selection.
                    if (presenter.currentSelectedDay.isSameDay(timestamp)) {
                        presenter.view.setRefreshing(true)
                    }
                }
                // This assignment must stay last, because both branches above read the previous
                // selected day.
                presenter.currentSelectedDay = timestamp
                Unit
            }
            28 -> {
                (receiver as ScheduleWeekEndItemDeletegateAdapter.ViewHolder).listener.onWeekEndClicked()
                Unit
            }
            else -> {
                val presenter = (receiver as ActivityDetailHistoryView).presenter
                val data = presenter.editableData
                // Without editable data the fallback branch does nothing.
                if (data != null) {
                    val navigator = presenter.navigatorActivityUI
                    val activityInfo = data.activityInfo
                    val definitionInfo = data.definitionInfo
                    val entryPoint = navigator.activity
                    // Opens the history screen from the navigator's activity, passing the
                    // definition's remote id and the activity's local id as extras, with a
                    // push-in-from-right transition.
                    val intent = Intent(entryPoint, ActivityHistoryActivity::class.java)
                    intent.putExtra("extra_activity_definition_remote_id", definitionInfo.remoteId)
                    intent.putExtra("extra_activity_local_id", activityInfo.localId)
                    navigator.navigate(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
                }
                Unit
            }
        }
    }
}
