/*
 * Static setters that fill a requester's injected lateinit fields once the factory has built it.
 * Each one must be called before getUserSettings runs, since reading an unset lateinit field
 * throws.
 */
package velrato.android.common.domain.api.usersettings.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.usersettings.UserSettingsMapper;

/** Sets the injected fields of a user settings requester. */
@DaggerGenerated
public final class UserSettingsRequester_MembersInjector {
    /**
     * Private, so the class only serves its static methods.
     */
    private UserSettingsRequester_MembersInjector() {
    }

    /**
     * Gives getUserSettings the mapper that turns the JSON model into settings.
     */
    public static void injectMapper(UserSettingsRequester instance, UserSettingsMapper mapper) {
        instance.mapper = mapper;
    }

    public static void injectUserDetails(UserSettingsRequester instance, UserDetails userDetails) {
        instance.userDetails = userDetails;
    }

    /**
     * Gives getUserSettings the client it downloads the settings with.
     */
    public static void injectRetrofitApiClient(UserSettingsRequester instance, RetrofitApiClient retrofitApiClient) {
        instance.retrofitApiClient = retrofitApiClient;
    }
}
