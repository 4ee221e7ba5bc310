package velrato.android.common.domain.api.fooddefinition.client

/**
 * Retrofit endpoints of the platform API for food definition; its callers add the calls they make.
 */
interface FoodDefinitionApiClient
