package velrato.android.common.domain.api.foodplan.requester;

import dagger.internal.DaggerGenerated;

/** Makes food plan requesters; their fields are set by the members injector. */
@DaggerGenerated
public final class FoodPlanRequester_Factory {
    private FoodPlanRequester_Factory() {
    }

    /**
     * The injected fields are still unset; inject them before use.
     */
    public static FoodPlanRequester newInstance() {
        return new FoodPlanRequester();
    }
}
