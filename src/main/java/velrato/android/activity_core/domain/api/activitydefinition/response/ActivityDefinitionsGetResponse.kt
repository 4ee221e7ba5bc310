/*
 * The Moshi shape of a definitions download. ActivityDefinitionApiRepository reads its nullable
 * result list with orEmpty.
 */
package velrato.android.activity_core.domain.api.activitydefinition.response

import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

data class ActivityDefinitionsGetResponse(override val result: List<ActivityDefinitionJsonModel>?) :
    GetResponseWithListResult<ActivityDefinitionJsonModel>()
