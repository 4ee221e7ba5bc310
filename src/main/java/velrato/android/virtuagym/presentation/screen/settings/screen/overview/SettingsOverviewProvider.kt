/*
 * Builds a fresh SettingsOverviewState snapshot from the sync worker status, the stored last API
 * error and the last sync timestamp. It also reads user details, club features and the lists of
 * connected devices, apps and services. Its dependencies use field injection, so injection must
 * finish before buildState is called; otherwise reading a lateinit field throws
 * UninitializedPropertyAccessException. Both the view model and SettingsOverviewAction call
 * buildState whenever the whole state needs refreshing.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import javax.inject.Inject

class SettingsOverviewProvider @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var connectionOverviewModel: ConnectionOverviewModel

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Every call reads current values again rather than caching them, so results follow changes in
     * prefs, sync status and club data.
     */
    fun buildState(): SettingsOverviewState {
        // Starts from DEFAULT, so any field not listed keeps its default. latestApiError is empty
        // when the pref is missing. isShowConnections is true if any of the three connection lists
        // has an item. isShowCaldavSettings equals isEmployee with a primary club and is true
        // without one. Example: a user with a primary club at a non-fitness club without community
        // gets isShowCoachClubSettings false. The same user at a fitness club gets true.
        return SettingsOverviewState.DEFAULT.copy(
            isSyncing = syncWorkerManager.isSyncRunning(SyncType.DEFAULT),
            latestApiError = VelratoAppBase.prefs.getStringOrDefault("latest_api_error", ""),
            lastSyncDate = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC).getMillis(),
            // Accounts on the company's own mail domains count as internal users
            isInternalUser = UserDetails.getEmail()?.let { it.contains("@company.example") || it.contains("@partner.example") } ?: false,
            isMetric = UserDetails.isMetric,
            isShowConnections = connectionOverviewModel.getDeviceItems().isNotEmpty() || connectionOverviewModel.getAppItems().isNotEmpty() || connectionOverviewModel.getServiceItems().isNotEmpty(),
            isActivityCalendarEnabled = clubFeatures.isActivityCalendarEnabled(),
            hasPrimaryClub = UserDetails.hasPrimaryClub(),
            isCoachClub = UserDetails.isCoachClub(),
            isEmployee = UserDetails.isEmployee(),
            isNonFitnessClub = ClubFeatures.isNonFitness(),
            isCommunityEnabled = clubFeatures.isCommunityEnabled(),
            isShowTrainingZonesSettings = !UserDetails.isMetric,
            isShowMarketingAgreementPreference = !UserDetails.isMetric,
            isShowCalendarSyncSettings = clubFeatures.isActivityCalendarEnabled(),
            isShowCaldavSettings = if (UserDetails.hasPrimaryClub()) UserDetails.isEmployee() else true,
            isShowCoachClubSettings = if (UserDetails.hasPrimaryClub()) !ClubFeatures.isNonFitness() || clubFeatures.isCommunityEnabled() else true,
        )
    }
}
