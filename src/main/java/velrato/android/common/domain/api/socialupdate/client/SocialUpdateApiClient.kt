package velrato.android.common.domain.api.socialupdate.client

/**
 * Retrofit endpoints of the platform API for social update; its callers add the calls they make.
 */
interface SocialUpdateApiClient
