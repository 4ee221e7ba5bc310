package velrato.android.features.connections.presentation.screen.connectionoverview.base.model

import velrato.android.virtuagym.pro.duplex.R

/** A filter of the connections overview, shown as a chip; one is [isSelected] at a time. */
class ConnectionListFilterItem(val filter: ConnectionFilter, var isSelected: Boolean) {

    /** What a filter lets through: everything, the Bluetooth devices, or the apps and services. */
    enum class ConnectionFilter(val titleResId: Int) {
        /**
         * Chips follow this order. ALL is also what is shown when no chip is selected.
         */
        ALL(R.string.connection_filter_all),
        DEVICES(R.string.connection_filter_devices),
        EXTERNAL_CONNECTIONS(R.string.connection_filter_external_connections)
    }
}
