/*
 * Builds the list of the connections overview. Each device, app and service that the model offers
 * becomes a ConnectionListItem with its connected state. That list is then narrowed by the
 * selected filter chip before the view shows it. The filter items are shared with the view, which
 * flips their selection and then calls updateConnectionList. The connections field keeps the last
 * loaded list, so changing the filter does not reload it. The view must be set before start,
 * because start calls it right away.
 */
package velrato.android.features.connections.presentation.screen.connectionoverview.base.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.common.domain.devices.ExternalOrigin
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem.ConnectionFilter
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import javax.inject.Inject

/**
 * The connections overview: the phone's possible connections ([ConnectionOverviewModel]) with
 * their state, narrowed by the selected filter.
 */
class ConnectionOverviewPresenter @Inject constructor() {

    @Inject lateinit var connectionOverviewModel: ConnectionOverviewModel
    @Inject lateinit var healthConnect: HealthConnect

    /**
     * Must be assigned before start, loadConnections or updateConnectionList run, or the lateinit
     * access throws.
     */
    lateinit var view: View

    interface View {
        fun showFilters(filterItems: List<ConnectionListFilterItem>)
        fun showConnections(connections: List<ConnectionListItem>)
    }

    /**
     * One chip per filter entry, all unselected until start picks one. The view mutates these same
     * objects.
     */
    val filterItems = ConnectionFilter.entries.map { ConnectionListFilterItem(it, false) }

    private var connections = emptyList<ConnectionListItem>()

    /** Starts on [preselectedFilter] (everything without one). */
    fun start(preselectedFilter: ConnectionFilter?) {
        // A null filter selects ALL. The entries are distinct, so exactly one item ends up
        // selected.
        filterItems.forEach { it.isSelected = it.filter == (preselectedFilter ?: ConnectionFilter.ALL) }
        view.showFilters(filterItems)
        loadConnections()
    }

    /** Reads the connections and their state again, then shows them. */
    fun loadConnections() {
        // Devices come first, then apps, then services, each in the model's order. An app counts
        // as connected only when it is Health Connect and Health Connect reports connected.
        // Services are never connected.
        connections = connectionOverviewModel.getDeviceItems().map { ConnectionListItem(it.externalOrigin, isPaired(it), true) } +
            connectionOverviewModel.getAppItems().map { ConnectionListItem(it, it == ExternalOrigin.HEALTH_CONNECT && healthConnect.isConnected(), false) } +
            connectionOverviewModel.getServiceItems().map { ConnectionListItem(it, false, false) }
        updateConnectionList()
    }

    /** Shows the connections the selected filter lets through. */
    fun updateConnectionList() {
        // With no item selected, everything is shown.
        val filter = filterItems.firstOrNull { it.isSelected }?.filter ?: ConnectionFilter.ALL
        view.showConnections(connections.filter {
            // DEVICES keeps the items with isDevice true, EXTERNAL_CONNECTIONS keeps the rest, and
            // ALL keeps every item.
            filter == ConnectionFilter.ALL || it.isDevice == (filter == ConnectionFilter.DEVICES)
        })
    }

    /** A device is paired once its address is stored under its model's preferences. */
    private fun isPaired(model: BluetoothDevice.Model): Boolean {
        val name = model.externalOrigin.technicalName
        // A model whose enum name ends in _DEVICES reads the key
        // device.<technicalName>_heartrate_trackers.mac_address. Other models read
        // device.<technicalName>.mac_address.
        val prefix = if (model.name.endsWith("_DEVICES")) "${name}_heartrate_trackers" else name
        // An empty stored address counts as not paired.
        return VelratoAppBase.prefs.getStringOrDefault("device.$prefix.mac_address", "").isNotEmpty()
    }
}
