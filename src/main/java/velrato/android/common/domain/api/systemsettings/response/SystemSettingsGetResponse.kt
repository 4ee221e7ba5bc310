/*
 * Settings answer; its result is required, not nullable.
 */
package velrato.android.common.domain.api.systemsettings.response

import velrato.android.common.domain.api.systemsettings.jsonmodel.SystemSettingsJsonModel

data class SystemSettingsGetResponse(val result: SystemSettingsJsonModel)
