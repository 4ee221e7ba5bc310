package velrato.android.features.devices.presentation.widget.fitzone.selection.model

import velrato.android.common.VelratoAppBase
import velrato.android.features.devices.domain.api.fitzone.zones.requester.FitzoneZoneRequester
import javax.inject.Inject

/**
 * The sort on the selected id is stable, so only that zone moves to the top; a null or unknown id
 * leaves the server's order.
 */
class FitzoneSelectionItemInteractor @Inject constructor() {

    @Inject
    lateinit var fitzoneZoneRequester: FitzoneZoneRequester

    /**
     * The zones of the user's primary club, the selected zone first, the others in the server's
     * order.
     */
    suspend fun getZones(selectedZoneId: Long?): List<ZoneItem> =
        fitzoneZoneRequester.getZones(VelratoAppBase.prefs.primaryClubId)
            .map { ZoneItem(it.id, it.name, it.connected_clients) }
            .sortedByDescending { it.id == selectedZoneId }
}
