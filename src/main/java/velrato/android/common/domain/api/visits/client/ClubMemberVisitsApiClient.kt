package velrato.android.common.domain.api.visits.client

/**
 * Retrofit endpoints of the platform API for club member visits; its callers add the calls they make.
 */
interface ClubMemberVisitsApiClient
