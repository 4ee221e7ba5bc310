package velrato.android.common.domain.api.message.client

/**
 * Retrofit endpoints of the platform API for message; its callers add the calls they make.
 */
interface MessageApiClient
