package velrato.android.common.domain.api.group.client

/**
 * Retrofit endpoints of the platform API for group; its callers add the calls they make.
 */
interface GroupApiClient
