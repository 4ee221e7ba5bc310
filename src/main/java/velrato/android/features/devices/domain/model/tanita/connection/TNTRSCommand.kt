package velrato.android.features.devices.domain.model.tanita.connection

abstract class TNTRSCommand {

    public object Result

    /**
     * The kinds of command that can be sent to the device.
     */
    public enum class CommandType {
        RESET,
        CHANGE_MODE,
        SET_TARE,
        SET_GENDER,
        SET_FIGURE,
        SET_HEIGHT,
        SET_AGE,
        SET_ID,
        START_MEASURE,
        CANCEL,
    }

    /**
     * The payload of one command: its type, then the values it carries as comma-separated key and
     * value pairs, in ASCII.
     */
    abstract fun create(commandType: CommandType, userInformation: TNTRSUserInformation?): ByteArray

    public companion object
}
