package velrato.android.common.domain.api.clubsettings.response

import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel

/**
 * Body of the settings call; a null result is read as empty settings.
 */
data class ClubAppSettingsGetResponse(val result: ClubAppSettingsJsonModel?)
