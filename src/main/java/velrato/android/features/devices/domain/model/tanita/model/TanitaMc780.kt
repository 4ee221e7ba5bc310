/*
 * Describes the MC780 scale as a syncable Bluetooth body-metric device. The name, MAC address and
 * last sync time come from app preferences under "device.tanita_mc780." keys. Name and MAC default
 * to an empty string, and the last sync defaults to 0 millis. The display name and images come
 * from app resources. Discovery matches advertised names against namePattern, and no runtime
 * permissions are requested.
 */
package velrato.android.features.devices.domain.model.tanita.model

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class TanitaMc780 @Inject constructor() : BluetoothDevice(), ExternalConnection.Syncable, ExternalConnection.BodyMetricTrackable {

    /**
     * Both lateinit fields must be assigned before checkPackageManager or resourceName is used.
     * Otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var packageManager: PackageManager

    lateinit var resourceRetriever: ResourceRetriever

    override val name: String
        get() = VelratoAppBase.prefs.getStringOrDefault("device.tanita_mc780.name", "")

    override fun checkPackageManager(): Boolean {
        // True only on hardware that reports Bluetooth Low Energy support.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    override val resourceName: String
        get() = resourceRetriever.getString(R.string.tanita_mc780)

    override val model: Model
        get() = Model.TANITA_MC780

    override val namePattern: String
        get() = "(?i).*TNMD.*"

    override val macAddress: String
        get() = VelratoAppBase.prefs.getStringOrDefault("device.tanita_mc780.mac_address", "")

    override val lastSyncTime: Timestamp
        get() = Timestamp.Factory.fromMillis(VelratoAppBase.prefs.preferences.getLong("device.tanita_mc780.last_sync", 0))

    override val additionalInfo: String?
        get() = null

    override val subtitleResourceId: Int
        get() = R.string.inbody_570_subtitle

    override val logoResourceId: Int
        get() = R.drawable.tanita_logo

    override val imageResourceId: Int
        get() = R.drawable.tanita_device_image

    override val requiredPermissions: Array<String>
        get() = emptyArray()

    override val isSyncSupported: Boolean
        get() = true

    /**
     * Reports exactly one origin: the technical name of this model's external origin.
     */
    override fun getBodyMetricConnections(): Array<String> = arrayOf(model.externalOrigin.technicalName)

    companion object
}
