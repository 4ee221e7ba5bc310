/*
 * Checks user information against fixed limits before a measurement. validate rejects null input
 * and any serial number that is not exactly 16 digits. It also rejects an age outside 6..99, a
 * height outside 90.0..249.9 and the AUTO figure. The companion's init block builds a sample
 * object field by field and keeps each new value only while isValid holds.
 */
package velrato.android.features.devices.domain.model.tanita.connection

class TNTRSUserInformationValidatorMC780 : TNTRSUserInformationValidator {

    // Lifecycle

    companion object {
        /**
         * Runs once, when the companion is first initialized. It assigns each field in turn and
         * reverts that field if isValid turns false.
         */
        init {
            // Set each value in turn, restoring the previous one when the information is not valid

            // Serial number
            val validInformation = TNTRSUserInformation(0)
            val previousSerialNumberValue = validInformation.serialNumber
            // Sixteen digits, the only serial length validate accepts.
            validInformation.serialNumber = "0000000000000000"
            if (!validInformation.isValid()) {
                validInformation.serialNumber = previousSerialNumberValue
            }

            // Age
            val previousAgeValue = validInformation.age
            // The lowest age and height the validator allows.
            validInformation.age = 6
            if (!validInformation.isValid()) {
                validInformation.age = previousAgeValue
            }

            // Height
            val previousHeightValue = validInformation.height
            validInformation.height = 90.0
            if (!validInformation.isValid()) {
                validInformation.height = previousHeightValue
            }

            // Gender
            val previousGenderValue = validInformation.gender
            validInformation.gender = TNTRSUserInformation.Gender.MALE
            if (!validInformation.isValid()) {
                validInformation.gender = previousGenderValue
            }

            // Figure
            val previousFigureValue = validInformation.figure
            // STANDARD is chosen because validate rejects the default AUTO.
            validInformation.figure = TNTRSUserInformation.Figure.STANDARD
            if (!validInformation.isValid()) {
                validInformation.figure = previousFigureValue
            }

            // Valid information
            val isValid = validInformation.isValid()
        }
    }

    // Validation

    override fun validate(userInformation: TNTRSUserInformation?): Boolean {
        if (userInformation == null) {
            return false
        }
        val serialNumber = userInformation.serialNumber

        // Check serial number
        if (serialNumber == null || serialNumber.length == 0) {
            return false
        }

        // Character.isDigit also accepts digits from other Unicode scripts, not just ASCII 0 to 9.
        for (i in 0 until serialNumber.length) {
            if (!Character.isDigit(serialNumber.get(i))) {
                return false
            }
        }

        if (serialNumber.length != 16) {
            // Reached only by an all-digit string of the wrong length, e.g. "123".
            return false
        }

        // Check age
        if (userInformation.age !in 6..99) {
            // The range is inclusive, so 6 and 99 pass, while 5 and 100 fail.
            return false
        }

        // Check height
        if (userInformation.height !in 90.0..249.9) {
            // Both ends are inclusive, so 249.9 passes, while 250.0 and 89.9 fail.
            return false
        }

        // Check figure
        if (userInformation.figure == TNTRSUserInformation.Figure.AUTO) {
            // Gender is never checked, so MALE and FEMALE both pass. Only STANDARD or ATHLETE
            // figures get through.
            return false
        }

        return true
    }
}
