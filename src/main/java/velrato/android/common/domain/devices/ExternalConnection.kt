package velrato.android.common.domain.devices

import velrato.android.common.data.unit.Timestamp

/**
 * The kinds of outside source the app takes data from.
 */
interface ExternalConnection {

    /**
     * A source whose data the app syncs.
     */
    interface Syncable {
        val lastSyncTime: Timestamp
    }

    /**
     * A source of body metrics; its origins are remembered once it is connected.
     */
    interface BodyMetricTrackable {
        /**
         * Gives the origin names that are remembered once the source is connected.
         */
        fun getBodyMetricConnections(): Array<String>
    }
}
