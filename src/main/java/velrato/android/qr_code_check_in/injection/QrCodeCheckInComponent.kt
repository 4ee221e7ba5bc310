/*
 * Wires the QR check-in screen by hand. One ResourceRetriever and one UserDetails are built per
 * component and shared by the image loader's URL helper, the analytics, the club features, the
 * interactor and the presenter. inject sets the activity's fields and builds the presenter,
 * assigning its collaborators as properties. The activity calls it before it touches any of them.
 * Everything except the dialog factory is given the application context.
 */
package velrato.android.qr_code_check_in.injection

import android.app.Activity
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.qr_code_check_in.presentation.screen.model.QrCodeGeneratorInteractor
import velrato.android.qr_code_check_in.presentation.screen.presenter.QrCodeGeneratorPresenter
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity

/**
 * Hands the QR check-in screen what it is injected with, built for the application's context.
 */
class QrCodeCheckInComponent(private val activity: Activity) {

    /**
     * The shared helpers hold the application context, not the screen.
     */
    private val context = activity.applicationContext

    private val resourceRetriever = ResourceRetrieverImpl(context)

    private val userDetails = UserDetails().also {
        it.context = context
        it.resourceRetriever = resourceRetriever
    }

    fun inject(target: QrCodeGeneratorActivity) {
        target.imageLoader = ImageLoader(context).also {
            it.platformUrl = PlatformUrl().also { url -> url.resourceRetriever = resourceRetriever }
        }
        // Only the dialog factory is given the activity itself.
        target.dialogFactory = DialogFactory(activity)
        // Each inject builds a new presenter, and all its collaborators are set here before the
        // activity assigns presenter.view and calls loadData.
        target.presenter = QrCodeGeneratorPresenter().also { presenter ->
            presenter.cryptLib = CryptLib()
            presenter.analyticsInteractor = AnalyticsInteractor(context).also {
                it.userDetails = userDetails
                it.clubFeatures = ClubFeatures().also { features ->
                    features.userDetails = userDetails
                    features.context = context
                }
            }
            presenter.qrCodeGeneratorInteractor = QrCodeGeneratorInteractor().also {
                // A new credentials provider is created for each inject and is not shared with the
                // rest of the component.
                it.userCredentialsProvider = UserCredentialsProvider()
                it.userDetails = userDetails
                it.resourceRetriever = resourceRetriever
            }
            presenter.resourceRetriever = resourceRetriever
            presenter.clubRepository = ClubRepository().also { it.clubMapper = ClubMapper() }
            presenter.primaryColor = PrimaryColor()
            presenter.userDetails = userDetails
        }
    }
}
