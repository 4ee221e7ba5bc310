/*
 * Fills the AI coach chat screen's fields by hand when inject is called. Each dependency is built
 * with a plain constructor and property assignments, and the context, resource retriever, platform
 * URL and colors come from the application component. One UserDetails, one activity repository,
 * one plan definition repository, one goal retrieve interactor and one coach client repository are
 * created per call and handed to every object that needs them, so those collaborators work on the
 * same instances. Nothing is kept between calls, so each call to inject builds a new set of
 * objects.
 */
package velrato.android.features.ai_workout_generator.injection.component

import android.app.Activity
import dagger.internal.DaggerGenerated
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.goal.CoachClientGoalInteractor
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.ai_workout_generator.domain.AiWorkoutGeneratorInteractor
import velrato.android.features.ai_workout_generator.presentation.audio.AiWorkoutAudioPlayer
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.virtuagym.presentation.navigation.Navigator

/**
 * Builds what the AI coach chat screen is injected with, on top of the app-wide component.
 */
@DaggerGenerated
class DaggerAiWorkoutGeneratorActivityComponent(
    private val applicationComponent: ApplicationComponent,
    private val activity: Activity
) : AiWorkoutGeneratorActivityComponent {

    /**
     * The parameter named activity hides the constructor's activity, so this.activity below means
     * the Activity given to the component and a bare activity means the screen being filled.
     */
    override fun inject(activity: AiWorkoutChatActivity) {
        val context = applicationComponent.context()
        val resourceRetriever = applicationComponent.resourceRetriever()
        // UserDetails gets its context and resource retriever before any other object is given it;
        // this one instance goes to the mappers, analytics, the interactor and the screen itself.
        val userDetails = UserDetails().also { it.context = context; it.resourceRetriever = resourceRetriever }
        val activityRepository = ActivityRepository().also { it.activityMapper = ActivityMapper() }
        // The plan definition repository is given the activity repository built above, so both
        // work through the same instance.
        val planDefinitionRepository = PlanDefinitionRepository().also { it.planDefinitionMapper = PlanDefinitionMapper(); it.activityRepository = activityRepository }
        val goalRetrieveInteractor = GoalRetrieveInteractor().also { it.resourceRetriever = resourceRetriever }
        val coachClientRepository = CoachClientRepository().also { it.coachClientMapper = CoachClientMapper() }
        // The Navigator is built on the component's Activity, not on the screen passed to inject.
        activity.navigator = Navigator(this.activity)
        activity.networkDetector = NetworkDetector().also { it.context = context }
        activity.audioPlayer = AiWorkoutAudioPlayer()
        // This repository gets its own ActivityDefinitionMapper, and the activity factory below
        // gets another, separate one; both share the one UserDetails.
        activity.activityFilterEquipmentItemRepository = ActivityFilterEquipmentItemRepository().also {
            it.activityDefinitionMapper = ActivityDefinitionMapper().also { mapper -> mapper.userDetails = userDetails }
            it.resourceRetriever = resourceRetriever
        }
        activity.imageLoader = ImageLoader(context).also { it.platformUrl = applicationComponent.platformUrl() }
        activity.coachClientDataMapper = CoachClientDataMapper().also { it.coachClientMapper = CoachClientMapper() }
        // The medical info repository shares the coach client repository created at the top.
        activity.medicalInfoRepository = MedicalInfoRepository().also { it.medicalInfoMapper = MedicalInfoMapper(); it.coachClientRepository = coachClientRepository }
        // The goal interactor reads the screen's medicalInfoRepository back, so it has to be built
        // after the line above assigns that field.
        activity.coachClientGoalInteractor = CoachClientGoalInteractor().also {
            it.medicalInfoRepository = activity.medicalInfoRepository
            it.goalRetrieveInteractor = goalRetrieveInteractor
        }
        activity.resourceRetriever = resourceRetriever
        // Analytics and its ClubFeatures both use the shared UserDetails and the application
        // context.
        activity.analyticsInteractor = AnalyticsInteractor(context).also {
            it.userDetails = userDetails
            it.clubFeatures = ClubFeatures().also { features -> features.userDetails = userDetails; features.context = context }
        }
        // Both colors are taken from the application component as they are.
        activity.primaryColor = applicationComponent.primaryColor()
        activity.accentColor = applicationComponent.accentColor()
        activity.userDetails = userDetails
        // The interactor, its plan definition factory and its activity factory share the plan
        // definition repository, goal retrieve interactor and activity repository created above,
        // so plans stored and read during generation go through the same instances.
        activity.aiWorkoutGeneratorInteractor = AiWorkoutGeneratorInteractor().also {
            it.context = context
            it.planDefinitionRepository = planDefinitionRepository
            it.goalRetrieveInteractor = goalRetrieveInteractor
            it.planDefinitionFactory = PlanDefinitionFactory().also { factory ->
                factory.planDefinitionRepository = planDefinitionRepository
                factory.resourceRetriever = resourceRetriever
                factory.goalRetrieveInteractor = goalRetrieveInteractor
            }
            it.userDetails = userDetails
            it.planDefinitionDataMapper = PlanDefinitionDataMapper()
            it.activityFactory = ActivityFactory().also { factory ->
                factory.activityRepository = activityRepository
                // The activity factory's definition repository gets its own mapper, which is also
                // given the shared UserDetails.
                factory.activityDefinitionRepository = ActivityDefinitionRepository().also { r -> r.activityDefinitionMapper = ActivityDefinitionMapper().also { mapper -> mapper.userDetails = userDetails } }
            }
            it.activityDataMapper = ActivityDataMapper().also { mapper -> mapper.activityMapper = ActivityMapper() }
            // The credentials provider is built with no properties set here.
            it.userCredentialsProvider = UserCredentialsProvider()
        }
    }
}
