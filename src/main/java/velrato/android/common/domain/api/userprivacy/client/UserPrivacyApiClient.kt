package velrato.android.common.domain.api.userprivacy.client

/**
 * Retrofit endpoints of the platform API for user privacy; its callers add the calls they make.
 */
interface UserPrivacyApiClient
