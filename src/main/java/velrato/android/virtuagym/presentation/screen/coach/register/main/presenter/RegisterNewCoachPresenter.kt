/*
 * Sends a new coach's registration to the server. After onViewCreated subscribes to the bus's
 * basic-info flow, each event calls register, which reads the details from the view, shows
 * progress and makes the API call through an Rx Single. A successful response hides the progress
 * and ends the screen, while any failure goes to the error handler.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import rx.Single
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.registration.CoachRegistrationJsonModel
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import javax.inject.Inject

/**
 * The coach registration: once the basic info step is done it sends the registration; a failure
 * shows the server's message and stops the progress.
 */
class RegisterNewCoachPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Implemented by the activity: it supplies the entered details and shows progress, errors and
     * completion.
     */
    interface View {
        fun basicInfo(): CoachRegistrationJsonModel
        fun showProgress()
        fun hideProgress()
        fun showError(message: String?)
        fun onRegistered()
    }

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var registerNewCoachBus: RegisterNewCoachBus

    lateinit var view: View

    fun onViewCreated() {
        // Every basic-info event triggers a fresh registration, so two Continue taps in a row send
        // two requests.
        registerNewCoachBus.subscribe(RegisterNewCoachBus.basicInfoEvents) { register() }
    }

    fun register() {
        // The details are read before the background call starts, so text edited during the
        // request does not change what is sent.
        val registration = view.basicInfo()
        view.showProgress()
        Single.fromCallable {
            // A blocking Retrofit call inside the callable, so the thread it runs on is set by
            // applySchedulers.
            val response = coachApiClient.coachRegistrationApiClient.register(registration).execute()
            // A non-2xx response throws, which sends it down the error path; a 422 status, for
            // example, becomes "Registration failed: 422".
            check(response.isSuccessful) { "Registration failed: ${response.code()}" }
        }.applySchedulers()
            .subscribe({ hideProgress(); view.onRegistered() }, { RegisterNewCoachErrorHandler(this, 1).call(it) })
    }

    /**
     * Public so the error handler can reach the view through this presenter.
     */
    fun showError(message: String?) = view.showError(message)

    fun hideProgress() = view.hideProgress()
}
