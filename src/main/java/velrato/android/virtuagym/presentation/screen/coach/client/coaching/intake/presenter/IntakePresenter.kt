/*
 * Runs a coach's client intake screen by loading goal and medical-info records into the View on
 * resume and writing them back on save. The goal load fills goalOptions and selectedGoal, and
 * saveMainGoal later reads both of them. The view's goal position is mapped into goalOptions with
 * an offset of one, because position 0 means no goal is selected. The mandatory questionnaire part
 * runs only while the "feature.enable_questionnaires" preference is true. Saving finishes by
 * navigating back.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter

import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.model.goal.CoachClientGoalInteractor
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel

import javax.inject.Inject

import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

class IntakePresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var model: IntakeModel

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var factory: MedicalInfoFactory

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var goalInteractor: GoalRetrieveInteractor

    @Inject
    lateinit var clientGoalInteractor: CoachClientGoalInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    private val subscriptions = CompositeSubscription()

    /**
     * Holds the description record loaded on resume, so saving extra info updates that record
     * instead of creating a second one.
     */
    private var mainGoalInfo: MedicalInfo? = null
    private var mandatoryInfo: MedicalInfo? = null
    /**
     * Set from outside the presenter; while null, no extra-info write happens on save.
     */
    var mainGoalExtraInfo: String? = null

    /**
     * Entry i is shown at view position i + 1.
     */
    private var goalOptions = ArrayList<Goal>()
    private var selectedGoal: CoachClientGoalInteractor.CoachClientGoal? = null

    /**
     * Read on save and stored as "1" when true, otherwise "0".
     */
    var mandatoryQuestionnaire: Boolean = false
    var trackScreen: Boolean = false

    lateinit var view: View

    private suspend fun loadMainGoal() {
        val retrievedGoals = goalInteractor.retrieveGoals()
        val coachClientGoal = clientGoalInteractor.getCoachClientGoal()
        selectedGoal = coachClientGoal

        // Show enabled goals and the client's current goal.
        goalOptions = ArrayList(retrievedGoals.filter {
            // The client's current goal is kept even when it is inactive, so the existing
            // selection can still be shown.
            val coachClientGoalIsCurrentGoal = coachClientGoal?.goal?.id == it.id
            val isEnabled = it.isActive
            return@filter isEnabled || coachClientGoalIsCurrentGoal
        })
        view.setGoalOptions(goalOptions.toList())

        if (coachClientGoal?.goal != null) {
            // If indexOf finds the goal at index 2, the view selects position 3. If it is not
            // found, indexOf returns -1 and position 0 (no goal) is selected.
            val goalIndex = goalOptions.indexOf(coachClientGoal.goal)
            view.setSelectedMainGoal(goalIndex + 1)
            view.setMainGoalText(coachClientGoal.goal!!.name)
        } else {
            view.setSelectedMainGoal(0)
            view.clearMainGoalText()
        }
    }

    /**
     * Loads the main goal description of the selected client and shows it.
     */
    private suspend fun loadMainGoalDescription() {
        mainGoalInfo = model.medicalInfoRepository.findMainGoalDescriptionForSelectedClient()
        view.setMainGoalDescription(mainGoalInfo?.value)
    }

    private suspend fun loadMandatoryQuestionnaire() {
        mandatoryInfo = model.medicalInfoRepository.findMandatoryIntakeForSelectedClient()
        if (mandatoryInfo != null) {
            // Only the exact string "1" counts as enabled. When no record exists, the view's
            // current state is left unchanged.
            view.setMandatoryQuestionnaire(mandatoryInfo!!.value == "1")
        }
    }

    /**
     * Replaces the client's main-goal record with one built from the goal chosen in the view.
     */
    private suspend fun saveMainGoal() {
        // 1 - delete main goal:
        selectedGoal?.let {
            // The previously loaded goal record is marked deleted before any insert, even if the
            // same goal is still chosen.
            model.markMedicalInfoDeleted(it.medicalInfo)
        }

        // 2 - Insert medical info of the goal
        val selectedPosition = view.getSelectedGoalPosition()
        // Position 0 means no goal, so in that case the old record is only deleted.
        if (selectedPosition > 0) {
            val goal = goalOptions[selectedPosition - 1]
            val info = factory.create(MedicalInfoType.MAIN_GOAL, goal.technicalName, VelratoAppBase.prefs.userId)
            model.insertMedicalInfo(info)
        }
    }

    fun onSaveButtonPressed() {
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CLIENT_INTAKE_SAVE_CLICKED)

        presenterScope.launch {
            if (VelratoAppBase.prefs.getBoolean("feature.enable_questionnaires")) {
                var info = mandatoryInfo
                val valueAsString = if (mandatoryQuestionnaire) "1" else "0"

                // A record is created when none was loaded. An existing one is written only if its
                // value changed.
                if (info == null) {
                    info = factory.create(MedicalInfoType.MANDATORY_INTAKE, valueAsString, VelratoAppBase.prefs.userId)
                    model.replaceMedicalInfo(info)
                } else if (info.value != valueAsString) {
                    info.value = valueAsString
                    model.replaceMedicalInfo(info)
                }
            }

            saveMainGoal()

            val extraInfo = mainGoalExtraInfo
            if (extraInfo != null) {
                var info = mainGoalInfo
                // Without a loaded record a new extra-info record is created; otherwise the loaded
                // record's value is overwritten and written even when it is unchanged.
                if (info == null) {
                    info = factory.create(MedicalInfoType.MAIN_GOAL_EXTRA_INFO, extraInfo, VelratoAppBase.prefs.userId)
                    model.replaceMedicalInfo(info)
                } else {
                    info.value = extraInfo
                    model.replaceMedicalInfo(info)
                }
            }
            // Runs in the same coroutine after every write above has returned.
            navigator.goBack()
        }
    }

    fun onViewResumed() {
        // The goal and description load one after the other in this coroutine. The questionnaire
        // load below is a separate launch, so its order relative to these is not fixed.
        presenterScope.launch {
            loadMainGoal()
            loadMainGoalDescription()
        }

        if (VelratoAppBase.prefs.getBoolean("feature.enable_questionnaires")) {
            // The questionnaire section is shown right away, before its value has loaded.
            view.showQuestionnaire()

            presenterScope.launch {
                loadMandatoryQuestionnaire()
            }
        }

        if (trackScreen) {
            analyticsInteractor.trackScreen(AnalyticsScreen.CLIENT_INTAKE)
        }
    }

    /**
     * Contract the screen implements. getSelectedGoalPosition uses the same offset-by-one
     * positions that setSelectedMainGoal sets.
     */
    interface View {
        fun setGoalOptions(goals: List<Goal>)
        fun setSelectedMainGoal(position: Int)
        fun getSelectedGoalPosition(): Int
        fun clearMainGoalText()
        fun setMainGoalText(text: String)
        fun setMainGoalDescription(text: String?)
        fun setMandatoryQuestionnaire(enabled: Boolean)
        fun showQuestionnaire()
    }
}
