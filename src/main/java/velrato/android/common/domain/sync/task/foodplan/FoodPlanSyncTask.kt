/*
 * Syncs food plans between the local store and the server. getRemoteChanges may stop early when
 * the current club setup has nutrition switched off. Otherwise it clears all local plans on a
 * first sync and then runs the download. sendRequestForUnsyncedObject sends one local plan with a
 * PUT. It then either stores the returned plan id as the plan's remote id or, on a 420 status,
 * reports the plan as invalid and cleans it. The same injected interactor is handed out by
 * getSyncInteractor and supplies the last sync timestamp.
 */
package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.db.foodplan.operation.CleanAllFoodPlans
import velrato.android.common.domain.db.foodplan.operation.CleanFoodPlan
import velrato.android.common.domain.db.foodplan.operation.SetRemoteId
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.extensions.getValidResponseOrNull
import velrato.android.common.extensions.isStatus420
import velrato.android.common.extensions.mapResponseBody
import velrato.android.logging.Logger
import javax.inject.Inject

class FoodPlanSyncTask @Inject constructor(

) : SyncTask<FoodPlan>() {

    override val remoteSyncEnabled: Boolean = true

    @Inject lateinit var foodPlanSyncInteractor: FoodPlanSyncInteractor
    @Inject lateinit var downloadFoodPlans: DownloadFoodPlans
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject lateinit var foodPlanRequester: FoodPlanRequester

    private val dataMapper = FoodPlanDataMapper()

    override suspend fun getRemoteChanges(limit: Int) {
        // The FoodPlan is a valid feature anyway - disable it if the current club has deactivated
        // the Nutrition feature.
        if (UserDetails.hasPrimaryClub()
            && !syncPermissionInteractor.userDetails.isClubFeatureCheckSkipped()
            && !syncPermissionInteractor.userDetails.isFoodTrackerApp) {
            // This check only applies when the user has a primary club, the club feature check is
            // not skipped and this is not the food tracker app. In that case the sync returns
            // without downloading unless at least one club enables NUTRITION.
            if (!ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.NUTRITION)) {
                return
            }
        }

        // A last sync timestamp of 0 counts as a first sync, so every local plan is removed before
        // the download fills the store again.
        if (foodPlanSyncInteractor.getLastSyncTimestamp(null) == 0L) {
            CleanAllFoodPlans().execute()
        }

        downloadFoodPlans.execute()
    }

    override fun getSyncInteractor(): SyncableObjectInteractor<FoodPlan> {
        return foodPlanSyncInteractor
    }

    override suspend fun sendRequestForUnsyncedObject(foodPlan: FoodPlan) {
         // A missing or invalid response ends the method here without changing the local plan.
         val foodPlanResponse = foodPlanRequester.put(foodPlan)
            .getValidResponseOrNull() ?: return
         val remoteId : Long?  = foodPlanResponse.mapResponseBody {
             it.result.plan_id
        }

        // Only a positive plan_id counts as success. For example, 57 is stored through
        // SetRemoteId, while null or 0 falls through to the status check.
        if (remoteId  != null && remoteId > 0) {
            SetRemoteId(foodPlan, remoteId).execute()
        } else if (foodPlanResponse.isStatus420()) {
            // A 420 status is treated as rejected data: the macro values are logged, an exception
            // is reported and the plan is cleaned through CleanFoodPlan. Any other status leaves
            // the plan as it is.
            Logger.log("Food Plan protein " + foodPlan.protein +" | carbs " + foodPlan.carbs + " | fat " + foodPlan.fat)
            val exception = Throwable("Food Plan Send Unsycned Error - Invalid Data")
            Logger.logException(exception)

            val cleanFoodPlan = CleanFoodPlan(foodPlan)
            cleanFoodPlan.execute()

        }
    }
}
