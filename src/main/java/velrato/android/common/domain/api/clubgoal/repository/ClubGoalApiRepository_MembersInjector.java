/*
 * Static setters that fill a ClubGoalApiRepository's lateinit fields once the factory has built
 * it; each setter writes one field directly.
 */
package velrato.android.common.domain.api.clubgoal.repository;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;

/** Sets the injected fields of a club goal repository. */
@DaggerGenerated
public final class ClubGoalApiRepository_MembersInjector {
    /**
     * Private so it is never instantiated; only the static setters are called.
     */
    private ClubGoalApiRepository_MembersInjector() {
    }

    /**
     * Assigns the goal mapper field.
     */
    public static void injectClubGoalMapper(ClubGoalApiRepository instance, ClubGoalMapper clubGoalMapper) {
        instance.clubGoalMapper = clubGoalMapper;
    }

    /**
     * Assigns the user details field.
     */
    public static void injectUserDetails(ClubGoalApiRepository instance, UserDetails userDetails) {
        instance.userDetails = userDetails;
    }

    /**
     * Assigns the Retrofit client field.
     */
    public static void injectRetrofitApiClient(ClubGoalApiRepository instance, RetrofitApiClient retrofitApiClient) {
        instance.retrofitApiClient = retrofitApiClient;
    }
}
