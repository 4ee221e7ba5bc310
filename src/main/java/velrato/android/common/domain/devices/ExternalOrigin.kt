package velrato.android.common.domain.devices

import java.util.Locale

enum class ExternalOrigin(val technicalName: String) {
    HEALTH_CONNECT("health_connect"),                 // Google abstraction layer for accessing different wearables
    APPLE_HEALTH_KIT("healthkit"),                    // Apple abstraction layer for accessing different wearables
    NEO_HEALTH_ONE("neo_health_one"),                 // body scanner from neo
    NEO_HEALTH_GO("neo_health_go"),                   // body scanner from neo
    NEO_HEALTH_ONYX("neo_health_onyx"),               // body scanner from neo
    NEO_HEALTH_ONYX_SE("neo_health_onyx_se"),         // body scanner from neo
    NEO_HEALTH_PULSE("neo_health_pulse"),             // body scanner from neo
    NEO_HEALTH_BEAT("neo_health_beat"),               // body scanner from neo
    POLAR("polar"),                                   // heart rate sensor from polar partner
    GARMIN("garmin"),                                 // heart rate sensor from garmin partner
    MYZONE("myzone"),                                 // heart rate sensor from myzone partner
    OTHER("other"),                                   // heart rate sensor from another supplier
    FOD_VIDEO("fod_video"),
    INBODY_570("inbody_570"),                         // body scanner from inBody
    INBODY_570_CLASSIC("inbody_570_classic"),         // body scanner from inBody
    ACCUNIQ_BC380("accuniq_bc380"),                   // body scanner from accuniq
    TANITA_MC780("tanita_mc780");                     // scales from tanita

    /**
     * Serialised and logged values use the technical name, not the enum constant name.
     */
    override fun toString() = technicalName

    companion object {
        /**
         * Null or empty input yields null without scanning. Matching is case-insensitive on the
         * input side only, because every technical name is already lower case; an unknown name
         * also yields null.
         */
        fun fromTechnicalName(name: String?): ExternalOrigin? {
            if (name.isNullOrEmpty()) {
                return null
            }

            // Locale.ENGLISH keeps lowercasing stable on devices with a Turkish locale, where "I"
            // would otherwise not map to "i".
            val lowerCaseName = name.lowercase(Locale.ENGLISH)
            return values().find { it.technicalName == lowerCaseName }
        }
    }
}
