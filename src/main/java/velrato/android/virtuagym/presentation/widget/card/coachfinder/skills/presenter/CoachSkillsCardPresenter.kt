/*
 * Keeps the coach skills card in step with the coach profile published on the details bus. The
 * card hands itself to attachView during its own setup. From then on, each profile update rebuilds
 * the tag list or hides the card. The subscription lives in presenterScope.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter

import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.extensions.addTag
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard

import javax.inject.Inject

class CoachSkillsCardPresenter @Inject constructor() : Presenter() {
    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    internal lateinit var view: CoachSkillsCard

    interface View

    /**
     * Needs coachDetailsBus to be injected already. The view is stored so that later bus callbacks
     * can reach it.
     */
    fun attachView(view: CoachSkillsCard) {
        this.view = view

        coachDetailsBus.subscribe(CoachDetailsBus.coachProfileUpdated, presenterScope) {
            // A missing profile leaves the card as it is; a profile without skills hides it.
            if (it != null) {
                val skills = it.skills
                if (skills.isNotEmpty()) {
                    this.view.visible()
                    val flexboxLayout = this.view.binding.skillsHolder
                    // Clearing first stops tags from piling up when the profile is published
                    // again: a second update with three skills leaves three tags, not six.
                    flexboxLayout.removeAllViews()

                    skills.forEach { skill ->
                        flexboxLayout.addTag(this.view.resources.getString(skill.nameResId))
                    }
                } else {
                    this.view.gone()
                }
            }
        }
    }
}
