package velrato.android.virtuagym.domain.sync.worker

import velrato.android.libraries.bluetooth.BluetoothEnabler

// Index 0 creates the Bluetooth enabler; any other index combines the worker's lazy flag with the user's club state.
class FullSyncLazyFunction(private val worker: FitnessFullSyncWorker, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            // A new enabler is built on every call.
            0 -> BluetoothEnabler(worker.context)
            else -> worker.fullSyncRequired.value || worker.userDetails.hasClub()
        }
    }
}
