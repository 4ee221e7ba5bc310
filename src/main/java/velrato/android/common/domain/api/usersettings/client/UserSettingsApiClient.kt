package velrato.android.common.domain.api.usersettings.client

/**
 * Retrofit endpoints of the platform API for user settings; its callers add the calls they make.
 */
interface UserSettingsApiClient
