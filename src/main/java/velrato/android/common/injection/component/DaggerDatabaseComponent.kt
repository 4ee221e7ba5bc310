/*
 * Implements DatabaseComponent by setting each operation's fields by hand. The builder takes the
 * app-wide component and build() wraps it in DatabaseComponentImpl. Each inject call then creates
 * new mappers on the spot, and for InsertUser also a new UserDetails and club member chain.
 * Injecting the same operation twice replaces its objects with fresh ones.
 */
package velrato.android.common.injection.component

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.banner.operation.InsertBanners
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.db.clubsubscribedcontent.operation.ReplaceSubscribedContentForClubs
import velrato.android.common.domain.model.banner.BannerMapper
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import dagger.internal.DaggerGenerated
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.db.fooddefinition.operation.InsertOrUpdateFoodDefinitions
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.foodbarcode.FoodBarcodeMapper
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import velrato.android.common.domain.model.foodportion.FoodPortionMapper

/**
 * Builds the database operations' mappers on top of the app-wide component; nothing is cached.
 */
@DaggerGenerated
class DaggerDatabaseComponent {

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    class Builder {
        @JvmField
        var applicationComponent: ApplicationComponent? = null

        /**
         * Returns the builder for chaining; a second call replaces the earlier component.
         */
        fun applicationComponent(applicationComponent: ApplicationComponent): Builder {
            this.applicationComponent = applicationComponent
            return this
        }

        /**
         * Without a component, checkNotNull throws IllegalStateException naming
         * ApplicationComponent, so applicationComponent() must come before build().
         */
        fun build(): DatabaseComponent {
            return DatabaseComponentImpl(checkNotNull(applicationComponent) { "${ApplicationComponent::class.java.canonicalName} must be set" })
        }
    }

    /**
     * The app-wide component is read only by userDetails(); the mappers need nothing from it.
     */
    class DatabaseComponentImpl(@JvmField val applicationComponent: ApplicationComponent) : DatabaseComponent {

        override fun inject(operation: InsertClubMembers) {
            operation.mapper = ClubMemberMapper()
        }

        /**
         * Food definitions get three separate mappers, for definitions, portions and barcodes.
         */
        override fun inject(operation: InsertOrUpdateFoodDefinitions) {
            operation.foodDefinitionMapper = FoodDefinitionMapper()
            operation.foodPortionMapper = FoodPortionMapper()
            operation.foodBarcodeMapper = FoodBarcodeMapper()
        }

        override fun inject(operation: InsertBanners) {
            operation.mapper = BannerMapper()
        }

        override fun inject(operation: ReplaceClubGoalsForClub) {
            operation.clubGoalMapper = ClubGoalMapper()
        }

        override fun inject(operation: ReplaceSubscribedContentForClubs) {
            operation.mapper = ClubSubscribedContentMapper()
        }

        /**
         * Builds the membership chain inside out: first the repository with its own UserDetails
         * and member mapper, then the interactor holding a data mapper and that repository.
         */
        override fun inject(operation: InsertUser) {
            // This UserDetails and the repository's are two separate instances.
            operation.userDetails = userDetails()
            operation.clubMemberInteractor = ClubMemberInteractor().also {
                it.clubMemberDataMapper = ClubMemberDataMapper()
                it.clubMemberRepository = ClubMemberRepository().also { repository ->
                    repository.userDetails = userDetails()
                    repository.clubMemberMapper = ClubMemberMapper()
                }
            }
        }

        /**
         * Each call gives a new UserDetails, with the application context and resource retriever
         * set after construction.
         */
        private fun userDetails() = UserDetails().also {
            it.context = applicationComponent.applicationContext()
            it.resourceRetriever = applicationComponent.resourceRetriever()
        }
    }
}
