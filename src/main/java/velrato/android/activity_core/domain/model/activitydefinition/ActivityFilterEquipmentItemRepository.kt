package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.mapCursor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The equipment the stored activity definitions use, as the equipment filter's options: "no
 * equipment" first, then each piece by its key, named as the definitions name it, in name order.
 */
class ActivityFilterEquipmentItemRepository @Inject constructor() {

    @Inject lateinit var activityDefinitionMapper: ActivityDefinitionMapper
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Deleted definitions are left out, so their equipment never shows.
     */
    suspend fun getFilterEquipmentItems(): List<FilterEquipmentItem> {
        val definitions = SelectDatabaseOperation(
            SqlQueryBuilder().from(ActivityDefinitionTable.TABLE).where(ActivityDefinitionTable.DELETED).equalTo(0).build()
        ).execute().mapCursor(activityDefinitionMapper)
        // A definition lists its equipment's keys and names in the same order.
        val names = LinkedHashMap<String, String>()
        for (definition in definitions) {
            val keys = definition.equipmentKeys.orEmpty()
            val shown = definition.equipment.orEmpty().split(',').map { it.trim() }
            keys.forEachIndexed { index, key ->
                if (key.isNotBlank() && key != FilterEquipmentItem.WITHOUT_EQUIPMENT) {
                    // The first definition naming a key wins. Without a name at that position,
                    // "pull_up_bar" shows as "pull up bar".
                    names.getOrPut(key) { shown.getOrNull(index)?.takeIf { it.isNotEmpty() } ?: key.replace('_', ' ') }
                }
            }
        }
        // "No equipment" stays first, outside the sort. The rest sort by name, ignoring case.
        return listOf(FilterEquipmentItem(FilterEquipmentItem.WITHOUT_EQUIPMENT, resourceRetriever.getString(R.string.workouts_no_equipment))) +
            names.map { FilterEquipmentItem(it.key, it.value) }.sortedBy { it.name.lowercase() }
    }
}
