package velrato.android.common.domain.db.foodportion

import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * Food portions sent to the server together, in one request.
 */
class FoodPortionListTransactionJson(val portions: List<FoodPortion>) : SyncableObject()
