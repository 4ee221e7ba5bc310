/*
 * Joined groups answer, typed for the shared list-result base; its result may be null.
 */
package velrato.android.common.domain.api.group.response

import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

data class GroupsGetResponse(override val result: List<GroupJsonModel>?) : GetResponseWithListResult<GroupJsonModel>()
