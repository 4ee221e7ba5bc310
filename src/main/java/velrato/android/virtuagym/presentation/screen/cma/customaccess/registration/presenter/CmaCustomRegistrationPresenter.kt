package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter

import velrato.android.networking.api.ApiResourcesMicroservices

/**
 * The club app's registration: the primary button opens the platform's registration page, the
 * secondary one goes back to signing in.
 */
class CmaCustomRegistrationPresenter(private val view: View) {

    interface View {
        fun openPage(url: String)
        fun close()
    }

    /**
     * "register" is appended to the server URL directly, with no separator added.
     */
    fun onPrimaryButtonClicked() = view.openPage(ApiResourcesMicroservices.getServerUrl(false) + "register")

    fun onSecondaryButtonClicked() = view.close()
}
