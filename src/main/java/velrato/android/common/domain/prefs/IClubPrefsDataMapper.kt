package velrato.android.common.domain.prefs

import velrato.android.common.domain.model.club.Club

/**
 * Keeps the user's primary club in the preferences: its settings, feature flags and home screen.
 */
interface IClubPrefsDataMapper {
    fun saveClub(club: Club)
}
