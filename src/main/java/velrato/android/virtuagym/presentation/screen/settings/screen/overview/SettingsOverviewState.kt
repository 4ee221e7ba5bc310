package velrato.android.virtuagym.presentation.screen.settings.screen.overview

/**
 * What the settings overview shows: the sync's state and outcome, the open dialog and which
 * entries the user's clubs and account allow.
 */
data class SettingsOverviewState(
    val dialogState: SettingsOverviewViewModel.DialogState,
    val isSyncing: Boolean,
    val latestApiError: String,
    val lastSyncDate: Long,
    val isInternalUser: Boolean,
    val isMetric: Boolean,
    val isShowConnections: Boolean,
    val isActivityCalendarEnabled: Boolean,
    val hasPrimaryClub: Boolean,
    val isCoachClub: Boolean,
    val isEmployee: Boolean,
    val isNonFitnessClub: Boolean,
    val isCommunityEnabled: Boolean,
    val isShowTrainingZonesSettings: Boolean,
    val isShowMarketingAgreementPreference: Boolean,
    val isShowCalendarSyncSettings: Boolean,
    val isShowCaldavSettings: Boolean,
    val isShowCoachClubSettings: Boolean,
) {
    companion object {
        /**
         * Arguments are positional, so their order must follow the constructor. This gives no
         * dialog, not syncing, no error, lastSyncDate 0 (never synced) and isMetric true, with
         * every other flag false.
         */
        val DEFAULT = SettingsOverviewState(
            SettingsOverviewViewModel.DialogState.NONE, false, "", 0, false, true, false, false, false,
            false, false, false, false, false, false, false, false, false,
        )
    }
}
