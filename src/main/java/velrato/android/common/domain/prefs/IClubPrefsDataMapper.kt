package velrato.android.common.domain.prefs

import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings

/**
 * Keeps the user's primary club in the preferences: its settings, feature flags and home screen.
 */
interface IClubPrefsDataMapper {
    /**
     * This stores the given club as the user's primary club: its settings, feature flags and home
     * screen.
     */
    fun saveClub(club: Club)

    /** Keeps the look of the primary club's custom home screen, leaving its other settings. */
    fun saveHomeScreenSettings(settings: CustomHomeScreenSettings)
}
