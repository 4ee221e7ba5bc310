/*
 * The card calls load to decide whether it shows, and calls sendInvite or activateManually from
 * its buttons. load stores the selected client in client, which both actions need; until load has
 * set it, they return at once. Each action shows loading, runs the interactor's Single with
 * applySchedulers, and hands success or failure to an ActivateCoachClientHandler built with this
 * presenter and a number.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.CoachClientActivationInteractor
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import javax.inject.Inject

/**
 * The activation card's presenter: for a selected client without an account, sends the
 * invitation or fetches the key to activate the account by hand; [ActivateCoachClientHandler]
 * handles the answers.
 */
class ActivateCoachClientPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientActivationInteractor: CoachClientActivationInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var activateClientBus: ActivateClientBus

    @Inject
    lateinit var navigator: Navigator

    lateinit var view: ActivateCoachClientCard

    var client: CoachClient? = null

    /**
     * Holds the running requests so they can be unsubscribed together.
     */
    val subscriptions = CompositeSubscription()

    /** Shows the card for a selected client without an account of their own, else hides it. */
    fun load() {
        presenterScope.launch {
            client = coachClientRepository.getSelectedClient()
            // Copied to a local variable so the null check can smart-cast; the property is a var.
            val client = client
            // A linked client already has an account, so the card hides.
            if (client != null && !client.isLinked) view.showClient(client) else view.hide()
        }
    }

    fun sendInvite() {
        // With no client loaded yet, there is nothing to send.
        val client = client ?: return
        view.showLoading()
        subscriptions.add(
            coachClientActivationInteractor.sendInvite(client).applySchedulers()
                .subscribe({ ActivateCoachClientHandler(this, 1).invoke(it) }, { ActivateCoachClientHandler(this, 0).invoke(it) })
        )
    }

    fun activateManually() {
        val client = client ?: return
        view.showLoading()
        subscriptions.add(
            coachClientActivationInteractor.requestActivationKey(client).applySchedulers()
                .subscribe({ ActivateCoachClientHandler(this, 4).invoke(it) }, { ActivateCoachClientHandler(this, 2).invoke(it) })
        )
    }
}
