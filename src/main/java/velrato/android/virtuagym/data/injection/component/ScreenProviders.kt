/*
 * Wraps an ApplicationComponent and one Activity and constructs screen-level collaborators by
 * hand. App-wide pieces come from the component, while the navigation pieces hold the activity.
 * The methods call one another, so a single call can build a chain of several new objects.
 */
package velrato.android.virtuagym.data.injection.component

import android.app.Activity
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator

/**
 * Builds the objects most screens are injected with, for one activity; each call gives a new one.
 */
class ScreenProviders(private val applicationComponent: ApplicationComponent, private val activity: Activity) {

    fun userDetails() = UserDetails().also {
        it.context = applicationComponent.applicationContext()
        it.resourceRetriever = applicationComponent.resourceRetriever()
    }

    /**
     * Calls userDetails(), so this ClubFeatures holds a UserDetails distinct from any other
     * returned here.
     */
    fun clubFeatures() = ClubFeatures().also {
        it.userDetails = userDetails()
        it.context = applicationComponent.applicationContext()
    }

    /**
     * The interactor ends up with two separate UserDetails instances: one set directly and one
     * inside its ClubFeatures.
     */
    fun analyticsInteractor() = AnalyticsInteractor(applicationComponent.applicationContext()).also {
        it.userDetails = userDetails()
        it.clubFeatures = clubFeatures()
    }

    /**
     * Bound to the activity, unlike userDetails and imageLoader, which use the application
     * context.
     */
    fun externalActionHandler() = ExternalActionHandler().also { it.context = activity }

    fun navigator() = Navigator(activity).also { it.externalActionHandler = externalActionHandler() }

    /**
     * Builds deeplinkHandler, then a new navigator, then a new external action handler, all tied
     * to the same activity.
     */
    fun deeplinkHandler() = DeeplinkHandler().also { it.navigator = navigator() }

    fun imageLoader() = ImageLoader(applicationComponent.applicationContext()).also { it.platformUrl = applicationComponent.platformUrl() }

    fun resourceRetriever() = applicationComponent.resourceRetriever()

    fun userMapper() = UserMapper().also { it.userDetails = userDetails() }

    /**
     * Constructs a new FitnessApplicationComponentImpl on each call just to read the client.
     */
    fun retrofitApiClient() = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent).getRetrofitApiClient()
}
