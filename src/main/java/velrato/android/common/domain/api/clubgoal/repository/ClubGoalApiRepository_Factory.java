package velrato.android.common.domain.api.clubgoal.repository;

import dagger.internal.DaggerGenerated;

/** Makes club goal repositories; their fields are set by the members injector. */
@DaggerGenerated
public final class ClubGoalApiRepository_Factory {
    private ClubGoalApiRepository_Factory() {
    }

    /**
     * Builds an instance with no fields set; the members injector must run before use.
     */
    public static ClubGoalApiRepository newInstance() {
        return new ClubGoalApiRepository();
    }
}
