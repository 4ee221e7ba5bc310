package velrato.android.common.injection.component

import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.db.fooddefinition.operation.InsertOrUpdateFoodDefinitions

/**
 * Injects the database operations of the common data with their mappers.
 */
interface DatabaseComponent {
    fun inject(operation: InsertClubMembers)

    fun inject(operation: InsertOrUpdateFoodDefinitions)
}
