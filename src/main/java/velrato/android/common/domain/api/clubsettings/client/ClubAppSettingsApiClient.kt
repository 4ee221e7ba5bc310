package velrato.android.common.domain.api.clubsettings.client

/**
 * Retrofit endpoints of the platform API for club app settings; its callers add the calls they make.
 */
interface ClubAppSettingsApiClient
