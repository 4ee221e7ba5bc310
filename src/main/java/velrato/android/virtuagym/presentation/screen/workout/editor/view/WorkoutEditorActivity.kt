/*
 * Hosts the Compose workout editor screen and connects it to Android's activity-result and
 * lifecycle callbacks. onCreate injects the dependencies, reads the construction parameters from
 * the launching intent, builds the initial WorkoutEditorState and obtains a WorkoutEditorViewModel
 * through its factory, then sets the Compose content with callbacks that end the activity. Results
 * from the activity editor, the activity browser, the gallery (request 40) and the camera (request
 * 39) arrive in onActivityResult and are passed to the view model. Picked images are also written
 * as JPEG thumbnails into the cache directory, replacing earlier ones. cameraImageUri is the state
 * shared between launching the camera and reading its result, and the view model state is saved on
 * every onStop.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.extensions.decodeBitmapFromResolver
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.streamitem.detail.CameraImageResultHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivitiesDeleteInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModelFactory
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorWorkoutImagesInteractor
import velrato.android.virtuagym.pro.duplex.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Implements CameraImageResultHandler so camera-launching code elsewhere can hand the capture
 * target Uri back through setCameraImageUri.
 */
class WorkoutEditorActivity : FitnessBaseActivity(), CameraImageResultHandler {
    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var goalInteractor: GoalRetrieveInteractor

    @Inject
    lateinit var workoutEditorModel: WorkoutEditorModel

    @Inject
    lateinit var workoutEditorRetrieveInteractor: WorkoutEditorRetrieveInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var deleteInteractor: WorkoutEditorActivitiesDeleteInteractor

    @Inject
    lateinit var daysInteractor: WorkoutEditorDaysInteractor

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var selectionLinkableValidator: SelectionLinkableValidator

    @Inject
    lateinit var linkInteractor: ActivityListItemLinkInteractor

    @Inject
    lateinit var workoutImagesInteractor: WorkoutEditorWorkoutImagesInteractor

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var activityMultipleSaveInteractor: ActivityMultipleSaveInteractor

    @Inject
    lateinit var imageApiRepository: ImageApiRepository

    @Inject
    lateinit var fitnessImageInteractor: FitnessImageInteractor

    @Inject
    lateinit var permissonRequester: PermissionRequester

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    /**
     * Assigned in onCreate after injection; onActivityResult checks isInitialized before using it,
     * while onStop and the Compose callbacks assume onCreate has already run.
     */
    lateinit var viewModel: WorkoutEditorViewModel

    /**
     * Filled from the construction parameters in onCreate and used to seed
     * originalPlanDefinitionLocalId in the initial editor state.
     */
    private var workoutId: Long? = null

    /**
     * Target of the pending camera capture; the request-39 branch does nothing while this is null,
     * and it is not cleared after a result is handled.
     */
    private var cameraImageUri: Uri? = null

    /**
     * Read from the intent on first access and defaults to 0 when the extra is absent.
     */
    private val lazyIntArgument = lazy {
        intent.getIntExtra("extra_add_after_index", 0)
    }

    /**
     * Defaults to false when the launching intent lacks this extra.
     */
    private val lazyBooleanArgument = lazy {
        intent.getBooleanExtra("extra_can_be_linked_indefinitely", false)
    }

    /**
     * The intent must carry a WorkoutEditorConstructionParameters under this key; a missing or
     * different value makes the unchecked cast throw on first access, which happens in onCreate.
     */
    private val lazyConstructionParameters = lazy {
        intent.getSerializableExtra("extra_construction_parameters") as WorkoutEditorConstructionParameters
    }

    /**
     * JvmStatic exposes finishAfterDelete as a static method for Java callers, delegating to the
     * instance method.
     */
    companion object {
        @JvmStatic
        fun finishAfterDelete(activity: WorkoutEditorActivity) = activity.finishAfterDelete()
    }

    /**
     * Closes after the workout was deleted: the caller gets RESULT_OK with extra_workout_deleted,
     * without going through the overridden finish.
     */
    fun finishAfterDelete() {
        // The flag is added to the activity's own launching intent, which is then returned as the
        // result data, so the caller receives the original extras plus this flag.
        intent.putExtra("extra_workout_deleted", true)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * Takes the workout's picture with the camera (result 39); a denied permission shows the
     * camera-permission dialog.
     */
    fun launchGetPhotoFromCamera(fitnessImageInteractor: FitnessImageInteractor, permissionRequester: PermissionRequester, workoutEditorScreenModel: WorkoutEditorViewModel) {
        // The Uri returned by openCamera is stored so the request-39 branch of onActivityResult
        // can decode the captured image; the 39 passed here must match that branch.
        cameraImageUri = fitnessImageInteractor.openCamera(this, permissionRequester, { workoutEditorScreenModel.showDialog(WorkoutEditorViewModel.DialogState.CAMERA_PERMISSION_DENIED) }, 39)
    }

    /**
     * Every exit through finish, including back navigation from the screen, reports RESULT_OK
     * together with the unchanged launching intent.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * Deletes every cache file whose name contains the thumbnail marker, so at most the newest
     * thumbnail stays; listFiles returns null when the directory can't be listed, and then nothing
     * is deleted.
     */
    private fun deleteCachedThumbnails() {
        applicationContext.cacheDir.listFiles()?.forEach { file ->
            if (file.name.contains("workout_editor_thumbnail_image")) {
                file.delete()
            }
        }
    }

    /**
     * A fresh UUID per call gives each save a distinct file such as
     * workout_editor_thumbnail_image_<uuid>.jpg; the result is the absolute path, or null when
     * writing fails with an IOException.
     */
    private fun saveThumbnailToCache(bitmap: Bitmap): String? =
        "workout_editor_thumbnail_image_${UUID.randomUUID()}.jpg".let { fileName ->
            val file = File(applicationContext.cacheDir, fileName)

            try {
                FileOutputStream(file).use {
                    // Encodes at JPEG quality 90 out of 100; use closes the stream even if
                    // compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
                // Returns the path only once the file really exists on disk.
                if (file.exists()) file.absolutePath else null
            } catch (e: IOException) {
                Logger.logException(e)
                null
            }
        }

    /**
     * Lets the camera flow replace or clear the pending capture Uri used by the request-39 branch.
     */
    override fun setCameraImageUri(uri: Uri?) {
        cameraImageUri = uri
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Results are dropped when the view model has not been assigned yet, since every branch
        // below forwards to it.
        if (::viewModel.isInitialized.not()) {
            return
        }

        when (requestCode) {
            // Result of the activity editor
            Navigator.REQUEST_ACTIVITY_EDITOR -> {
                // The safe cast means a missing extra or one of another type leaves data null, and
                // the view model is then not called.
                var data: ActivityEditableData? = null
                if (intent != null && resultCode == RESULT_OK) {
                    data = intent.getSerializableExtra("extra_editable_data") as? ActivityEditableData
                }
                if (data != null) {
                    viewModel.onModifyActivity(data)
                }
            }
            // Result of the activity browser
            Navigator.REQUEST_ACTIVITY_BROWSER -> {
                if (intent != null && resultCode == RESULT_OK) {
                    // Unlike the editor branch, this cast is unchecked, and the !! on activity or
                    // activities requires the browser to fill the field matching its type; any
                    // other type does nothing.
                    val result = intent.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
                    // The view model calls run inside the activity's lifecycle coroutine scope, so
                    // the work is cancelled if the activity is destroyed.
                    lifecycleScope.launch {
                        when (result.type) {
                            ActivityBrowserResult.Type.SINGLE_ACTIVITY -> viewModel.onAddActivity(result.activity!!)
                            ActivityBrowserResult.Type.MULTI_SELECT -> viewModel.onAddActivities(result.activities!!)
                            else -> { }
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Activity browser was canceled without a result.
                    lifecycleScope.launch {
                        // A cancelled browser still triggers a reload of the editor through the
                        // view model.
                        viewModel.reloadAfterActivityAddedOrActivityEdited(true)
                    }
                }
            }
            // Image picked from the gallery
            40 -> if (resultCode == RESULT_OK) {
                val uri: Uri? = intent?.data

                if (uri != null) {
                    try {
                        // Old thumbnails are removed before decoding, so if decoding fails no
                        // earlier cached thumbnail remains either.
                        deleteCachedThumbnails()
                        val imageFile = decodeBitmapFromResolver(contentResolver, uri)
                        // The path may be null when the write fails; the decoded bitmap is still
                        // passed on together with that null path.
                        val path = saveThumbnailToCache(imageFile)

                        viewModel.onBitmapSelected(imageFile, path)
                    } catch (e: Exception) {
                        Toast.makeText(this, resources.getString(R.string.custom_picture_error), Toast.LENGTH_LONG).show()
                        Logger.logException(e)
                    }
                }
            }
            // Picture taken with the camera
            39 -> if (cameraImageUri != null && resultCode != RESULT_CANCELED) {
                // Decoding and caching are guarded here, as in the gallery branch, so a failed
                // camera image shows a toast and is logged instead of crashing.
                try {
                    // The guard only rejects RESULT_CANCELED, so any other result code, including
                    // custom ones, proceeds to decode the stored Uri.
                    deleteCachedThumbnails()
                    val imageFile = decodeBitmapFromResolver(contentResolver, cameraImageUri!!)
                    val path = saveThumbnailToCache(imageFile)

                    viewModel.onBitmapSelected(imageFile, path)
                } catch (e: Exception) {
                    Toast.makeText(this, resources.getString(R.string.custom_picture_error), Toast.LENGTH_LONG).show()
                    Logger.logException(e)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything below reads the lateinit fields, such as userDetails
        // in the state or the dependencies passed to the factory.
        Injector.activityComponent(this).inject(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        workoutId = lazyConstructionParameters.value.planDefinitionLocalId
        // Privacy can be changed only when the app is a coach app, freemium coaching is off and
        // the club plan creation preference is on; otherwise the state stays at MYSELF, with
        // descriptions capped at 500 characters.
        val workoutEditorState = WorkoutEditorState.DEFAULT.copy(
            originalPlanDefinitionLocalId = workoutId,
            workoutDescriptionMaxLenght = 500,
            isAllowedToChangePrivacySettings = userDetails.isCoachApp && ClubFeatures.isFreemiumCoaching().not() && VelratoAppBase.prefs.getBoolean("feature.enable_club_plan_creation"),
            selectedPrivacy = Privacy.MYSELF,
            constructionParameters = lazyConstructionParameters.value
        )

        // ViewModelProvider returns the instance already kept for this activity across
        // configuration changes and calls the factory only when none exists, so the freshly built
        // initial state is applied only on first creation.
        viewModel = ViewModelProvider(this, WorkoutEditorViewModelFactory(
            this,
            workoutEditorState,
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
        ))[WorkoutEditorViewModel::class.java]

        // Both goBack and onFinish go through the overridden finish and report RESULT_OK, while
        // onFinishForDeletedWorkout also adds the deleted flag.
        setContent {
            FitnessAppTheme {
                WorkoutEditorScreen(
                    viewModel = viewModel,
                    imageLoader = imageLoader,
                    activity = this,
                    fitnessImageInteractor = fitnessImageInteractor,
                    permissionRequester = permissonRequester,
                    goBack = { finish() },
                    onFinish = { finish() },
                    onFinishForDeletedWorkout = { finishAfterDelete() }
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves the editor state every time the activity stops, such as when another screen is
        // opened for a result or the app goes to the background.
        viewModel.saveState()
    }
}
