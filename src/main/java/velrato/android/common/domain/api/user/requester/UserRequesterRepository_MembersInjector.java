/*
 * Static setters that Dagger uses to write a UserRequesterRepository's mapper, Retrofit client and
 * app package after it is constructed.
 */
package velrato.android.common.domain.api.user.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.AppPackage;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.user.UserMapper;

/** Sets the injected fields of a user requester. */
@DaggerGenerated
public final class UserRequesterRepository_MembersInjector {
    /**
     * No instances; it has only static methods.
     */
    private UserRequesterRepository_MembersInjector() {
    }

    public static void injectUserMapper(UserRequesterRepository instance, UserMapper userMapper) {
        instance.userMapper = userMapper;
    }

    /**
     * requestUser reaches the current-user endpoint through this client.
     */
    public static void injectRetrofitApiClient(UserRequesterRepository instance, RetrofitApiClient retrofitApiClient) {
        instance.retrofitApiClient = retrofitApiClient;
    }

    public static void injectAppPackage(UserRequesterRepository instance, AppPackage appPackage) {
        instance.appPackage = appPackage;
    }
}
