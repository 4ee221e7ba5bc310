package velrato.android.common.domain.api.media.client

/**
 * Retrofit endpoints of the platform API for poll; its callers add the calls they make.
 */
interface PollApiClient
