package velrato.android.common.domain.api.clubmember.requester;

import dagger.internal.DaggerGenerated;

/** Makes club member requesters; their API client is set by the caller. */
@DaggerGenerated
public final class ClubMemberRequester_Factory {
    private ClubMemberRequester_Factory() {
    }

    /**
     * Returns an instance with apiClient unset; it must be injected before use.
     */
    public static ClubMemberRequester newInstance() {
        return new ClubMemberRequester();
    }
}
