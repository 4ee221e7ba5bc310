package velrato.android.common.domain.api.mapping.client

/**
 * Retrofit endpoints of the platform API for mapping; its callers add the calls they make.
 */
interface MappingApiClient
