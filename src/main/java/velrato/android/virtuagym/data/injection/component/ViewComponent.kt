package velrato.android.virtuagym.data.injection.component

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.widget.card.bmi.BmiCard
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCard
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard

/**
 * Injects a view or a list row: one method for each class that injects itself through
 * Injector.viewComponent.
 */
interface ViewComponent {

    fun inject(holder: ActivityListItemViewHolder)

    fun inject(holder: CoachClientListAdapter.ViewHolder)

    fun inject(card: BmiCard)

    fun injectAiCoachPromotionCard(card: AiCoachPromotionCard)

    fun inject(card: CoachSkillsCard)

    fun inject(card: CoachProfileHeaderCard)
}
