package velrato.android.common.domain.db.foodportion

import android.database.Cursor
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Food portion rows as one list to send.
 */
class FoodPortionJsonMapper @Inject constructor() {

    /** The portions of the cursor's rows (the cursor is closed); null when it has none. */
    fun toDownloadModelList(cursor: Cursor): FoodPortionListTransactionJson? =
        cursor.mapCursor(FoodPortionMapper()).takeIf { it.isNotEmpty() }?.let { FoodPortionListTransactionJson(it) }
}
