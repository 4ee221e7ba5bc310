/*
 * Fills the fields of a heart-rate box view by hand, reading the context and resource retriever
 * from the application component.
 */
package velrato.android.features.heartrate.injection

import android.view.View
import dagger.internal.DaggerGenerated
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView

/**
 * Builds what the heart-rate box is injected with, on top of the app-wide component.
 */
@DaggerGenerated
class DaggerHeartRateViewComponent(
    private val applicationComponent: ApplicationComponent,
    @Suppress("UNUSED_PARAMETER") view: View
) : HeartRateViewComponent {

    override fun inject(view: HeartRateBoxView) {
        view.clubFeatures = ClubFeatures()
        // A new UserDetails is created on each inject and wired with the application context and
        // resource retriever, so two injected views never share one instance.
        view.userDetails = UserDetails().also {
            it.context = applicationComponent.context()
            it.resourceRetriever = applicationComponent.resourceRetriever()
        }
    }
}
