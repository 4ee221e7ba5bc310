package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import rx.Single
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import javax.inject.Inject

/**
 * Brings a client without an account into the app: by the invitation the server mails the client,
 * or by the key with which the coach activates the account by hand.
 */
class CoachClientActivationInteractor @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    /** Fails for a client the server doesn't have yet, or when the server refuses. */
    fun sendInvite(client: CoachClient): Single<Unit> = Single.fromCallable {
        // The call blocks inside fromCallable, so it runs on the thread the Single is subscribed
        // on. A null memberId fails the Single before any request is made.
        val response = coachApiClient.coachClientApiClient.sendInvite(checkNotNull(client.memberId) { "The client isn't on the server yet" }).execute()
        check(response.isSuccessful) { "Invitation failed: ${response.code()}" }
    }

    fun requestActivationKey(client: CoachClient): Single<String> = Single.fromCallable {
        val response = coachApiClient.coachClientApiClient.requestActivation(checkNotNull(client.memberId) { "The client isn't on the server yet" }).execute()
        check(response.isSuccessful) { "Activation failed: ${response.code()}" }
        // A non-successful response or a body without activation_key fails the Single. Otherwise
        // the key is its value.
        checkNotNull(response.body()?.result?.activation_key) { "No activation key" }
    }
}
