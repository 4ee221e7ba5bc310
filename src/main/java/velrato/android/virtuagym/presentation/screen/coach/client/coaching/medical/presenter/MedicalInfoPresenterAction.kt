/*
 * Callback for the medical info save chain, where the index picks the step: index 0 takes the
 * zipped save result as a Number, logs the save-clicked event and returns Unit, and any other
 * index takes that Unit and finishes the view.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter

import velrato.android.common.data.analytics.AnalyticsEvent

class MedicalInfoPresenterAction(private val presenter: MedicalInfoPresenter, private val index: Int) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        when (index) {
            0 -> {
                @Suppress("UNUSED_VARIABLE", "UNUSED_ANONYMOUS_PARAMETER") val unused = p1 as Number
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CLIENT_MEDICAL_STATUS_SAVE_CLICKED)
            }

            else -> {
                @Suppress("UNUSED_VARIABLE", "UNUSED_ANONYMOUS_PARAMETER") val unused = p1 as Unit
                presenter.view.finish()
            }
        }
    }
}
