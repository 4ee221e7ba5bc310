/*
 * Builds the workout editor's view model together with its collaborators. The editor activity
 * passes in its state and the interactors, mappers and repositories when it creates the factory,
 * and the factory keeps them until the lifecycle library asks it for a model. At that point the
 * library also supplies the SavedStateHandle it restored for the activity, and the factory hands
 * all of these to WorkoutEditorViewModel's constructor.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorState

/**
 * The activity is passed as the saved-state registry owner, so each handle reads from and writes
 * to that activity's saved state. The null second argument means a handle starts empty when
 * nothing was saved before.
 */
class WorkoutEditorViewModelFactory(

    activity: WorkoutEditorActivity,

    private val state: WorkoutEditorState,
    private val workoutEditorModel: WorkoutEditorModel,
    private val workoutEditorRetrieveInteractor: WorkoutEditorRetrieveInteractor,
    private val workoutImagesInteractor: WorkoutEditorWorkoutImagesInteractor,
    private val daysInteractor: WorkoutEditorDaysInteractor,
    private val resourceRetriever: ResourceRetriever,
    private val userDetails: UserDetails,
    private val goalInteractor: GoalRetrieveInteractor,
    private val bitmapResizer: BitmapResizer,
    private val activityFactory: ActivityFactory,
    private val activityDataMapper: ActivityDataMapper,
    private val deleteInteractor: WorkoutEditorActivitiesDeleteInteractor,
    private val selectionLinkableValidator: SelectionLinkableValidator,
    private val editableDataSaveInteractor: ActivityEditableDataSaveInteractor,
    private val activityMultipleSaveInteractor: ActivityMultipleSaveInteractor,
    private val linkInteractor: ActivityListItemLinkInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val imageApiRepository: ImageApiRepository,
    private val navigator: Navigator,
    private val planDefinitionDataMapper: PlanDefinitionDataMapper,
    private val planDefinitionRepository: PlanDefinitionRepository,
    private val externalActionHandler: ExternalActionHandler

) : AbstractSavedStateViewModelFactory(activity, null) {

    /**
     * The provider calls this only when it holds no model under key yet. It keeps the returned
     * model across configuration changes, so later requests reuse that model instead of calling
     * here again.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {

        // Neither key nor modelClass is read here: a WorkoutEditorViewModel is built and cast to
        // T. The arguments are positional, so their order must match the constructor's parameters,
        // with the restored handle second.
        return WorkoutEditorViewModel(
            state,
            handle,
            workoutEditorModel,
            workoutEditorRetrieveInteractor,
            workoutImagesInteractor,
            daysInteractor,
            resourceRetriever,
            userDetails,
            goalInteractor,
            bitmapResizer,
            activityFactory,
            activityDataMapper,
            deleteInteractor,
            selectionLinkableValidator,
            editableDataSaveInteractor,
            activityMultipleSaveInteractor,
            linkInteractor,
            analyticsInteractor,
            imageApiRepository,
            navigator,
            planDefinitionDataMapper,
            planDefinitionRepository,
            externalActionHandler
        ) as T
    }
}
