package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingScreenRoutes
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Moves between the app's screens from the screen [activity].
 */
open class Navigator @Inject constructor(val activity: Activity) {

    /**
     * Set by injection after construction; openWebPage and the methods that go through it need it
     * set.
     */
    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    /**
     * A missing screen is logged and swallowed here. The transition is applied only after a
     * successful start, because overridePendingTransition acts on the start just made.
     */
    fun startActivity(intent: Intent, transition: ActivityTransition? = null) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.log("No screen for ${intent.component?.className ?: intent}", "Navigator")
            return
        }
        transition?.let { activity.overridePendingTransition(it.enterAnim, it.exitAnim) }
    }

    /**
     * Unlike startActivity, nothing is caught here: an ActivityNotFoundException reaches the
     * caller.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int, transition: ActivityTransition?) {
        activity.startActivityForResult(intent, requestCode)
        transition?.let { activity.overridePendingTransition(it.enterAnim, it.exitAnim) }
    }

    /**
     * Leaves the current screen.
     */
    fun goBack() {
        activity.finish()
    }

    /**
     * Opens the activity browser to pick exercises in the flow [activityFlowConfig]; it answers
     * under request 31 with "extra_activity_browser_result".
     */
    fun openActivityFlow(activityFlowConfig: ActivityFlowConfig) {
        // Opened for a result, so the answer arrives in this screen's onActivityResult under
        // REQUEST_ACTIVITY_BROWSER.
        val intent = Intent().setClassName(activity, ACTIVITY_BROWSER).putExtra("extra_activity_flow_config", activityFlowConfig)
        startActivityForResult(intent, REQUEST_ACTIVITY_BROWSER, null)
    }

    /**
     * Opens the activity editor on the activity [activityLocalId]; it answers under request 30
     * with "extra_editable_data".
     */
    fun openActivityEditor(activityLocalId: Long, activityDefinitionRemoteId: Long, activityFlowConfig: ActivityFlowConfig) {
        // ActivityEditorActivity extends ActivityDetailActivity, so the editor takes the same
        // three extras as openActivityDetail.
        val intent = Intent().setClassName(activity, ACTIVITY_EDITOR)
            .putExtra("extra_activity_local_id", activityLocalId)
            .putExtra("extra_activity_definition_remote_id", activityDefinitionRemoteId)
            .putExtra("extra_activity_flow_config", activityFlowConfig)
        startActivityForResult(intent, REQUEST_ACTIVITY_EDITOR, null)
    }

    /**
     * Opens the exercise [activityDefinitionRemoteId] of the activity [activityLocalId] in the
     * activity detail, in the flow [activityFlowConfig].
     */
    fun openActivityDetail(activityDefinitionRemoteId: Long, activityLocalId: Long, activityFlowConfig: ActivityFlowConfig) {
        val intent = Intent().setClassName(activity, ACTIVITY_DETAIL)
            .putExtra("extra_activity_local_id", activityLocalId)
            .putExtra("extra_activity_definition_remote_id", activityDefinitionRemoteId)
            .putExtra("extra_activity_flow_config", activityFlowConfig)
        startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Opens the workout editor on the plan [planDefinitionLocalId] planned from [selectedDate]; it answers
     * under request 16, with "extra_workout_deleted" when the plan was deleted.
     */
    fun navigateToWorkoutEditor(planDefinitionLocalId: Long, selectedDate: Timestamp, isAIWorkout: Boolean) {
        // The date travels as epoch millis.
        val parameters = WorkoutEditorConstructionParameters(planDefinitionLocalId, selectedDate.getMillis(), null, null, isAIWorkout)
        val intent = Intent().setClassName(activity, WORKOUT_EDITOR).putExtra("extra_construction_parameters", parameters)
        startActivityForResult(intent, REQUEST_WORKOUT_EDITOR, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Lets a coach pick the clients to plan a workout for; they come back under request 14 as
     * "extra_selected_users".
     */
    fun openSelectUsers() {
        val intent = Intent().setClassName(activity, SELECT_COACH_CLIENT).putExtra("extra_multi_select", true)
        startActivityForResult(intent, REQUEST_SELECT_USERS, null)
    }

    /** Offers pro to the user with the message [message] telling what needs it. */
    fun openBecomePro(message: Int) {
        startActivity(Intent().setClassName(activity, BECOME_PRO).putExtra("extra_message", message))
    }

    /** Opens a web page outside the app; [title] names it where the page is shown. */
    fun openWebPage(url: String, title: String? = null) {
        externalActionHandler.openUrl(url)
    }

    /** Opens the store's page of the app [packageName]. */
    fun openPlayStoreApp(packageName: String) {
        // A market link needs a store app to handle it; without one the start is logged by
        // startActivity and nothing else opens.
        startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=$packageName")))
    }

    /** A partner's page is a web page of its own. */
    fun openPartnerWebPage(url: String) {
        openWebPage(url)
    }

    /** Back to the home screen, closing the screens opened over it. */
    fun openHomeScreen() {
        // With CLEAR_TOP and SINGLE_TOP, a home screen already in the task is brought forward and
        // the screens above it close. That existing instance gets the intent through onNewIntent
        // instead of being created again.
        val intent = Intent(activity, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * The app's start after the session ended: its launcher, on a new task that replaces the
     * screens opened so far; [extras] go with it.
     */
    fun openStartScreen(extras: Bundle?) {
        // Without a launch intent nothing happens, and the current screen stays open because
        // finish is not reached.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        // NEW_TASK with CLEAR_TASK drops every screen of the old task before the launcher screen
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        extras?.let { intent.putExtras(it) }
        startActivity(intent)
        // Finished after the start, so this screen goes even if the start was only logged.
        activity.finish()
    }

    /** Opens the admin (developer) settings; their sync runs as [syncWorkerType]. */
    fun openAdminSettings(syncWorkerType: SyncWorkerManager.SyncWorkerType) {
        startActivity(Intent().setClassName(activity, ADMIN_SETTINGS).putExtra("extra_sync_worker_type", syncWorkerType))
    }

    /**
     * Opens the workout detail of the plan definition [planId] (local id) on [date]; with
     * [shouldShowOnlyPlans] it shows the plan alone, as the AI coach's generated plan, and answers
     * under request 22 whether it was kept ("extra_ai_workout_saved") or deleted.
     */
    fun openWorkoutPlan(planId: Long, date: Timestamp, shouldShowOnlyPlans: Boolean) {
        // The flag is sent as "extra_is_ai_workout" and the date as epoch millis.
        val intent = Intent().setClassName(activity, WORKOUT_DETAIL)
            .putExtra("extra_plan_definition_local_id", planId)
            .putExtra("extra_selected_date", date.getMillis())
            .putExtra("extra_is_ai_workout", shouldShowOnlyPlans)
        startActivityForResult(intent, REQUEST_AI_WORKOUT, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Shows the image [index] of [imageUris] in the device's image viewer. */
    fun openImageViewer(index: Int, imageUris: List<String?>) {
        // An index out of range or a null entry opens nothing.
        val uri = imageUris.getOrNull(index) ?: return
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse(uri), "image/*"))
    }

    /** Lets the user pick a cover image from the gallery, for [fragment] when given, else for the screen. */
    fun openCoverImagePicker(fragment: androidx.fragment.app.Fragment?) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // With a fragment, the result comes back to the fragment's onActivityResult, not the
        // activity's. This path neither catches a missing picker nor applies a transition.
        if (fragment != null) fragment.startActivityForResult(intent, REQUEST_COVER_IMAGE) else activity.startActivityForResult(intent, REQUEST_COVER_IMAGE)
    }

    /** Opens the app's settings; [openPrivacy] opens them at the privacy settings. */
    fun openSettings(openPrivacy: Boolean) {
        val intent = Intent(activity, FitnessSettingsActivity::class.java)
        // Without the route extra the settings open at their default screen.
        if (openPrivacy) intent.putExtra(FitnessSettingsActivity.EXTRA_ROUTE, FitnessSettingScreenRoutes.PRIVACY.getRoute())
        startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the profile of the member [userId]. */
    fun openProfileDetails(userId: Int) {
        val intent = Intent().setClassName(activity, USER_PROFILE).putExtra("extra_user_id", userId)
        startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the community's overview. */
    fun openCommunityOverview() {
        startActivity(Intent().setClassName(activity, COMMUNITY_OVERVIEW), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the community's stream of posts, of [groupId]'s group when given; [showComposer] offers to post. */
    fun openCommunityStream(groupId: Int? = null, showComposer: Boolean = false) {
        val intent = Intent().setClassName(activity, COMMUNITY_STREAM).putExtra("extra_show_composer", showComposer)
        // The group id is added only when given, so the stream can tell "no group" from any id.
        groupId?.let { intent.putExtra("extra_group_id", it) }
        startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the group [groupId]. */
    fun openGroup(groupId: Int) {
        startActivity(Intent().setClassName(activity, GROUP_DETAIL).putExtra("extra_group_id", groupId), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the list of the community's groups. */
    fun openGroupOverview() {
        startActivity(Intent().setClassName(activity, GROUP_OVERVIEW), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the challenges overview, searching [query] when it is given. */
    fun openChallenges(query: String?) {
        startActivity(ChallengeOverviewActivity.createIntent(activity, query), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the logged values of the body metric [type], where a value is logged. */
    fun openProgressTrackerDetail(type: String) {
        startActivity(ProgressTrackerDetailActivity.createIntent(activity, type), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the selected user's body composition (overview and one tab per composition). */
    fun openBodyCompositionOverview() {
        startActivity(Intent().setClassName(activity, BODY_COMPOSITION), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Opens the training's activity picker in the flow [flowConfig]; with [closeCurrent] the
     * current screen closes.
     */
    fun openTraining(closeCurrent: Boolean, flowConfig: ActivityFlowConfig) {
        // Started without a request code, so unlike openActivityFlow no answer comes back. With
        // closeCurrent the current screen closes even when the start was only logged.
        startActivity(Intent().setClassName(activity, ACTIVITY_BROWSER).putExtra("extra_activity_flow_config", flowConfig))
        if (closeCurrent) activity.finish()
    }

    /** Opens the workouts to choose from, the workout [workoutId]'s when given, for the day [date]. */
    fun navigateToWorkoutInfo(workoutId: Long?, date: Timestamp) {
        val intent = Intent().setClassName(activity, WORKOUT_OVERVIEW).putExtra("extra_date", date.getMillis())
        // The optional id is added only when non-null, so its absence stays visible to the
        // overview.
        workoutId?.let { intent.putExtra("extra_workout_id", it) }
        startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the schedule of the club [clubId] on the day [date], at the event [eventId] when given. */
    fun openClubSchedule(clubId: Long, eventId: Long?, date: Timestamp) {
        val intent = Intent().setClassName(activity, CLUB_SCHEDULE).putExtra("extra_club_id", clubId).putExtra("extra_date", date.getMillis())
        // The event id is added only when given.
        eventId?.let { intent.putExtra("extra_event_id", it) }
        startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the user's visits to the club. */
    fun openClubVisits() {
        startActivity(Intent().setClassName(activity, CLUB_VISITS), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens the club portal's [page] (e.g. "products", "payments") as a web page, signed in. */
    fun openClubPortal(page: String) {
        // The context is set before the URL is built. [page] is given without a leading slash:
        // "products" becomes "/products".
        openWebPage(AutologinUrlGenerator().also { it.context = activity }.buildAutologinUrl("/$page"))
    }

    /**
     * Screens are named by class-name strings, so a renamed or moved class is not caught at
     * compile time. Requests that go through startActivity are logged when the class is missing;
     * those through startActivityForResult throw. The request codes 14, 16, 22, 30, 31 and 42 must
     * stay distinct, since callers tell the answers apart by them.
     */
    companion object {
        const val WORKOUT_OVERVIEW = "velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity"
        const val CLUB_SCHEDULE = "velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity"
        const val CLUB_VISITS = "velrato.android.visit_history.screen.visits.VisitDetailActivity"
        const val USER_PROFILE = "velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity"
        const val BODY_COMPOSITION = "velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity"
        const val COMMUNITY_OVERVIEW = "velrato.android.virtuagym.presentation.screen.community.overview.view.CommunityOverviewActivity"
        const val COMMUNITY_STREAM = "velrato.android.virtuagym.presentation.screen.community.stream.view.CommunityStreamActivity"
        const val GROUP_DETAIL = "velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity"
        const val GROUP_OVERVIEW = "velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity"
        const val REQUEST_COVER_IMAGE = 42
        const val REQUEST_AI_WORKOUT = 22
        const val WORKOUT_DETAIL = "velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity"
        const val ADMIN_SETTINGS = "velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity"
        const val REQUEST_SELECT_USERS = 14
        const val REQUEST_WORKOUT_EDITOR = 16
        const val REQUEST_ACTIVITY_EDITOR = 30
        const val REQUEST_ACTIVITY_BROWSER = 31
        const val ACTIVITY_BROWSER = "velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity"
        const val ACTIVITY_DETAIL = "velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity"
        const val WORKOUT_EDITOR = "velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity"
        const val SELECT_COACH_CLIENT = "velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity"
        const val BECOME_PRO = "velrato.android.virtuagym.presentation.screen.becomepro.view.BecomeProActivity"
        const val ACTIVITY_EDITOR = "velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity"
    }
}
