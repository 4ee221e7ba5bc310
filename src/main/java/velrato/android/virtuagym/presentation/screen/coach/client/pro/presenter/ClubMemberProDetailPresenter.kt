/*
 * Holds the pro editor's state: the loaded client, the switch value and the two picked dates. The
 * activity sets view and then calls load. load reads the client, seeds isPro from its premium flag
 * and hands the client to the view, whose showClient runs onProChecked once. Date picks arrive
 * through the update methods. save sends the current state, and only if the server accepts it does
 * it store the new premium flag and clear the repository.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter

import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.client.ClubMemberProJsonModel
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import javax.inject.Inject

/**
 * The coach's editor of a club member's pro membership: whether the member is pro, since when and
 * until when. Save sends it to the server and keeps the member's pro flag on the client's row.
 */
class ClubMemberProDetailPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    /**
     * Set by the activity before load; every method here uses it.
     */
    lateinit var view: ClubMemberProDetailActivity

    var client: CoachClient? = null
    var isPro = false
    /**
     * load does not fill the dates, so both stay null until the coach picks a day, and save then
     * sends null for them.
     */
    var proActivatedSince: Timestamp? = null
    var proExpiresAfter: Timestamp? = null

    suspend fun load(localMemberId: Long) {
        // With no stored client the screen closes and nothing else is set; view.finish() only
        // supplies the Unit return.
        val found = coachClientRepository.findById(localMemberId) ?: return view.finish()
        client = found
        isPro = found.isPremium
        view.showClient(found)
    }

    fun updateProActivatedSince(timestamp: Timestamp) {
        proActivatedSince = timestamp
        view.showActivatedSince(timestamp)
    }

    fun updateProExpiresAfter(timestamp: Timestamp) {
        proExpiresAfter = timestamp
        view.showExpiresAfter(timestamp)
    }

    /** The pro switch: shows or hides the pro details, and the date fields take taps only while on. */
    fun onProChecked(isChecked: Boolean) {
        isPro = isChecked
        if (isChecked) {
            view.run {
                // The icon starts hidden at zero scale and pops in after 200 ms with an overshoot,
                // while the container and description fade in at once.
                binding.proIcon.alpha = 0.0f
                binding.proIcon.scaleX = 0.0f
                binding.proIcon.scaleY = 0.0f
                binding.proIcon.animate().alpha(1.0f).scaleY(1.0f).scaleX(1.0f).setStartDelay(200L)
                    .setInterpolator(OvershootInterpolator(3.0f)).setDuration(200L).start()
                binding.proContainer.alpha = 0.0f
                binding.proContainer.scaleX = 0.8f
                binding.proContainer.scaleY = 0.8f
                binding.proContainer.animate().alpha(1.0f).scaleY(1.0f).scaleX(1.0f).setDuration(200L).start()
                binding.proDescription.alpha = 0.0f
                binding.proDescription.animate().alpha(1.0f).setDuration(200L).start()
            }
            view.run {
                // The date fields take taps only while the switch is on.
                binding.activatedSinceField.isClickable = true
                binding.expiresAfterField.isClickable = true
                binding.activatedSinceLabel.alpha = 0.0f
                binding.activatedSinceLabel.animate().alpha(1.0f).setDuration(200L).start()
                binding.expiresAfterLabel.alpha = 0.0f
                binding.expiresAfterLabel.animate().alpha(1.0f).setDuration(200L).start()
            }
        } else {
            view.run {
                // The container fades out at full scale, so it shrinks only when it comes back in.
                binding.proContainer.animate().alpha(0.0f).scaleY(1.0f).scaleX(1.0f).setDuration(200L).start()
                binding.proDescription.animate().alpha(0.0f).setDuration(200L).start()
                // The view's animator keeps the start delay and interpolator from the switch-on
                // animation, so both are reset here.
                binding.proIcon.animate().alpha(0.0f).scaleY(0.0f).scaleX(0.0f).setStartDelay(0L)
                    .setInterpolator(LinearInterpolator()).setDuration(200L).start()
            }
            view.run {
                binding.activatedSinceField.isClickable = false
                binding.expiresAfterField.isClickable = false
                // Each label is set fully visible before it fades, so the fade out always starts
                // from the same point.
                binding.activatedSinceLabel.alpha = 1.0f
                binding.activatedSinceLabel.animate().alpha(0.0f).setDuration(200L).start()
                binding.expiresAfterLabel.alpha = 1.0f
                binding.expiresAfterLabel.animate().alpha(0.0f).setDuration(200L).start()
            }
        }
    }

    /** Sends the membership (the dates only while pro) and keeps the pro flag; false when the server refused it. */
    suspend fun save(): Boolean {
        // With no client loaded, or one with no server member id, save fails the same way as a
        // refused request.
        val member = client ?: return false
        val memberId = member.memberId ?: return false
        val sent = ClubMemberProJsonModel(
            if (isPro) 1 else 0,
            proActivatedSince?.takeIf { isPro }?.getSeconds(),
            proExpiresAfter?.takeIf { isPro }?.getSeconds(),
        )
        // A thrown error from the call becomes null and counts as a refusal.
        val response = runCatching { coachApiClient.coachClientApiClient.updatePro(memberId, sent) }.getOrNull()
        // Only a successful response goes on; null or unsuccessful responses leave the stored
        // client unchanged.
        if (response?.isSuccessful != true) return false
        member.isPremium = isPro
        // The database write runs on the IO dispatcher.
        withContext(Dispatchers.IO) { coachClientDataMapper.save(member) }
        // The repository is cleared only after the updated row is stored.
        coachClientRepository.clear()
        return true
    }
}
