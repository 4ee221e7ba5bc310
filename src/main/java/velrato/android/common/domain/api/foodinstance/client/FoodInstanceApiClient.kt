package velrato.android.common.domain.api.foodinstance.client

/**
 * Retrofit endpoints of the platform API for food instance; its callers add the calls they make.
 */
interface FoodInstanceApiClient
