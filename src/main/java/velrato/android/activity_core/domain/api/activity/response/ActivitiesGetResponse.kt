/*
 * The Moshi shape of the activity download: a nullable result list that callers read with orEmpty.
 */
package velrato.android.activity_core.domain.api.activity.response

import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

data class ActivitiesGetResponse(override val result: List<ActivityJsonModel>?) : GetResponseWithListResult<ActivityJsonModel>()
