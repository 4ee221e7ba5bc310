/*
 * Declares a single check that decides whether user information is acceptable.
 */
package velrato.android.features.devices.domain.model.tanita.connection

interface TNTRSUserInformationValidator {
    // Validation

    fun validate(userInformation: TNTRSUserInformation?): Boolean
}
