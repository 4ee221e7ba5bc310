package velrato.android.features.devices.domain.model.tanita.connection

import java.util.Locale

/**
 * Command variant for the MC780 model; declares nothing beyond its base class.
 */
class TNTRSCommandMC780 : TNTRSCommand() {

    /**
     * START_MEASURE carries the user's serial number, gender, figure, height and age under the
     * keys the measurement reports them with.
     */
    override fun create(commandType: CommandType, userInformation: TNTRSUserInformation?): ByteArray {
        val fields = mutableListOf<Any?>(commandType.name)
        if (commandType == CommandType.START_MEASURE && userInformation != null) {
            fields.addAll(
                listOf(
                    "ID", userInformation.serialNumber,
                    "GE", userInformation.gender.value,
                    "Bt", userInformation.figure.value,
                    "Hm", String.format(Locale.US, "%.1f", userInformation.height),
                    "AG", userInformation.age,
                )
            )
        }
        return fields.joinToString(",").toByteArray(Charsets.US_ASCII)
    }

    companion object
}
