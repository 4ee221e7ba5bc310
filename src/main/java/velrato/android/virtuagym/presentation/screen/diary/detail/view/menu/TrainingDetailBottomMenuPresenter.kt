/*
 * Updates the training day's bottom selection menu to match the current selection. The injected
 * validator decides whether link or unlink is offered. The selected fitness activities decide
 * whether mark done or mark undone shows. The resource retriever builds a title from the selected
 * and selectable counts. Both injected fields and menuListener are lateinit, so they must be set
 * before `updateSelectionMenu` runs or before a menu click arrives.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view.menu

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.widget.menu.BottomMenuPresenter
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.extensions.getFitnessActivities
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelector
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class TrainingDetailBottomMenuPresenter @Inject constructor() : BottomMenuPresenter() {

    @field:Inject
    lateinit var selectionLinkableValidator: SelectionLinkableValidator

    @field:Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Set by the owner of this presenter. TrainingDetailMenuItemListener casts it to
     * TrainingDetailsPresenter on every click, so it must hold that type.
     */
    lateinit var menuListener: TrainingDetailsMenuListener

    /**
     * A marker type with no members; it only types menuListener.
     */
    interface TrainingDetailsMenuListener

    fun updateSelectionMenu(selector: ActivityDiaryDaySelector) {
        // Both checks look at the same selected items. When both hold, the unlink branch below
        // wins and link is hidden.
        val mayLink = selectionLinkableValidator.isLinkable(selector.getSelectedItems())
        val mayUnlink = selectionLinkableValidator.isUnlinkable(selector.getSelectedItems())

        // Handle the "link" and "unlink" menu items.
        if (mayUnlink) {
            mainMenu.menu.findItem(R.id.link).isVisible = false
            mainMenu.menu.findItem(R.id.unlink).isEnabled = true
            mainMenu.menu.findItem(R.id.unlink).isVisible = true
        } else if (mayLink) {
            mainMenu.menu.findItem(R.id.link).isVisible = true
            mainMenu.menu.findItem(R.id.link).isEnabled = true
            mainMenu.menu.findItem(R.id.unlink).isVisible = false
        } else {
            // Neither action applies: link stays visible but greyed out, and unlink is hidden.
            mainMenu.menu.findItem(R.id.link).isVisible = true
            mainMenu.menu.findItem(R.id.link).isEnabled = false
            mainMenu.menu.findItem(R.id.unlink).isVisible = false
        }

        // Handle the "mark as done/undone" menu items.
        var selectionContainsMarkableItems = false
        var selectionContainsUndoneItems = false

        // Only the fitness activities in the selection are scanned. If there are none, both flags
        // stay false and both mark items are hidden.
        for (activityDiaryDayItem in selector.getSelectedItems().getFitnessActivities()) {
            if (activityDiaryDayItem.isMarkable()) {
                selectionContainsMarkableItems = true
            }
            if (!activityDiaryDayItem.isDone) {
                selectionContainsUndoneItems = true
            }
        }

        // The two flags are set independently. A selection with one markable done item and one
        // unmarkable undone item still shows "mark done".
        if (selectionContainsMarkableItems) {
            if (selectionContainsUndoneItems) {
                mainMenu.menu.findItem(R.id.mark_done).isVisible = true
                mainMenu.menu.findItem(R.id.mark_undone).isVisible = false
            } else {
                mainMenu.menu.findItem(R.id.mark_undone).isVisible = true
                mainMenu.menu.findItem(R.id.mark_done).isVisible = false
            }
        } else {
            mainMenu.menu.findItem(R.id.mark_undone).isVisible = false
            mainMenu.menu.findItem(R.id.mark_done).isVisible = false
        }

        // Counts every Selectable in the whole list, not just the selected ones. With 2 of 5
        // selected, the plural quantity is 5 and the format arguments are (2, 5).
        val selectedActivities = selector.listItems.count {
            it is Selectable
        }
        val title = resourceRetriever.getQuantityString(
            R.plurals.activities_selected,
            selectedActivities,
            selector.getSelectedItems().size,
            selectedActivities
        )
        mainMenu.setTitle(title)
        mainMenu.refresh()
        mainMenu.refresh()
    }
}
