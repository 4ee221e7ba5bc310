package velrato.android.common.data.http;

import dagger.internal.DaggerGenerated;

/** Sets the injected fields of an HTTP requester: it has none. */
@DaggerGenerated
public final class HttpRequester_MembersInjector {
    private HttpRequester_MembersInjector() {
    }

    /**
     * Empty because HttpRequester has no injected fields.
     */
    public static void inject(HttpRequester instance) {
    }
}
