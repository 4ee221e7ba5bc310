/*
 * Static setters that Dagger uses to write a FoodPlanRequester's mapper and Retrofit client after
 * the factory has built it.
 */
package velrato.android.common.domain.api.foodplan.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.foodplan.FoodPlanMapper;

/** Sets the injected fields of a food plan requester. */
@DaggerGenerated
public final class FoodPlanRequester_MembersInjector {
    /**
     * No instances; it has only static methods.
     */
    private FoodPlanRequester_MembersInjector() {
    }

    public static void injectMapper(FoodPlanRequester instance, FoodPlanMapper mapper) {
        instance.mapper = mapper;
    }

    public static void injectRetrofitApiClient(FoodPlanRequester instance, RetrofitApiClient retrofitApiClient) {
        instance.retrofitApiClient = retrofitApiClient;
    }
}
