package velrato.android.common.domain.api.habit.client

/**
 * Retrofit endpoints of the platform API for habits; its callers add the calls they make.
 */
interface HabitsApiClient
