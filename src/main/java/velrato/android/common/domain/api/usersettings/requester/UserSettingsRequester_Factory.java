package velrato.android.common.domain.api.usersettings.requester;

import dagger.internal.DaggerGenerated;

/** Makes user settings requesters; their fields are set by the members injector. */
@DaggerGenerated
public final class UserSettingsRequester_Factory {
    private UserSettingsRequester_Factory() {
    }

    /**
     * The fields stay unset until the members injector fills them.
     */
    public static UserSettingsRequester newInstance() {
        return new UserSettingsRequester();
    }
}
