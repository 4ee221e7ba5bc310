package velrato.android.common.domain.api.user.client

/**
 * Retrofit endpoints of the platform API for user current; its callers add the calls they make.
 */
interface UserCurrentApiClient
