/*
 * Constructs the workout object graph from small factory methods that call one another.
 * activityMapper is the leaf most others build on, planDefinitionMapper, activityRepository and
 * activityDataMapper wrap it, and repositories, data mappers and interactors stack on those.
 * Screen-level pieces come from one ScreenProviders over the given activity, the retrofit factory
 * from one CoachProviders, and a few objects from one FitnessApplicationComponentImpl held in app.
 * Since nothing is cached, each top-level call rebuilds its whole subtree.
 */
package velrato.android.virtuagym.data.injection.component

import android.app.Activity
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivitiesDeleteInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemMapper
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemRepository
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorWorkoutImagesInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItemRepository
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItemMapper
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor

/**
 * Builds the workout objects (plans, their activities, their server API) that the screens'
 * components hand out, wired as the fitness app's component wires them; each call gives a new one.
 */
class WorkoutProviders(private val applicationComponent: ApplicationComponent, activity: Activity) {

    /**
     * Created once, but its methods still build new objects per call. For example, the
     * ClubFeatures and the ClubSubscribedContentRepository inside planDefinitionRepository carry
     * different UserDetails.
     */
    private val screen = ScreenProviders(applicationComponent, activity)
    /**
     * Used only for the monolith retrofit factory in planDefinitionApiRepository.
     */
    private val coach = CoachProviders(applicationComponent)

    /**
     * Reads the speed, distance and weight units from applicationComponent each time a mapper is
     * built.
     */
    fun activityMapper() = ActivityMapper().also {
        it.speedUnit = applicationComponent.speedUnit()
        it.distanceUnit = applicationComponent.distanceUnit()
        it.weightUnit = applicationComponent.weightUnit()
    }

    /**
     * Each plan mapper gets its own activityMapper and its own UserDetails.
     */
    fun planDefinitionMapper() = PlanDefinitionMapper().also {
        it.activityMapper = activityMapper()
        it.resourceRetriever = applicationComponent.resourceRetriever()
        it.userDetails = screen.userDetails()
    }

    fun activityRepository() = ActivityRepository().also { it.activityMapper = activityMapper() }

    fun activityDataMapper() = ActivityDataMapper().also { it.activityMapper = activityMapper() }

    /**
     * The subscribed-content repository is built inline with its own mapper and UserDetails.
     */
    fun planDefinitionRepository() = PlanDefinitionRepository().also {
        it.planDefinitionMapper = planDefinitionMapper()
        it.activityRepository = activityRepository()
        it.clubFeatures = screen.clubFeatures()
        it.clubSubscribedContentRepository = ClubSubscribedContentRepository().also { repository ->
            repository.clubSubscribedContentMapper = ClubSubscribedContentMapper()
            repository.userDetails = screen.userDetails()
        }
    }

    /**
     * Worked count: one call builds five separate ActivityMapper instances. There is one each in
     * planDefinitionMapper, activityDataMapper and activityRepository, plus two more inside
     * planDefinitionRepository's own mapper and activity repository.
     */
    fun planDefinitionDataMapper() = PlanDefinitionDataMapper().also {
        it.planDefinitionMapper = planDefinitionMapper()
        it.activityDataMapper = activityDataMapper()
        it.planDefinitionEquipmentRepository = PlanDefinitionEquipmentRepository()
        it.activityRepository = activityRepository()
        it.activityDurationCalculator = ActivityDurationCalculator()
        it.planDefinitionRepository = planDefinitionRepository()
    }

    /**
     * The API client's retrofit factory comes from the shared coach, while the repository's mapper
     * and UserDetails are new.
     */
    fun planDefinitionApiRepository() = PlanDefinitionApiRepository().also {
        it.planDefinitionMapper = planDefinitionMapper()
        it.activityCoreApiClient = ActivityCoreApiClient().also { client -> client.monolithRetrofitFactory = coach.monolithRetrofitFactory() }
        it.userDetails = screen.userDetails()
    }

    /**
     * The club goal mapper and its repository each get a separate UserDetails, and the interactor
     * gets a new ClubFeatures with yet another one.
     */
    fun goalRetrieveInteractor() = GoalRetrieveInteractor().also {
        it.resourceRetriever = applicationComponent.resourceRetriever()
        it.clubGoalRepository = ClubGoalRepository().also { repository ->
            repository.clubGoalMapper = ClubGoalMapper().also { mapper -> mapper.userDetails = screen.userDetails() }
            repository.userDetails = screen.userDetails()
        }
        it.clubFeatures = screen.clubFeatures()
    }

    /**
     * The header mapper and its DurationFormatter both read strings through resourceRetriever. The
     * activity item repository pairs a new activityRepository with activity definitions mapped for
     * the current user.
     */
    fun workoutDetailRetrieveInteractor() = WorkoutDetailRetrieveInteractor().also {
        it.planDefinitionRepository = planDefinitionRepository()
        it.headerItemMapper = WorkoutDetailHeaderItemMapper().also { mapper ->
            mapper.resourceRetriever = applicationComponent.resourceRetriever()
            mapper.durationFormatter = DurationFormatter().also { formatter -> formatter.resourceRetriever = applicationComponent.resourceRetriever() }
        }
        it.activityItemRepository = WorkoutDetailActivityItemRepository().also { repository ->
            repository.activityRepository = activityRepository()
            repository.activityDefinitionRepository = ActivityDefinitionRepository().also { definitions ->
                definitions.activityDefinitionMapper = ActivityDefinitionMapper().also { mapper -> mapper.userDetails = screen.userDetails() }
            }
        }
        it.linkedActivitiesListItemGrouper = LinkedActivitiesListItemGrouper()
        it.goalRetrieveInteractor = goalRetrieveInteractor()
    }

    /**
     * PlanDefinitionFactory and the interactor each receive their own planDefinitionRepository, so
     * they hold two separate repositories.
     */
    fun workoutInteractor() = WorkoutInteractor().also {
        it.planDefinitionFactory = PlanDefinitionFactory().also { factory ->
            factory.planDefinitionRepository = planDefinitionRepository()
            factory.resourceRetriever = applicationComponent.resourceRetriever()
            factory.goalRetrieveInteractor = goalRetrieveInteractor()
        }
        it.planDefinitionRepository = planDefinitionRepository()
        it.planDefinitionDataMapper = planDefinitionDataMapper()
    }

    fun copyWorkoutInteractor() = CopyWorkoutInteractor().also {
        it.activityDataMapper = activityDataMapper()
        it.planDefinitionMapper = planDefinitionMapper()
    }

    fun scheduleWorkoutInteractor() = ScheduleWorkoutInteractor().also {
        it.planInstanceMapper = PlanInstanceMapper()
        it.activityDataMapper = activityDataMapper()
    }

    /**
     * Property initializers run in textual order at construction. Any initializer that calls
     * activityFactory, activityEditableDataSaveInteractor or imageApiRepository must sit below
     * this line, or app is still null when read.
     */
    private val app = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent)

    /**
     * Delegates to the one app instance, so repeated calls read the same component.
     */
    fun activityFactory() = app.getActivityFactory()

    /**
     * Its five collaborators are built independently, so the model holds several plan and activity
     * mappers rather than one shared.
     */
    fun workoutEditorModel() = WorkoutEditorModel().also {
        it.planRepository = planDefinitionRepository()
        it.activityRepository = activityRepository()
        it.activityDataMapper = activityDataMapper()
        it.planDefinitionDataMapper = planDefinitionDataMapper()
        it.planDefinitionMapper = planDefinitionMapper()
    }

    /**
     * The editor item mapper needs only an activityMapper.
     */
    fun workoutEditorRetrieveInteractor() = WorkoutEditorRetrieveInteractor().also {
        it.workoutEditorItemRepository = WorkoutEditorItemRepository().also { repository ->
            repository.mapper = WorkoutEditorItemMapper().also { mapper -> mapper.activityMapper = activityMapper() }
        }
    }

    fun workoutEditorDaysInteractor() = WorkoutEditorDaysInteractor().also { it.activityDataMapper = activityDataMapper() }

    fun workoutEditorActivitiesDeleteInteractor() = WorkoutEditorActivitiesDeleteInteractor().also { it.activityDataMapper = activityDataMapper() }

    fun workoutEditorWorkoutImagesInteractor() = WorkoutEditorWorkoutImagesInteractor().also { it.resourceRetriever = applicationComponent.resourceRetriever() }

    /**
     * The link interactor and its order interactor each get their own activityRepository and
     * activityDataMapper.
     */
    fun activityListItemLinkInteractor() = ActivityListItemLinkInteractor().also {
        it.activityRepository = activityRepository()
        it.activityDataMapper = activityDataMapper()
        it.orderInteractor = ActivityListItemOrderInteractor().also { order ->
            order.activityRepository = activityRepository()
            order.activityDataMapper = activityDataMapper()
        }
    }

    /**
     * The activity factory and the calorie calculator both come from the one app component, while
     * the mapper and repository are new.
     */
    fun activityEditableDataSaveInteractor() = ActivityEditableDataSaveInteractor().also {
        it.activityFactory = activityFactory()
        it.activityDataMapper = activityDataMapper()
        it.activityCalorieCalculator = app.getActivityCalorieCalculator()
        it.activityRepository = activityRepository()
    }

    fun activityMultipleSaveInteractor() = ActivityMultipleSaveInteractor().also {
        it.activityFactory = activityFactory()
        it.activityDataMapper = activityDataMapper()
    }

    fun selectionLinkableValidator() = SelectionLinkableValidator()

    fun bitmapResizer() = BitmapResizer()

    /**
     * Reads the client from the held app, whereas ScreenProviders.retrofitApiClient builds a new
     * component per call.
     */
    fun imageApiRepository() = ImageApiRepository().also { it.retrofitApiClient = app.getRetrofitApiClient() }
}
