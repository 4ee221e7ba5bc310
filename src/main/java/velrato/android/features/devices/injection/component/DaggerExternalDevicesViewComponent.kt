/*
 * Wires the Fitzone zone-selection bottom sheet by hand. inject gives the view a new presenter,
 * whose item interactor gets a new zone requester, whose networking factory gets the context, the
 * user and three providers. Each inject call builds this whole chain afresh, only the context and
 * resource retriever come from the app-wide component, and the owner argument is not kept.
 */
package velrato.android.features.devices.injection.component

import dagger.internal.DaggerGenerated
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.features.devices.domain.api.fitzone.zones.requester.FitzoneZoneRequester
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.FitzoneSelectionItemInteractor
import velrato.android.features.devices.presentation.widget.fitzone.selection.presenter.FitzoneSelectionPresenter
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider

/**
 * Builds what the external devices' views are injected with, on top of the app-wide component.
 */
@DaggerGenerated
class DaggerExternalDevicesViewComponent(
    private val applicationComponent: ApplicationComponent,
    @Suppress("UNUSED_PARAMETER") owner: Any
) : ExternalDevicesViewComponent {

    /**
     * Each call makes a new UserDetails with the app context and resource retriever set. Nothing
     * is cached between calls.
     */
    private fun userDetails() = UserDetails().also {
        it.context = applicationComponent.applicationContext()
        it.resourceRetriever = applicationComponent.resourceRetriever()
    }

    override fun inject(view: FitzoneSelectionBottomSheetContent) {
        val context = applicationComponent.applicationContext()
        // The presenter's UserDetails is set before the interactor chain, because the networking
        // factory below reads it back from the presenter.
        view.presenter = FitzoneSelectionPresenter().also { presenter ->
            presenter.userDetails = userDetails()
            presenter.zoneItemInteractor = FitzoneSelectionItemInteractor().also { interactor ->
                interactor.fitzoneZoneRequester = FitzoneZoneRequester().also { requester ->
                    requester.resourceRetriever = applicationComponent.resourceRetriever()
                    requester.microservicesNetworkingFactory = MicroservicesNetworkingFactory().also {
                        // Reusing the presenter's instance means the presenter and the networking
                        // factory share one UserDetails.
                        it.userDetails = presenter.userDetails
                        it.context = context
                        it.userCredentialsProvider = UserCredentialsProvider().also { provider -> provider.context = context }
                        // These two providers are built with no fields set, unlike the credentials
                        // provider, which gets the context.
                        it.certificateTransparencyProvider = CertificateTransparencyProvider()
                        it.appInformationProvider = AppInformationProvider()
                    }
                }
            }
        }
    }
}
