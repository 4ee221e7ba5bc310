package velrato.android.features.connections.presentation.screen.connectionoverview.base.model

import velrato.android.common.domain.devices.ExternalOrigin

/**
 * One connection of the overview: the device or app [origin], whether it is [isConnected] (a
 * device paired, an app connected), and whether it is a Bluetooth [isDevice].
 */
data class ConnectionListItem(val origin: ExternalOrigin, val isConnected: Boolean, val isDevice: Boolean)
