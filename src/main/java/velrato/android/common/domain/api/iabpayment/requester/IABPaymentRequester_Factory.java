package velrato.android.common.domain.api.iabpayment.requester;

import dagger.internal.DaggerGenerated;

/** Makes payment requesters; their fields are set by the members injector. */
@DaggerGenerated
public final class IABPaymentRequester_Factory {
    private IABPaymentRequester_Factory() {
    }

    /**
     * The injected fields are unset; set them before put is called.
     */
    public static IABPaymentRequester newInstance() {
        return new IABPaymentRequester();
    }
}
