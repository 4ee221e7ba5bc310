/*
 * Lists the database operations that can be injected; each overload takes one operation type and
 * fills its fields, as DatabaseComponentImpl shows.
 */
package velrato.android.common.injection.component

import velrato.android.common.domain.db.banner.operation.InsertBanners
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.db.clubsubscribedcontent.operation.ReplaceSubscribedContentForClubs
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.db.fooddefinition.operation.InsertOrUpdateFoodDefinitions

/**
 * Injects the database operations of the common data with their mappers.
 */
interface DatabaseComponent {
    fun inject(operation: InsertClubMembers)

    /**
     * DatabaseComponentImpl gives this operation three mappers at once.
     */
    fun inject(operation: InsertOrUpdateFoodDefinitions)

    fun inject(operation: InsertBanners)

    fun inject(operation: ReplaceClubGoalsForClub)

    fun inject(operation: ReplaceSubscribedContentForClubs)

    /**
     * InsertUser receives a UserDetails and a club member interactor rather than a mapper.
     */
    fun inject(operation: InsertUser)
}
