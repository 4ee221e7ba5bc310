package velrato.android.virtuagym.presentation.screen.settings.screen.account

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.gender.Gender
import javax.inject.Inject

/** The account details: the user's name, email, birthday (as shown) and gender. */
data class SettingsAccountState(
    val name: String,
    val email: String,
    val birthday: String,
    val gender: Gender,
    val isPickingGender: Boolean = false,
)

/** Builds the account details from the signed-in user's stored profile. */
class SettingsAccountStateProvider @Inject constructor() {

    /**
     * This is field injection, so the value is set only after construction. Calling buildState()
     * before it is set throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var dateFormatter: DateFormatter

    /**
     * Every call reads the stored profile again and starts with the picker closed. A missing email
     * is shown as an empty string.
     */
    fun buildState(): SettingsAccountState = SettingsAccountState(
        name = UserDetails.fullName,
        email = UserDetails.getEmail().orEmpty(),
        birthday = dateFormatter.formatDate(UserDetails.birthdate),
        gender = UserDetails.getGender(),
    )
}
