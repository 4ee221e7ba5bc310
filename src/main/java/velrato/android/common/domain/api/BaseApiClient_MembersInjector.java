/*
 * Writes the two injected factories into a BaseApiClient's fields through static setters, one per
 * field; the private constructor means the class is never instantiated.
 */
package velrato.android.common.domain.api;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.MicroservicesNetworkingFactory;
import velrato.android.common.data.api.MonolithRetrofitFactory;

/** Sets the injected fields of a feature client. */
@DaggerGenerated
public final class BaseApiClient_MembersInjector {
    private BaseApiClient_MembersInjector() {
    }

    /**
     * Assigns directly, with no check; the two setters are independent, so either can run first.
     */
    public static void injectMonolithRetrofitFactory(BaseApiClient instance, MonolithRetrofitFactory monolithRetrofitFactory) {
        instance.monolithRetrofitFactory = monolithRetrofitFactory;
    }

    public static void injectMicroServicesNetworkingFactory(BaseApiClient instance, MicroservicesNetworkingFactory factory) {
        instance.microServicesNetworkingFactory = factory;
    }
}
