/*
 * Declares the per-view injection contract, which DaggerViewComponent implements by building each
 * target's collaborators by hand on every call. Overloads are picked by the argument's static
 * type.
 */
package velrato.android.virtuagym.data.injection.component

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.widget.card.bmi.BmiCard
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCard
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard

/**
 * Injects a view or a list row: one method for each class that injects itself through
 * Injector.viewComponent.
 */
interface ViewComponent {

    /**
     * In DaggerViewComponent each holder call creates a new ImageLoader, as do the other two
     * holder methods.
     */
    fun inject(holder: ActivityListItemViewHolder)

    fun inject(holder: CoachClientListAdapter.ViewHolder)

    fun inject(card: BmiCard)

    /**
     * The implementation needs the view's context chain to contain an Activity. The same holds for
     * the AI coach card, intake, medical, connect, activate, progress, body composition and
     * workouts cards.
     */
    fun inject(widget: HabitsWeekOverviewWidget)

    /**
     * Named differently from the inject overloads, so callers must call it by this name.
     */
    fun injectAiCoachPromotionCard(card: AiCoachPromotionCard)

    fun inject(card: CoachSkillsCard)

    fun inject(card: CoachProfileHeaderCard)

    fun inject(card: IntakeCard)

    fun inject(holder: NoteOverviewAdapter.ViewHolder)

    fun inject(card: MedicalCard)

    /**
     * The only injection here that is not a card, widget or holder. Its implementation reads no
     * Activity.
     */
    fun inject(form: velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm)

    fun inject(card: ConnectDisconnectWithCoachCard)

    fun inject(card: ActivateCoachClientCard)

    /**
     * The presenter and the body-metric unit converter share one UserDetails in the
     * implementation. The same holds for the BodyCompositionCard below.
     */
    fun inject(card: ProgressCard)

    fun inject(card: BodyCompositionCard)

    fun inject(card: HistoryCard)

    fun inject(card: StatisticsCard)

    fun inject(card: NutritionHistoryCard)

    /**
     * The implementation passes the presenter's dependencies through its constructor instead of
     * setting properties.
     */
    fun inject(card: velrato.android.virtuagym.presentation.widget.card.workouts.view.WorkoutsCard)
}
