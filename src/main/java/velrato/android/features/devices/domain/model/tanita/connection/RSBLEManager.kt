package velrato.android.features.devices.domain.model.tanita.connection

import android.content.Context

/**
 * Holds the context the peripherals connect with and tells its listeners when a peripheral is
 * ready for commands.
 */
object RSBLEManager {

    /**
     * lateinit: reading it before it is set throws.
     */
    lateinit var context: Context

    private val listeners: MutableList<RSBLEManagerListener> = mutableListOf()

    interface RSBLEManagerListener {
        /**
         * called when the peripheral's connection is established
         * @param responseCode the GATT status of the connection
         */
        fun manager(manager: RSBLEManager, peripheral: RSBLEPeripheral, responseCode: Int?) {}
    }

    /**
     * A listener already added is not added twice.
     */
    fun addListener(listener: RSBLEManagerListener) {
        // contains compares with equals, so an equal listener counts as already added.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun notifyConnected(peripheral: RSBLEPeripheral, responseCode: Int?) {
        // Iterating over a copy lets a listener add another during the call. The new one is called
        // from the next notification on.
        listeners.toList().forEach { it.manager(this, peripheral, responseCode) }
    }
}
