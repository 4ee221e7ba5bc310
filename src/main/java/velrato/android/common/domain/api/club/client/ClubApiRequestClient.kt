package velrato.android.common.domain.api.club.client

/**
 * Retrofit endpoints of the platform API for club request; its callers add the calls they make.
 */
interface ClubApiRequestClient
