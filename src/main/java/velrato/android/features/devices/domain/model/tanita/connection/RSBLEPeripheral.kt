/*
 * Runs one Bluetooth LE link to a TANITA device and frames the byte messages sent over it. connect
 * opens the GATT client, and the GattCallback then walks a fixed chain: service discovery, lookup
 * of the transmit and receive characteristics, enabling notifications, then writing and reading
 * back the configuration descriptor. Only after that read confirms notifications does the state
 * become CONNECTED and RSBLEManager hear of it. Outgoing messages pass through write, which adds
 * header and checksum and scrambles the bytes. Incoming notifications pile up in a buffer that
 * processReceivedMessage descrambles, splits into packets and checks before handing payloads to
 * the listeners; most callbacks stop early once gatt is null.
 */
package velrato.android.features.devices.domain.model.tanita.connection

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import android.os.Handler
import android.os.Looper
import velrato.android.logging.Logger
import java.io.ByteArrayOutputStream
import java.util.Arrays
import java.util.UUID

/**
 * Holds one GATT connection with its packet framing. It listens to RSBLEManager and reports to the
 * RSBLECommunicationListener instances added through addListener. Every GATT event, for the first
 * attempt and each retry, arrives through the single gattCallback, so that callback's receive
 * buffer outlives resetConnection.
 */
@SuppressLint("MissingPermission")
class RSBLEPeripheral(val device: BluetoothDevice?) : RSBLEManager.RSBLEManagerListener {

    /**
     * Null whenever no connection is open; resetConnection and the disconnect branch clear it, and
     * the callbacks treat null as the signal to stop.
     */
    private var gatt: BluetoothGatt? = null // For connection logics
    private var retryCount : Int = 0
    /**
     * Moves through NOT_CONNECTED, CONNECTING, READING and CONNECTED as the setup chain advances;
     * when it reads DISCONNECTING, each setup callback disconnects instead of taking its next
     * step.
     */
    private var deviceState : RSBLEPeripheralState = RSBLEPeripheralState.NOT_CONNECTED
    /**
     * Set on disconnect when the state at that moment was DISCONNECTING or NOT_CONNECTED; connect
     * and resetConnection clear it.
     */
    private var disconnectedIntentionally : Boolean = false

    private val listeners: MutableList<RSBLECommunicationListener> = mutableListOf()

    /**
     * Both handles come from the discovered TANITA SPP service; write returns false while
     * txCharacteristic is null.
     */
    private var txCharacteristic: BluetoothGattCharacteristic? = null
    private var rxCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * The receive characteristic's client configuration descriptor, kept so the first write, its
     * retries and the read-back all use the same object.
     */
    private var configDescriptor: BluetoothGattDescriptor? = null


    /**
     * Passed as the message in messageSent, because onCharacteristicWrite only reports whether the
     * write succeeded, not what was written.
     */
    private val emptyBytes : ByteArray = ByteArray(0)

    private val gattCallback = GattCallback()

    /**
     * The command bytes sendMeasurementCommand writes; set by the device that uses this
     * peripheral.
     */
    var measurementCommand: ByteArray? = null

    init {
        // Each instance registers with RSBLEManager as soon as it is built.
        RSBLEManager.addListener(this)
    }

    fun addListener(listener: RSBLECommunicationListener) {
        listeners.add(listener)
    }

    /**
     * Starts the GATT connection; a device that gives no GATT client goes to the autoConnect retry.
     */
    @SuppressLint("MissingPermission")
    fun connect() {
        // With no device the call does nothing and the state stays as it was.
        val targetDevice = device ?: return
        deviceState = RSBLEPeripheralState.CONNECTING
        disconnectedIntentionally = false
        // The first attempt uses autoConnect false; onConnectionFailed retries with true.
        gatt = targetDevice.connectGatt(RSBLEManager.context, false, gattCallback)
        // A null client means the attempt could not start; since the state is still CONNECTING,
        // onConnectionFailed posts the autoConnect retry.
        if (gatt == null) {
            onConnectionFailed()
        }
    }

    /**
     * Returns false when no command was set, otherwise whatever write returns; the command gets
     * the same framing as any other message.
     */
    fun sendMeasurementCommand(): Boolean {
        val command = measurementCommand ?: return false
        return write(command)
    }

    /**
     * Frames the message as [length][direction][state][message][checksum], scrambles it and writes
     * it to the transmit characteristic.
     * @return whether the write was started
     */
    @SuppressLint("MissingPermission")
    fun write(message: ByteArray): Boolean {
        val characteristic = txCharacteristic ?: return false
        val currentGatt = gatt ?: return false
        // The packet is the message plus four bytes. For the one-byte message 0x10 it is 5 bytes:
        // 05 01 00 10 and then the checksum.
        val packet = ByteArray(message.size + MIN_PACKET_LENGTH)
        packet[0] = packet.size.toByte()
        packet[1] = hostDirectionByte
        // The message starts at index 3. Index 2, the communication state, stays 0, which
        // convertFrom reads as NORMAL.
        System.arraycopy(message, 0, packet, 3, message.size)
        // The checksum covers every byte before it, length and direction included: 05 + 01 + 00 +
        // 10 sums to 0x16, and 0x16 xor 0xFF gives 0xE9.
        packet[packet.size - 1] = generateChecksum(packet, 0, packet.size - 1)
        // Scrambling comes last, so the length byte and the checksum are scrambled too; the
        // receiving side descrambles before it reads any length.
        val bytes = scramble(packet)
        Logger.log("TANITA peripheral: write ${bytes.size} bytes")
        // From API 33 the bytes go straight into the call, which returns a status code; earlier
        // versions store them on the characteristic and return a Boolean. Either way the result
        // only means the write was started, and the outcome arrives in onCharacteristicWrite.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            currentGatt.writeCharacteristic(characteristic, bytes, characteristic.writeType) == BluetoothStatusCodes.SUCCESS
        } else {
            characteristic.value = bytes
            currentGatt.writeCharacteristic(characteristic)
        }
    }

    /**
     * called when the peripheral received a message from the peripheral device
     * @param message message from the peripheral device
     * @param communicationState RSBLECommunicationState
     */
    private fun notifyMessageReceived(message: ByteArray?, communicationState: RSBLECommunicationState) {
        Logger.log("TANITA peripheral: notifyMessageReceived")
        // Listeners are called directly from processReceivedMessage, on the thread that delivered
        // the GATT callback, whereas messageSent is posted to the main looper.
        if (listeners.size > 0) {
            listeners.forEach { listener ->
                listener.messageReceived(message, communicationState)
            }
        }
    }

    /**
     * called when the peripheral sent a message to the peripheral device
     * @param message message sent to the peripheral device
     * @param communicationState RSBLECommunicationState
     */
    private fun notifyMessageSent(message: ByteArray, communicationState: RSBLECommunicationState) {
        Logger.log("TANITA peripheral: notifyMessageSent")
        if (listeners.size > 0) {
            // Posted to the main looper, so messageSent reaches listeners on the main thread after
            // this callback has returned.
            Handler(Looper.getMainLooper()).post {
                listeners.forEach { listener ->
                    listener.messageSent(message, communicationState)
                }
            }
        }
    }

    /**
     * called internally after a connection change; resets the retry count once the peripheral is connected
     */
    private fun notifyOnConnected() {
        Logger.log("TANITA peripheral: notifyOnConnected")
        // READING counts as connected here, alongside CONNECTED and WRITING; in any other state
        // the retry count is not reset and RSBLEManager is not told.
        if (deviceState == RSBLEPeripheralState.CONNECTED || deviceState == RSBLEPeripheralState.READING || deviceState == RSBLEPeripheralState.WRITING) {
            retryCount = 0
            RSBLEManager.notifyConnected(this, BluetoothGatt.GATT_SUCCESS)
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    private fun onConnectionFailed() {
        // Only a failure while still CONNECTING is retried, with a fresh connectGatt using
        // autoConnect true posted to the main looper; in any other state the connection is
        // dropped.
        if (deviceState == RSBLEPeripheralState.CONNECTING) {
            val targetDevice = device!!
            Handler(Looper.getMainLooper()).post {
                Logger.log("retry connection")
                gatt = targetDevice.connectGatt(RSBLEManager.context, true, gattCallback)
            }
        } else {
            Logger.log("failed to connect. illegal state: $deviceState")
            resetConnection()
        }
    }

    private fun isReconnectEnabled(): Boolean {
        Logger.log("TANITA reconnected isReConnectEnabled: false mIsDisconnectedIntentionally: $disconnectedIntentionally")
        return false
    }

    /**
     * Closes the client, clears every handle found during discovery and returns to NOT_CONNECTED;
     * the setup steps in GattCallback call it when a step fails outright.
     */
    @SuppressLint("MissingPermission")
    private fun resetConnection() {
        if (gatt != null) {
            gatt!!.close()
        }
        gatt = null
        txCharacteristic = null
        rxCharacteristic = null
        configDescriptor = null
        deviceState = RSBLEPeripheralState.NOT_CONNECTED
        disconnectedIntentionally = false
        isReconnectEnabled()

        retryCount = 0
        notifyOnConnected()
    }

    /**
     * Writes the enable-notification value to the client configuration descriptor.
     * @return whether the write was started
     */
    @SuppressLint("MissingPermission")
    private fun writeNotificationDescriptor(): Boolean {
        // Returns false without both the descriptor and an open client; the API split mirrors
        // write, and the outcome arrives in onDescriptorWrite.
        val descriptor = configDescriptor ?: return false
        val currentGatt = gatt ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            currentGatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS
        } else {
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            currentGatt.writeDescriptor(descriptor)
        }
    }

    /**
     * Swaps the nibbles of every byte and masks it with 0x5A.
     */
    private fun descramble(bytes: ByteArray): ByteArray {
        // Example: 0xF5 swaps to 0x5F, and xor 0x5A gives 0x05. The and 0x0f drops the sign bits
        // that ushr brings down from a negative byte, so only the old high nibble lands in the low
        // nibble.
        val decoded = ByteArray(bytes.size)
        for (i in bytes.indices) {
            val b = bytes[i].toInt()
            decoded[i] = (((b shl 4) or ((b ushr 4) and 0x0f)) xor 0x5a).toByte()
        }
        return decoded
    }

    /**
     * The inverse of descramble: masks every byte with 0x5A, then swaps its nibbles.
     */
    private fun scramble(bytes: ByteArray): ByteArray {
        val encoded = ByteArray(bytes.size)
        for (i in bytes.indices) {
            // The and 0xff clears sign extension so that ushr 4 yields just the high nibble.
            // Example: 0x05 xor 0x5A is 0x5F, swapped to 0xF5, which descramble turns back into
            // 0x05.
            val b = (bytes[i].toInt() xor 0x5a) and 0xff
            encoded[i] = ((b shl 4) or (b ushr 4)).toByte()
        }
        return encoded
    }

    // RSBLECommunicationListener
    interface RSBLECommunicationListener {
        /**
         * called when the peripheral made a new message available
         * @param message new message
         * @param communicationState RSBLECommunicationState
         */
        fun messageReceived(message : ByteArray? , communicationState : RSBLECommunicationState)

        /**
         * called when the peripheral sent a message to peripheral device
         * @param message message sent to the peripheral device
         * @param communicationState RSBLECommunicationState
         */
        fun messageSent(message : ByteArray, communicationState : RSBLECommunicationState)
    }

    /**
     * value holds the same number as the state byte of a received packet.
     */
    enum class RSBLECommunicationState(val value: Int) {
        NORMAL(0),
        RECV_OVERFLOW(1),
        INVALID_PACKET(2),
        INVALID_SEGMENT(3),
        UART_FRAMING_ERROR(0x10),
        UART_OVERRUN_ERROR(0x11),
        BLE_DISCONNECTED(0x12),
        BLE_ERROR(0x13),
        UNKNOWN(0xFF);

        companion object {
            /**
             * Maps the state byte of a received packet: 0x12 gives BLE_DISCONNECTED, and any
             * unlisted byte, such as 0x05, gives UNKNOWN, as 0xFF does.
             */
            fun convertFrom(byte : Byte) : RSBLECommunicationState {
                return when(byte) {
                    0x00.toByte() -> NORMAL
                    0x01.toByte() -> RECV_OVERFLOW
                    0x02.toByte() -> INVALID_PACKET
                    0x03.toByte() -> INVALID_SEGMENT
                    0x10.toByte() -> UART_FRAMING_ERROR
                    0x11.toByte() -> UART_OVERRUN_ERROR
                    0x12.toByte() -> BLE_DISCONNECTED
                    0x13.toByte() -> BLE_ERROR
                    0xFF.toByte() -> UNKNOWN
                    else -> UNKNOWN
                }
            }
        }
    }

    interface RSBLEPeripheralListener {

    }

    enum class RSBLEPeripheralState {
        NOT_CONNECTED,
        CONNECTING,
        DISCONNECTING,
        CONNECTED,
        WRITING,
        READING
    }

    /**
     * Advances the setup chain one step per callback and collects notification bytes. Each step
     * reads the outer gatt again, so a reset between callbacks stops the chain.
     */
    inner class GattCallback : BluetoothGattCallback() {
        /**
         * Holds raw, still scrambled bytes until they form whole packets, since one packet may
         * span several notifications.
         */
        private val receiveBuffer = ByteArrayOutputStream()

        override fun onConnectionStateChange(gatt : BluetoothGatt, status : Int, newState : Int) {
            super.onConnectionStateChange(gatt, status, newState)
            Logger.log("GATT: onConnectionStateChange: $newState($status)")
            // States other than connected and disconnected are only logged.
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    Logger.log("GATT: connected.")
                    // If DISCONNECTING was set in the meantime, the link is dropped instead of
                    // discovering services.
                    if (deviceState == RSBLEPeripheralState.DISCONNECTING) {
                        this@RSBLEPeripheral.gatt!!.disconnect()
                    } else {
                        if (!this@RSBLEPeripheral.gatt!!.discoverServices()) {
                            Logger.log("GATT: failed to start service discovery.")
                            resetConnection()
                        }
                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    // A disconnect while still CONNECTING means the attempt failed; it goes to
                    // resetConnection, not to the autoConnect retry.
                    if (deviceState == RSBLEPeripheralState.CONNECTING) {
                        Logger.log("GATT: failed to connect.")
                        resetConnection()
                    } else {
                        Logger.log("GATT: disconnected.")
                        // Closes and forgets the client, so a later connect starts from a fresh
                        // one.
                        if (this@RSBLEPeripheral.gatt != null) {
                            this@RSBLEPeripheral.gatt!!.close()
                        }
                        this@RSBLEPeripheral.gatt = null
                        txCharacteristic = null
                        rxCharacteristic = null
                        // Computed from the state before the next line overwrites it, so these two
                        // statements must stay in this order.
                        disconnectedIntentionally = (
                                deviceState == RSBLEPeripheralState.DISCONNECTING ||
                                        deviceState == RSBLEPeripheralState.NOT_CONNECTED
                                )
                        deviceState = RSBLEPeripheralState.NOT_CONNECTED
                        isReconnectEnabled()
                    }
                }
            }
        }

        override fun onServicesDiscovered(gatt : BluetoothGatt, status: Int) {
            // Ignores results that arrive after a reset has cleared gatt.
            if (this@RSBLEPeripheral.gatt == null) { return }

            if (status != BluetoothGatt.GATT_SUCCESS) {
                Logger.log("GATT: failed to discover service: $status")
                resetConnection()
                return
            }

            Logger.log("GATT: discovered service")

            // As in onConnectionStateChange, a pending DISCONNECTING ends the chain here.
            if (deviceState == RSBLEPeripheralState.DISCONNECTING) {
                this@RSBLEPeripheral.gatt!!.disconnect()
            } else {
                Logger.log("GATT: search characteristics")

                val services = this@RSBLEPeripheral.gatt!!.services
                var foundService : BluetoothGattService? = null
                // return@run leaves the loop at the first service with the TANITA SPP UUID; a null
                // service list counts as not found.
                run{
                    if (services != null) {
                        for (service in services) {
                            if (RSBLEConstants.TANITA_SPP_SERVICE_UUID == service.uuid) {
                                Logger.log("GATT: found TANITA SPP service")
                                foundService = service
                                return@run
                            }
                        }
                    }
                }

                if (foundService == null) {
                    Logger.log("GATT: service not found.")
                    resetConnection()
                } else {
                    txCharacteristic = foundService!!.getCharacteristic(RSBLEConstants.TANITA_SPP_TRANSMIT_CHARACTERISTIC_UUID)
                    rxCharacteristic = foundService!!.getCharacteristic(RSBLEConstants.TANITA_SPP_RECEIVE_CHARACTERISTIC_UUID)

                    val rxNotifyCharacteristic = rxCharacteristic
                    if (txCharacteristic == null || rxNotifyCharacteristic  == null) {
                        Logger.log("GATT: characteristics not found.")
                        resetConnection()
                    } else {
                        Logger.log("GATT: found characteristics:")
                        Logger.log("GATT:     Tx: ${txCharacteristic!!.properties}")
                        Logger.log("GATT:     Rx: ${rxCharacteristic!!.properties}")

                        Logger.log("GATT: Tx Characteristic Properties: ${txCharacteristic!!.properties}")
                        val writeProperties = BluetoothGattCharacteristic.PROPERTY_WRITE
                        // A characteristic that allows acknowledged writes gets
                        // WRITE_TYPE_DEFAULT, and any other gets WRITE_TYPE_NO_RESPONSE; from API
                        // 33, write passes this type on.
                        txCharacteristic!!.writeType = when (txCharacteristic!!.properties and writeProperties) {
                            BluetoothGattCharacteristic.PROPERTY_WRITE -> BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                            else -> BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                        }

                        // Setup notification write characteristic
                        if (!this@RSBLEPeripheral.gatt!!.setCharacteristicNotification(rxNotifyCharacteristic, true)) {
                            Logger.log("GATT: failed to configure notification for characteristic.")
                            resetConnection()
                        } else {

                            // setCharacteristicNotification only enables delivery on the phone
                            // side; the device also needs this descriptor written with the enable
                            // value, which follows.
                            configDescriptor = rxNotifyCharacteristic.getDescriptor(CCC_DESCRIPTOR_UUID)
                            if (configDescriptor == null) {
                                Logger.log("GATT: characteristic doesn't have notification capability.")
                                resetConnection()
                            } else {
                                // READING is set before the descriptor write, and
                                // notifyOnConnected accepts it as connected.
                                deviceState = RSBLEPeripheralState.READING

                                Logger.log("GATT: compare result: ${configDescriptor!!.getValue()}")
                                if (!writeNotificationDescriptor()) {
                                    Logger.log("GATT: failed to enable notification.")
                                    resetConnection()
                                }
                            }

                        }

                    }
                }
            }
        }

        override fun onDescriptorWrite(gatt : BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (this@RSBLEPeripheral.gatt == null) { return }
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    Logger.log("GATT: onDescriptorWrite")
                    if (deviceState == RSBLEPeripheralState.DISCONNECTING) {
                        this@RSBLEPeripheral.gatt!!.disconnect()
                    } else {
                        // Reads the descriptor back to check that the device kept the value; the
                        // check itself happens in onDescriptorRead.
                        this@RSBLEPeripheral.gatt!!.readDescriptor(configDescriptor)
                    }
                }
                // Insufficient authentication and the two listed error codes retry the descriptor
                // write on the main looper; if the retry cannot start, the connection is dropped.
                BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION,
                129, // GATT_INTERNAL_ERROR
                133 -> { // GATT_ERROR
                    Logger.log("GATT: unknown error occured. retry.")
                    Handler(Looper.getMainLooper()).post {
                        if (!writeNotificationDescriptor()) {
                            Logger.log("GATT: failed to enable notification.")
                            resetConnection()
                        }
                    }
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (this@RSBLEPeripheral.gatt == null) { return }
            // GATT_READ_NOT_PERMITTED is treated like success and the value is still checked; any
            // other failing status repeats the read on the main looper.
            if (status != BluetoothGatt.GATT_SUCCESS && status != BluetoothGatt.GATT_READ_NOT_PERMITTED) {
                Logger.log("GATT: unknown error occured. retry.")
                Handler(Looper.getMainLooper()).post {
                    this@RSBLEPeripheral.gatt?.readDescriptor(configDescriptor) // The callback will be called onDescriptorRead.
                }
                return
            }
            Logger.log("GATT: onDescriptorRead")
            // This deprecated overload has no value argument, so it reads the value cached on the
            // descriptor; its checks match the overload below.
            val value: ByteArray? = descriptor.value
            // Two zero bytes mean notifications are still off; anything else counts as enabled,
            // and a value shorter than two bytes leaves the state unchanged.
            if (value != null && value.size >= 2) {
                if (value[0].toInt() == 0 && value[1].toInt() == 0) {
                    Logger.log("GATT: failed to configure CCCD.")
                    resetConnection()
                } else {
                    Logger.log("GATT: connection established successfully")
                    deviceState = RSBLEPeripheralState.CONNECTED
                    notifyOnConnected()
                }
            }
        }

        /**
         * Called from API 33 with the read value passed in; it runs the same checks as the
         * deprecated overload.
         */
        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int, value: ByteArray) {
            if (this@RSBLEPeripheral.gatt == null) { return }
            if (status != BluetoothGatt.GATT_SUCCESS && status != BluetoothGatt.GATT_READ_NOT_PERMITTED) {
                Logger.log("GATT: unknown error occured. retry.")
                Handler(Looper.getMainLooper()).post {
                    this@RSBLEPeripheral.gatt?.readDescriptor(configDescriptor) // The callback will be called onDescriptorRead.
                }
                return
            }
            Logger.log("GATT: onDescriptorRead")
            if (value.size >= 2) {
                if (value[0].toInt() == 0 && value[1].toInt() == 0) {
                    Logger.log("GATT: failed to configure CCCD.")
                    resetConnection()
                } else {
                    Logger.log("GATT: connection established successfully")
                    deviceState = RSBLEPeripheralState.CONNECTED
                    notifyOnConnected()
                }
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            Logger.log("TANITA onCharacteristicChanged")
            if (this@RSBLEPeripheral.gatt == null) {
                Logger.log("TANITA onCharacteristicChanged gatt is null")
                return
            }
            Logger.log("TANITA onCharacteristicChanged value: $value")
            if (value.isNotEmpty()) {
                Logger.log("TANITA process received message")
                // Chunks are appended and the whole buffer is parsed again, so a packet split
                // across notifications is decoded once its last byte arrives.
                receiveBuffer.write(value, 0, value.size)
                processReceivedMessage()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            Logger.log("TANITA onCharacteristicChanged")
            if (this@RSBLEPeripheral.gatt == null) {
                Logger.log("TANITA onCharacteristicChanged gatt is null")
                return
            }
            val value: ByteArray? = characteristic.value
            Logger.log("TANITA onCharacteristicChanged value: $value")
            // Same path as the overload above, using the value cached on the characteristic.
            if (value != null && value.size > 0) {
                Logger.log("TANITA process received message")
                receiveBuffer.write(value, 0, value.size)
                processReceivedMessage()
            }
        }

        /**
         * Only logs; received data comes through onCharacteristicChanged.
         */
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            Logger.log("TANITA peripheral: onCharacteristicRead")
            if (this@RSBLEPeripheral.gatt == null) {
                Logger.log("TANITA peripheral: onCharacteristicRead gatt is null")
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            Logger.log("TANITA peripheral: onCharacteristicWrite")
            if (this@RSBLEPeripheral.gatt == null) {
                Logger.log("TANITA peripheral: gatt is null")
                return
            }
            // Each finished write reports one messageSent with empty bytes, and only the state
            // tells success (NORMAL) from failure (BLE_ERROR).
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.log("TANITA peripheral: GATT_SUCCESS")
                notifyMessageSent(emptyBytes, RSBLECommunicationState.NORMAL)
            } else {
                Logger.log("TANITA peripheral: BLE_ERROR")
                notifyMessageSent(emptyBytes, RSBLECommunicationState.BLE_ERROR)
            }
        }

        /**
         * Synchronized on the callback, so two notifications never parse the buffer at the same
         * time.
         */
        @Synchronized
        private fun processReceivedMessage() {
            Logger.log("TANITA processReceivedMessage")
            // This check also guarantees that index 0 exists for the first length read.
            if (receiveBuffer.size() <= 0) return

            val receivedBytes = receiveBuffer.toByteArray()
            val bytesToDecode = descramble(receivedBytes)
            Logger.logValue("received packet", bytesToDecode.toString())

            var idx = 0
            // The first byte of each packet is its full length, read unsigned (0 to 255). A length
            // under four cannot hold header and checksum, so the rest of the buffer, later packets
            // included, is dropped as INVALID_PACKET.
            var packetLength = bytesToDecode[idx].toUByte().toInt()
            // Example: with 7 descrambled bytes whose first length is 5, one packet is parsed; if
            // byte 5 then says 6, 5 + 6 exceeds 7 and the loop stops with idx at 5.
            while (idx + packetLength <= bytesToDecode.size) {
                if (packetLength < MIN_PACKET_LENGTH) {
                    Logger.log("GATT: received invalid packet. length is not correct.")
                    notifyMessageReceived(null, RSBLECommunicationState.INVALID_PACKET)
                    idx = bytesToDecode.size
                    break
                }

                // Parse a single packet
                val packet = ByteArray(packetLength)
                System.arraycopy(bytesToDecode, idx, packet, 0, packetLength)
                val nextIdx = idx + packetLength

                // Integrity check
                val checksumIndex = packet.size - 1
                val checksum = packet[checksumIndex]
                // A mismatch reports INVALID_PACKET and parsing moves on to the next packet.
                if (checksum == generateChecksum(packet, 0, checksumIndex)) {
                    // Parse all fields
                    val direction = packet[1]

                    // Check direction
                    if (direction == directionByte) {
                        val communicationState = packet[2].toUByte().toInt()
                        // For a minimal 4-byte packet the payload is an empty array, not null.
                        val payload: ByteArray? = Arrays.copyOfRange(packet, 3, checksumIndex)
                        // Check error state
                        notifyMessageReceived(payload, RSBLECommunicationState.convertFrom(communicationState.toByte()))
                    } else {
                        Logger.log("GATT: received invalid packet. direction is not correct.")
                        notifyMessageReceived(null, RSBLECommunicationState.INVALID_PACKET)
                    }

                } else {
                    Logger.log("GATT: received invalid packet. checksum is not match.")
                    notifyMessageReceived(null, RSBLECommunicationState.INVALID_PACKET)
                }

                // Reads the next length only while bytes remain; when nextIdx equals the size, idx
                // reaches the end and the loop condition fails.
                if (nextIdx < bytesToDecode.size) {
                    packetLength = bytesToDecode[nextIdx].toUByte().toInt()
                }
                idx = nextIdx
            }

            receiveBuffer.reset()
            // Offsets match between raw and descrambled bytes because scrambling works byte by
            // byte, so the raw tail can be copied from idx. In the example above, remain is 2.
            val remain = bytesToDecode.size - idx
            if (remain > 0) {
                // Keep the undecoded bytes; the whole buffer is decoded again on the next call
                receiveBuffer.write(receivedBytes, idx, remain)
            }
        }
    }

    companion object {
        // 0x81: direction marker of packets sent by the peripheral device
        const val directionByte: Byte = -127

        // 0x01: direction marker of packets sent to the peripheral device
        private const val hostDirectionByte: Byte = 0x01

        // length, direction, communication state and checksum bytes
        private const val MIN_PACKET_LENGTH = 4

        /**
         * The standard Bluetooth Client Characteristic Configuration descriptor UUID, written with
         * the enable value to turn on notifications.
         */
        private val CCC_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Sums the unsigned bytes of the given range and inverts the lowest byte of the sum.
         */
        private fun generateChecksum(bytes: ByteArray, offset: Int, length: Int): Byte {
            // The sum may pass 255; xor 0xff flips its low byte, and toByte drops the rest.
            // Example: 0xFF and 0x02 sum to 0x101, xor gives 0x1FE, and the result is 0xFE.
            var sum = 0
            for (i in offset until offset + length) {
                sum += bytes[i].toInt() and 0xff
            }
            return (sum xor 0xff).toByte()
        }
    }
}
