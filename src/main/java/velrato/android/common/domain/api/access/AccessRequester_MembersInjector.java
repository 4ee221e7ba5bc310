/*
 * Static setters that fill an AccessRequester's lateinit fields after the instance exists. Each
 * method writes one field directly and nothing else, so a field stays uninitialized until its
 * setter runs.
 */
package velrato.android.common.domain.api.access;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.AppPackage;
import velrato.android.common.data.http.HttpRequester;
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser;
import velrato.android.common.domain.model.user.UserMapper;
import velrato.android.common.presentation.resource.ResourceRetriever;

/** Sets the injected fields of an access requester. */
@DaggerGenerated
public final class AccessRequester_MembersInjector {
    /**
     * Private so it is never instantiated; only the static setters are called.
     */
    private AccessRequester_MembersInjector() {
    }

    /**
     * Assigns the parser straight to the field, overwriting any earlier value.
     */
    public static void injectApiResponseParser(AccessRequester instance, UserCurrentApiResponseParser apiResponseParser) {
        instance.apiResponseParser = apiResponseParser;
    }

    /**
     * Same direct assignment for the user mapper.
     */
    public static void injectUserMapper(AccessRequester instance, UserMapper userMapper) {
        instance.userMapper = userMapper;
    }

    /**
     * Same direct assignment for the app package.
     */
    public static void injectAppPackage(AccessRequester instance, AppPackage appPackage) {
        instance.appPackage = appPackage;
    }

    /**
     * Same direct assignment for the HTTP requester.
     */
    public static void injectHttpRequester(AccessRequester instance, HttpRequester httpRequester) {
        instance.httpRequester = httpRequester;
    }

    /**
     * Same direct assignment for the resource retriever.
     */
    public static void injectResourceRetriever(AccessRequester instance, ResourceRetriever resourceRetriever) {
        instance.resourceRetriever = resourceRetriever;
    }
}
