/*
 * Converts coach profiles between the API's JSON model and the CoachProfile domain object, in both
 * directions. When reading, fromJsonModel fills defaults for missing or unrecognised data, the
 * JsonModel overload casts before delegating to it, and fromJsonModels applies it to each item.
 * When writing, toJsonRequestBody builds the outgoing body and takes the club id from UserDetails
 * rather than from the profile.
 */
package velrato.android.coaching.domain.model.coachprofile

import velrato.android.coaching.domain.api.coachprofile.jsonmodel.CoachProfileJsonModel
import velrato.android.coaching.domain.api.coachprofile.requestbody.CoachProfileProductRequestBody
import velrato.android.coaching.domain.api.coachprofile.requestbody.CoachProfileRequestBody
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import javax.inject.Inject

class CoachProfileMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<CoachProfileJsonModel, CoachProfile>, Mapper.JsonRequestBodyMapper<CoachProfileRequestBody, CoachProfile> {

    @Inject lateinit var userDetails: UserDetails

    fun fromJsonModel(model: JsonModel): CoachProfile {
        // The cast throws ClassCastException if model is not a CoachProfileJsonModel.
        return fromJsonModel(model as CoachProfileJsonModel)
    }

    override fun fromJsonModel(jsonModel: CoachProfileJsonModel): CoachProfile {
        // When fromTechnicalValue returns null, the gender falls back to MALE.
        val gender = Gender.fromTechnicalValue(jsonModel.gender) ?: Gender.MALE
        // Skills for which fromTechnicalValue returns null are dropped, and a null list becomes an
        // empty one.
        val skills = jsonModel.skills?.mapNotNull {
            CoachSkill.fromTechnicalValue(it)
        }?.toMutableList() ?: mutableListOf()
        val products = jsonModel.products?.map { productJsonModel ->
            CoachProfileProduct(
                productJsonModel.name,
                productJsonModel.price?.toFloatOrNull(),
                productJsonModel.currency_sign
            )
        }?.toMutableList() ?: mutableListOf()
        // Only the value 1 turns the action link on, and any other value leaves it off.
        val isActionLinkEnabled = jsonModel.action_link_enabled == 1

        return CoachProfile(
            jsonModel.user_id,
            jsonModel.member_id,
            jsonModel.first_name,
            jsonModel.last_name,
            jsonModel.job_title,
            jsonModel.image,
            gender,
            jsonModel.bio,
            jsonModel.phone,
            jsonModel.email,
            jsonModel.link,
            jsonModel.action_link,
            jsonModel.action_link_label,
            isActionLinkEnabled,
            skills,
            products
        )
    }

    override fun toJsonRequestBody(coachProfile: CoachProfile): CoachProfileRequestBody {
        val clubId = UserDetails.getClubId()
        // Throws NullPointerException if the profile has no bio, so a bio must be set before the
        // profile is sent.
        val bio = coachProfile.bio!!
        val skills = coachProfile.skills.map { it.technicalValue }
        // Only the name and price of each product are sent, and the currency sign is left out.
        val products = coachProfile.products.map {
            CoachProfileProductRequestBody(it.name, it.price)
        }

        return CoachProfileRequestBody(
            clubId,
            coachProfile.jobTitle,
            bio,
            coachProfile.phone,
            coachProfile.email,
            coachProfile.link,
            coachProfile.thumbId,
            skills,
            products
        )
    }

    override fun fromJsonModels(jsonModels: List<CoachProfileJsonModel>): List<CoachProfile> {
        return jsonModels.map { fromJsonModel(it) }.toMutableList()
    }
}
