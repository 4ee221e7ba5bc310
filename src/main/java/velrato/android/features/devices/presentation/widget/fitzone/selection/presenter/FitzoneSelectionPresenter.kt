/*
 * Loads the zones for the selection sheet and hands them to the content view. loadZones starts a
 * coroutine that fetches zones through the interactor and stores them in zones. It then calls
 * showZones, or calls showError if the fetch throws.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.FitzoneSelectionItemInteractor
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import kotlinx.coroutines.launch
import javax.inject.Inject

class FitzoneSelectionPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var zoneItemInteractor: FitzoneSelectionItemInteractor

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Both result branches call this, so it must be assigned before a load finishes; the content
     * view assigns it just before its first loadZones.
     */
    lateinit var view: FitzoneSelectionBottomSheetContent

    var zones = listOf<ZoneItem>()

    interface View

    fun loadZones(selectedZoneId: Long?) {
        presenterScope.launch {
            runCatching {
                // The assignment happens only on success, so a failed fetch leaves the previous
                // list in place for the OK button to search.
                zones = zoneItemInteractor.getZones(selectedZoneId)
            }.onSuccess {
                view.showZones(zones)
            }.onFailure {
                view.showError()
            }
        }
    }
}
