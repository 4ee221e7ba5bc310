/*
 * Handles clicks on the training-day bottom menu, sending each menu id to work on the
 * TrainingDetailsPresenter reached through the menu presenter's menuListener. Link and unlink
 * rebuild that presenter's list in place, then save each activity's link state through chained
 * Singles whose subscriptions go into the presenter's subscriptions. Mark done and mark undone
 * apply a function to the selection through the day select interactor. Delete goes to the
 * presenter, and duplicate and move open a date picker. Move is refused with a notice dialog in
 * two cases.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view.menu

import android.view.MenuItem
import velrato.android.common.extensions.combineSingles
import velrato.android.common.extensions.applyIoSchedulers
import velrato.android.common.extensions.subscribeInto
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.scanner.SwitchingCallback
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.ActionDispatcher
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemMapper
import velrato.android.ui.activity.presentation.widget.activity.listitem.LinkableActivityMapper
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.screen.ant.model.AntModelLambdas
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFunction
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenterCallback
import velrato.android.virtuagym.pro.duplex.R
import rx.Single

class TrainingDetailMenuItemListener(val presenter: TrainingDetailBottomMenuPresenter) : BottomMenu.OnMenuItemClickedListener {

    /**
     * Menu ids not listed below are ignored.
     */
    override fun onMenuItemClicked(item: MenuItem) {
        when (item.itemId) {
            R.id.link -> {
                // Throws if menuListener is some other type.
                val trainingDetailsPresenter = presenter.menuListener as TrainingDetailsPresenter
                val linkInteractor = trainingDetailsPresenter.linkInteractor
                val items = trainingDetailsPresenter.listItems
                val remainingItems = ArrayList<ListItem>()
                val itemsToLink = ArrayList<ListItem>()
                // The linked item takes the position of the first selected linkable item.
                var insertIndex = -1
                // Selected linkable items go to itemsToLink, and selected but unlinkable ones stay
                // in the list. A selected existing group is dropped and its activities join
                // itemsToLink, so it merges into the new group. Unselected and non-Selectable
                // items stay where they are.
                items.forEachIndexed { index, listItem ->
                    if (listItem is Selectable) {
                        if (listItem.isSelected()) {
                            if (listItem is LinkableActivityListItem || listItem is LinkedActivitiesListItem) {
                                if (insertIndex == -1) {
                                    insertIndex = index
                                }
                                if (listItem is LinkableActivityListItem) {
                                    if (listItem.isLinkable()) {
                                        itemsToLink.add(listItem)
                                    } else {
                                        remainingItems.add(listItem)
                                    }
                                } else if (listItem is LinkedActivitiesListItem) {
                                    itemsToLink.addAll(listItem.activities)
                                }
                            } else {
                                remainingItems.add(listItem)
                            }
                        } else {
                            remainingItems.add(listItem)
                        }
                    } else {
                        remainingItems.add(listItem)
                    }
                }
                // Entries that are not ActivityDiaryDayItem are left out of the new group.
                val linkedItem = LinkedActivitiesDiaryDayListItem(itemsToLink.filterIsInstance<ActivityDiaryDayItem>())
                // insertIndex is a position in the original list, and the list has since shrunk.
                // For [B*, A, C*] it is 0, so the result is [Group, A]. For [A, B*, C*] it is 1,
                // which is not below the size 1 of [A], so the group is appended.
                if (insertIndex < remainingItems.size) {
                    remainingItems.add(insertIndex, linkedItem)
                } else {
                    remainingItems.add(linkedItem)
                }
                // Clearing and refilling keeps the presenter's list object itself, which the
                // dispatcher below also receives.
                items.clear()
                items.addAll(remainingItems)

                // Every item except the last one gets stored as linked.
                val updates = ArrayList<Single<*>>()
                // With zero or one item to link, this range is empty and no updates are built.
                for (index in 0 until itemsToLink.size - 1) {
                    // Every entry, including activities taken from an existing group, is cast to
                    // LinkableActivityListItem. Entries already linked are skipped.
                    val linkableItem = itemsToLink[index] as LinkableActivityListItem
                    if (!linkableItem.isLinked()) {
                        val localId = linkableItem.getLocalId()
                        // Each activity is loaded by local id and passed through two
                        // SwitchingCallback stages built from the link interactor and the list
                        // item. The chain runs on the IO schedulers.
                        val single = linkInteractor.activityRepository.getById(localId)
                        val mapper = ActivityListItemMapper(linkInteractor, 1)
                        val mappedSingle = single.e(SwitchingCallback(mapper, 19))
                        val itemMapper = LinkableActivityMapper(linkableItem, 1)
                        updates.add(mappedSingle.g(SwitchingCallback(itemMapper, 14)).applyIoSchedulers())
                    }
                }
                val single = combineSingles(updates)
                val dispatcher = ActionDispatcher(1, linkInteractor, items)
                // The combined updates go through an ActionDispatcher over the rebuilt list and
                // then a stage built from that list.
                val linkSingle = single.e(SwitchingCallback(dispatcher, 17)).g(SwitchingCallback(items, 18))
                val callback = TrainingDetailsPresenterCallback(trainingDetailsPresenter, 15)
                // The subscription is stored in the presenter's subscriptions, and the outcome
                // reaches the presenter through the callback.
                subscribeInto(trainingDetailsPresenter.subscriptions, linkSingle, callback)
            }
            R.id.mark_done -> {
                val trainingDetailsPresenter = presenter.menuListener as TrainingDetailsPresenter
                val selectInteractor = trainingDetailsPresenter.getDaySelectInteractor()
                // Mark done and mark undone build the same chain. They differ only in the
                // arguments given to AntModelLambdas, ActivityDiaryDayFunction and the callback.
                val single = selectInteractor.applyToSelection(
                    AntModelLambdas(7),
                    ActivityDiaryDayFunction(selectInteractor, 0)
                )
                val callback = TrainingDetailsPresenterCallback(trainingDetailsPresenter, 4)
                subscribeInto(trainingDetailsPresenter.subscriptions, single, callback)
            }
            R.id.mark_undone -> {
                val trainingDetailsPresenter = presenter.menuListener as TrainingDetailsPresenter
                val selectInteractor = trainingDetailsPresenter.getDaySelectInteractor()
                val single = selectInteractor.applyToSelection(
                    AntModelLambdas(6),
                    ActivityDiaryDayFunction(selectInteractor, 1)
                )
                val callback = TrainingDetailsPresenterCallback(trainingDetailsPresenter, 7)
                subscribeInto(trainingDetailsPresenter.subscriptions, single, callback)
            }
            R.id.menu_delete -> {
                (presenter.menuListener as TrainingDetailsPresenter).deleteSelectedActivities()
            }
            R.id.menu_duplicate -> {
                val trainingDetailsPresenter = presenter.menuListener as TrainingDetailsPresenter
                // The chosen date goes to the presenter callback. Move below uses the same picker
                // with different callback arguments.
                trainingDetailsPresenter.view.showDatePicker(TrainingDetailsPresenterCallback(trainingDetailsPresenter, 2))
            }
            R.id.menu_move -> {
                val trainingDetailsPresenter = presenter.menuListener as TrainingDetailsPresenter
                // All activities can't be moved while a heart rate session is running.
                if (trainingDetailsPresenter.getDaySelectInteractor().areAllActivitiesSelected() &&
                    listOf(
                        HeartRateSessionState.BluetoothSessionState.CONNECTING,
                        HeartRateSessionState.BluetoothSessionState.ACTIVATING,
                        HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD,
                        HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING,
                        HeartRateSessionState.BluetoothSessionState.RECONNECTING
                    ).contains(TrainingDetailsPresenter.getHeartRateSession().bluetoothSessionState)
                ) {
                    trainingDetailsPresenter.view.dialogFactory
                        .createMessageDialog(R.string.dialog_unable_to_move_all_activities, R.string.notice).show()
                    return
                }
                // This second guard also applies only when every activity is selected. A null
                // session skips it, and a partial selection always reaches the date picker.
                val session = trainingDetailsPresenter.trainingSession
                if (session != null && session.isCompleted() &&
                    trainingDetailsPresenter.getDaySelectInteractor().areAllActivitiesSelected()
                ) {
                    trainingDetailsPresenter.view.dialogFactory
                        .createMessageDialog(R.string.dialog_unable_to_move_completed_training_session, R.string.notice).show()
                    return
                }
                trainingDetailsPresenter.view.showDatePicker(TrainingDetailsPresenterCallback(trainingDetailsPresenter, 0))
            }
            R.id.unlink -> {
                val trainingDetailsPresenter = presenter.menuListener as TrainingDetailsPresenter
                val linkInteractor = trainingDetailsPresenter.linkInteractor
                val items = trainingDetailsPresenter.listItems
                val remainingItems = ArrayList<ListItem>()
                val unlinkedItems = ArrayList<ListItem>()
                // Selected linked items are replaced by the activities they contain.
                for (listItem in items) {
                    // A selected group is replaced at its own position by its activities, so order
                    // is kept: [A, G(B, C)*, D] becomes [A, B, C, D]. Any other item, selected or
                    // not, is kept unchanged.
                    if (listItem is Selectable && listItem.isSelected() && listItem is LinkedActivitiesListItem) {
                        val activities = listItem.activities
                        unlinkedItems.addAll(activities)
                        remainingItems.addAll(activities)
                        continue
                    }
                    remainingItems.add(listItem)
                }
                items.clear()
                items.addAll(remainingItems)

                val updates = ArrayList<Single<*>>()
                for (unlinkedItem in unlinkedItems) {
                    // Assumes every activity in a group is a LinkableActivityListItem. Only those
                    // still reporting isLinked produce an update.
                    val linkableItem = unlinkedItem as LinkableActivityListItem
                    if (linkableItem.isLinked()) {
                        val localId = linkableItem.getLocalId()
                        val single = linkInteractor.activityRepository.getById(localId)
                        val mapper = ActivityListItemMapper(linkInteractor, 0)
                        val mappedSingle = single.e(SwitchingCallback(mapper, 15))
                        val itemMapper = LinkableActivityMapper(linkableItem, 0)
                        updates.add(mappedSingle.g(SwitchingCallback(itemMapper, 16)).applyIoSchedulers())
                    }
                }
                // Unlike linking, there is no dispatcher stage; the combined updates go straight
                // to the presenter callback.
                val single = combineSingles(updates)
                val callback = TrainingDetailsPresenterCallback(trainingDetailsPresenter, 8)
                subscribeInto(trainingDetailsPresenter.subscriptions, single, callback)
            }
        }
    }
}
