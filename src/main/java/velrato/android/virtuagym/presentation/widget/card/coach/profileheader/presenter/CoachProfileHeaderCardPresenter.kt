/*
 * Feeds a coach profile header card from events on a shared coach details bus. attachView stores
 * the view and subscribes on the presenter scope to profile updates, which redraw the whole card,
 * and to connected member id lists, which only toggle the checkmark. Both handlers store into
 * fields that the render methods read, so attachView must run before any update.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class CoachProfileHeaderCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    @Inject
    lateinit var clubFeatures: ClubFeatures

    private lateinit var view: CoachProfileHeaderCard

    private lateinit var coachProfile: CoachProfile
    private var connectedMemberIds = ArrayList<Long>()

    fun attachView(view: CoachProfileHeaderCard) {
        this.view = view

        // A null payload keeps the last profile and triggers no redraw.
        coachDetailsBus.subscribe<CoachProfile?>(CoachDetailsBus.coachProfileUpdated, scope = presenterScope) {
            coachProfile = it ?: return@subscribe
            updateView()
        }

        coachDetailsBus.subscribe<ArrayList<Long>>(CoachDetailsBus.MEMBER_IDS, scope = presenterScope) {
            // Each list replaces the previous one and is matched against the profile's memberId:
            // ids [4, 9] with memberId 9 show the checkmark.
            connectedMemberIds = it
            updateConnectedCheckmark()
        }
    }

    private fun updateConnectedCheckmark() {
        // A connected-ids event that arrives before the first COACH event is skipped here;
        // updateView runs this again once the profile is set.
        if (!::coachProfile.isInitialized) return
        if (connectedMemberIds.contains(coachProfile.memberId)) {
            view.binding.connectedWithCoachCheckmark.setVisibility(android.view.View.VISIBLE)
        } else {
            // INVISIBLE, not GONE, so the header keeps its layout space either way.
            view.binding.connectedWithCoachCheckmark.setVisibility(android.view.View.INVISIBLE)
        }
    }

    fun updateView() {
        if (!::coachProfile.isInitialized) return

        var thumbId = coachProfile.thumbId
        // Null and empty ids both become an empty string, so setCoachProfilePicture always gets a
        // non-null value.
        if (thumbId == null || thumbId.isEmpty()) {
            thumbId = ""
        }
        view.setCoachProfilePicture(thumbId)

        view.setCoachName("${coachProfile.firstName} ${coachProfile.lastName}")

        // When gender options are hidden, setGender is skipped and the icon keeps its layout
        // state.
        if (!ClubFeatures.isGenderOptionsHidden()) {
            view.setGender(coachProfile.gender)
        }

        view.setCoachProfession(coachProfile.jobTitle)
        view.setCoachBio(coachProfile.bio)
        // Long bios are cut to three lines and get a full bio hint.
        val binding = view.binding
        // Example: a bio laid out on five lines is capped at three and the hint is shown. Tapping
        // the card lifts the cap and hides the hint, with no way back to three lines. A bio of
        // three lines or fewer removes any earlier card listener.
        if (binding.coachBioText.getLineCount() > 3) {
            binding.coachBioText.setMaxLines(3)
            binding.showMoreText.setText(view.resources.getString(R.string.full_bio))
            binding.showMoreText.visible()
            view.setCardClickListener {
                binding.coachBioText.setMaxLines(Int.MAX_VALUE)
                binding.showMoreText.setVisibility(android.view.View.GONE)
            }
        } else {
            view.removeCardClickListener()
        }

        updateConnectedCheckmark()
    }

    interface View {
        fun setCoachProfilePicture(imageId: String)
        fun setCoachName(name: String)
        fun setGender(gender: Gender)
        fun setCoachProfession(profession: String)
        fun setCoachBio(bio: String?)
    }
}
