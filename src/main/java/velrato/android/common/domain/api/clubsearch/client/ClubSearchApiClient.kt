package velrato.android.common.domain.api.clubsearch.client

/**
 * Retrofit endpoints of the platform API for club search; its callers add the calls they make.
 */
interface ClubSearchApiClient
