/*
 * Current-user answer; both UserRequesterRepository and the parser throw on a null result.
 */
package velrato.android.common.domain.api.user.response

import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel

data class UserGetResponse(val result: UserJsonModel?)
