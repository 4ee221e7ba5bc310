package velrato.android.common.domain.api.usercompact.client

/**
 * Retrofit endpoints of the platform API for user compact; its callers add the calls they make.
 */
interface UserCompactApiClient
