package velrato.android.common.domain.api.userprofile.client

/**
 * Retrofit endpoints of the platform API for user profile; its callers add the calls they make.
 */
interface UserProfileApiClient
