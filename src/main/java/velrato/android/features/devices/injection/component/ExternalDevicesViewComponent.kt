package velrato.android.features.devices.injection.component

import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent

/**
 * Injects the external devices' views, asked for as
 * `CommonInjector.componentFactory.create(ExternalDevicesViewComponent::class, view)`.
 */
interface ExternalDevicesViewComponent {

    /**
     * Fills the sheet's injected members; the sheet must call this before it reads any of them.
     */
    fun inject(view: FitzoneSelectionBottomSheetContent)
}
