/*
 * Holds one coach's profile and works out its display and contact flags once, when the object is
 * built.
 */
package velrato.android.coaching.domain.model.coachprofile

import velrato.android.common.domain.model.gender.Gender
import java.io.Serializable

data class CoachProfile(
    val userId: Long,
    val memberId: Long,
    val firstName: String,
    val lastName: String,
    val jobTitle: String,
    val thumbId: String?,
    val gender: Gender,
    val bio: String?,
    val phone: String?,
    val email: String?,
    val link: String?,
    val action_link: String?,
    val action_link_label: String?,
    val action_link_enabled: Boolean,
    val skills: List<CoachSkill>,
    val products: List<CoachProfileProduct>
) : Serializable {

    /**
     * Joins the names with one space, so "Ana" and "Ruiz" give "Ana Ruiz", and an empty lastName
     * leaves a trailing space.
     */
    val fullName = "$firstName $lastName"

    val hasPhone: Boolean = !phone.isNullOrEmpty()

    val hasEmail: Boolean = !email.isNullOrEmpty()

    val hasLink: Boolean = !link.isNullOrEmpty()

    /**
     * An empty string counts as missing, so a profile whose phone is "" and whose email and link
     * are null has no contact information.
     */
    val hasContactInformation: Boolean = hasPhone || hasEmail || hasLink
}
