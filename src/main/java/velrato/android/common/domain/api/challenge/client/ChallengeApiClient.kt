package velrato.android.common.domain.api.challenge.client

/**
 * Retrofit endpoints of the platform API for challenge; its callers add the calls they make.
 */
interface ChallengeApiClient
