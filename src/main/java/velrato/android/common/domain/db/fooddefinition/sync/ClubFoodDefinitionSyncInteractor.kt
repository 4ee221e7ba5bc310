/*
 * Stores and reads the last sync time for club food definitions in the shared sync preferences
 * under the FOOD_DEFINITION_CLUB key. Both methods ignore clubId, so every club shares the one
 * timestamp held under that key.
 */
package velrato.android.common.domain.db.fooddefinition.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import javax.inject.Inject

class ClubFoodDefinitionSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodDefinition>() {
    override fun getLastSyncTimestamp(clubId: Long?): Long {
        return VelratoAppBase.syncPrefs.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.FOOD_DEFINITION_CLUB.getKey())
    }

    override fun updateSyncTimestamp(timestamp: Long, clubId: Long?) {
        VelratoAppBase.syncPrefs.setTimestamp(timestamp, CommonSyncTimestampTracker.Options.FOOD_DEFINITION_CLUB.getKey())
    }
}
