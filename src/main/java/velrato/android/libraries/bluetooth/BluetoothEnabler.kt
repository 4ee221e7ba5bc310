/*
 * Reports whether the Bluetooth adapter is on, read through the application context; false when
 * there is no BluetoothManager or adapter.
 */
package velrato.android.libraries.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * Tells whether the phone's Bluetooth is switched on.
 */
class BluetoothEnabler(val activity: Activity?, val applicationContext: Context) {

    /**
     * A context that is not an Activity leaves activity null.
     */
    constructor(context: Context) : this(context as? Activity, context.applicationContext ?: context)

    fun isBluetoothEnabled(): Boolean =
        applicationContext.getSystemService(BluetoothManager::class.java)?.adapter?.isEnabled == true
}
