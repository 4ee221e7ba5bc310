/*
 * A static setter that Dagger uses to write a payment requester's mapper after the factory builds
 * it.
 */
package velrato.android.common.domain.api.iabpayment.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.domain.model.payment.IABPaymentMapper;

/** Sets the injected fields of a payment requester. */
@DaggerGenerated
public final class IABPaymentRequester_MembersInjector {
    /**
     * No instances; it has only static methods.
     */
    private IABPaymentRequester_MembersInjector() {
    }

    public static void injectMapper(IABPaymentRequester instance, IABPaymentMapper mapper) {
        instance.mapper = mapper;
    }
}
