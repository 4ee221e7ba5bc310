/*
 * Routes the results of the coach client activation flow by an integer variant: variants 0 and 2
 * report a failure, variant 1 handles a sent invite, variant 3 publishes the activation on a bus,
 * and any other value opens the manual activation web view. Variant 1 sets variant 3 as the
 * success callback of its client update, so the bus event only follows a completed update.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.extensions.applySchedulers
import android.content.Intent

import velrato.android.coaching.domain.db.client.operation.UpdateCoachClient
import velrato.android.common.data.CoroutineBus
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.pro.duplex.R

/**
 * Callbacks of [ActivateCoachClientPresenter]; [variant] selects which one runs.
 */
class ActivateCoachClientHandler(
    val presenter: ActivateCoachClientPresenter,
    val variant: Int
) : (Any?) -> Unit {

    /**
     * The result argument is read only by the fallback branch; the numbered branches ignore it.
     */
    override fun invoke(result: Any?) {
        val presenter = presenter
        when (variant) {
            0 -> {
                presenter.view.hideLoading()
                presenter.view.showErrorMessage()
            }
            1 -> {
                presenter.view.hideLoading()
                presenter.coachClientRepository.clear()
                val view = presenter.view
                // Both the client and its email must be non-null, or this line throws before the
                // dialog is shown.
                val email = presenter.client!!.email!!
                val format = view.resources.getString(R.string.invite_email_sent_to)
                val message = String.format(format, email)
                view.dialogFactory.createMessageDialog(message).show()
                val client = presenter.client
                if (client != null) {
                    // Marks the client as invited and activated, then saves it through the data
                    // mapper before UpdateCoachClient runs on the same object.
                    client.inviteTimestamp = Timestamp.now()
                    val interactor = presenter.coachClientActivationInteractor
                    client.activationTimestamp = Timestamp.now()
                    client.activated = true
                    interactor.coachClientDataMapper.save(client)
                    val mapper = interactor.coachClientDataMapper.coachClientMapper
                    // The subscription is added to presenter.subscriptions; on success it runs
                    // variant 3 of this handler.
                    val subscription = UpdateCoachClient(client, mapper).execute().applySchedulers().subscribeOnSuccess(ActivateCoachClientHandler(presenter, 3))
                    presenter.subscriptions.add(subscription)
                }
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CLIENT_PROFILE_ACTIVATION_SENT)
            }
            2 -> {
                presenter.view.hideLoading()
                presenter.view.showErrorMessage()
            }
            // Publishes on the presenter's scope, and only while a client is set.
            3 -> {
                if (presenter.client != null) {
                    CoroutineBus.publish(ActivateClientBus.activateClient, Unit, presenter.presenterScope)
                }
            }
            else -> {
                // The result must be the activation key String; any other type throws
                // ClassCastException here.
                val activationKey = result as String
                presenter.view.hideLoading()
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CLIENT_PROFILE_ACTIVATION_MANUAL)
                val navigator = presenter.navigator
                val intent = Intent(navigator.activity, ActivateCoachClientWebViewActivity::class.java)
                intent.putExtra("extra_activation_key", activationKey)
                // 10 is the request code of the activation web view
                navigator.startActivityForResult(intent, 10, null)
            }
        }
    }
}
