/*
 * Static setters that fill a ClubRequesterRepository's lateinit fields once the instance exists;
 * each one writes a single field directly.
 */
package velrato.android.common.domain.api.club.repository;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.club.ClubMapper;

/** Sets the injected fields of a club requester. */
@DaggerGenerated
public final class ClubRequesterRepository_MembersInjector {
    /**
     * Private so it is never instantiated; only the static setters are called.
     */
    private ClubRequesterRepository_MembersInjector() {
    }

    /**
     * Assigns the club mapper field.
     */
    public static void injectClubMapper(ClubRequesterRepository instance, ClubMapper clubMapper) {
        instance.clubMapper = clubMapper;
    }

    /**
     * Assigns the Retrofit client field.
     */
    public static void injectRetrofitApiClient(ClubRequesterRepository instance, RetrofitApiClient retrofitApiClient) {
        instance.retrofitApiClient = retrofitApiClient;
    }

    /**
     * Assigns the user details field.
     */
    public static void injectUserDetails(ClubRequesterRepository instance, UserDetails userDetails) {
        instance.userDetails = userDetails;
    }
}
