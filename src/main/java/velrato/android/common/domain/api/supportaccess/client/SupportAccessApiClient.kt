package velrato.android.common.domain.api.supportaccess.client

/**
 * Retrofit endpoints of the platform API for support access; its callers add the calls they make.
 */
interface SupportAccessApiClient
