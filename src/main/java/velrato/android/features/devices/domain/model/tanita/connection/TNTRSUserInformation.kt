/*
 * Holds the user's serial number, age, height, gender and figure, starting as null, 0, 0.0, MALE
 * and AUTO. isValid defers to an optional validator.
 */
package velrato.android.features.devices.domain.model.tanita.connection

class TNTRSUserInformation @JvmOverloads constructor(withVelratoSettings: Int = 0) {

    enum class Gender(val value: Int) {
        MALE(1),
        FEMALE(2);

        companion object
    }

    enum class Figure(val value: Int) {
        STANDARD(0),
        ATHLETE(2),
        AUTO(5);

        companion object
    }

    var serialNumber: String? = null
    var age: Int = 0
    var height: Double = 0.0
    var gender: Gender = Gender.MALE
    var figure: Figure = Figure.AUTO



    val validator: TNTRSUserInformationValidator? = null

    // Helpers

    fun isValid(): Boolean {
        // Returns the validator's verdict, or true when no validator is set.
        return (validator?.let {
            validator.validate(this@TNTRSUserInformation)
        } ?: true)
    }
}
