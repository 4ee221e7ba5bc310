package velrato.android.common.domain.api.clubgoal.client

/**
 * Retrofit endpoints of the platform API for club goal; its callers add the calls they make.
 */
interface ClubGoalApiClient
