/*
 * Lists every gender in enum order and resolves a gender to its shown name through the resource
 * retriever.
 */
package velrato.android.common.domain.model.gender

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/** The genders a user may give, and their names as the screens show them. */
class GenderRepository @Inject constructor() {

    /**
     * Must be injected before getName is called.
     */
    @Inject lateinit var resourceRetriever: ResourceRetriever

    fun getGenders(): List<Gender> = Gender.entries

    fun getName(gender: Gender?): String = resourceRetriever.getString(
        when (gender) {
            Gender.MALE -> R.string.gender_male
            Gender.FEMALE -> R.string.gender_female
            Gender.OTHER -> R.string.gender_other
            // A missing gender shows the same name as prefer not to say.
            Gender.PREFER_NOT_TO_SAY, null -> R.string.gender_prefer_not_to_say
        }
    )
}
