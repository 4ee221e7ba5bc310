package velrato.android.common.domain.api.fitpoints.client

/**
 * Retrofit endpoints of the platform API for fitpoints; its callers add the calls they make.
 */
interface FitpointsApiClient
