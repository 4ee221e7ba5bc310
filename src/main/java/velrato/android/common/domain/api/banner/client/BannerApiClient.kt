package velrato.android.common.domain.api.banner.client

/**
 * Retrofit endpoints of the platform API for banner; its callers add the calls they make.
 */
interface BannerApiClient
