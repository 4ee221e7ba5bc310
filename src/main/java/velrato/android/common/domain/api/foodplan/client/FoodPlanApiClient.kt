package velrato.android.common.domain.api.foodplan.client

/**
 * Retrofit endpoints of the platform API for food plan; its callers add the calls they make.
 */
interface FoodPlanApiClient
