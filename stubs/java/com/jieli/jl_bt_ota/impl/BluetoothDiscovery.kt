/*
 * Stand-in for BluetoothDiscovery of the Jieli OTA library (com.jieli.jl_bt_ota, not served): the
 * library's device scan. It keeps the devices the scan reports, by address. Only the member the
 * app calls is here, under the name the app calls it by.
 */
package com.jieli.jl_bt_ota.impl

import android.bluetooth.BluetoothDevice

open class BluetoothDiscovery {

    val foundDevices: MutableMap<String, BluetoothDevice> = linkedMapOf()

    /**
     * A device seen by the scan, with its signal strength and advertisement.
     */
    fun k(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?, isBle: Boolean) {
        foundDevices[device.address] = device
    }
}
