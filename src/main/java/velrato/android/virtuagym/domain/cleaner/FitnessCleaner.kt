/*
 * Clears the signed-in user's local data by running a set of clean tasks. Each task is a property
 * delegated to a single LinkedHashMap, so setting the property stores the task under the
 * property's name, and reading one that was never set throws. clearUserData runs every stored task
 * in the order the tasks were set, except the user task, which it always runs last.
 */
package velrato.android.virtuagym.domain.cleaner

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * The fitness app's cleaner: removes each part of the signed-in user's data with its clean task
 * (the app's component sets them all) and clears the user's settings and credentials last, which
 * signs the user out.
 */
class FitnessCleaner @Inject constructor() : Cleaner {

    @Inject
    lateinit var userDetails: UserDetails

    /** The clean tasks by the name of their field, in the order they were set. */
    private val tasks = LinkedHashMap<String, CleanTask>()

    /**
     * Stored under the key userCleanTask, which clearUserData looks up by that exact string.
     * Renaming this property changes the key, and the user task would then run in its set position
     * instead of last.
     */
    var userCleanTask: CleanTask by tasks
    var userActivitiesCleanTask: CleanTask by tasks
    var userBodyMetricCleanTask: CleanTask by tasks
    var userNeoHealthCleanTask: CleanTask by tasks
    var userHealthConnectCleanTask: CleanTask by tasks
    var userPlanDefinitionsCleanTask: CleanTask by tasks
    var userActivityDefinitionsCleanTask: CleanTask by tasks
    var userClubEventsCleanTask: CleanTask by tasks
    var userHabitCleanTask: CleanTask by tasks
    var userRecentSearchCleanTask: CleanTask by tasks
    var clubsCleanTask: CleanTask by tasks
    var clubBannersCleanTask: CleanTask by tasks
    var clubPlanDefinitionsCleanTask: CleanTask by tasks
    var clubActivityDefinitionsCleanTask: CleanTask by tasks
    var clubCustomHomeScreenSettingsCleanTask: CleanTask by tasks
    var clubNavigationItemsCleanTask: CleanTask by tasks
    var clubFeaturesCleanTask: CleanTask by tasks
    var clubSubscribedContentCleanTask: CleanTask by tasks
    var clubMemberCleanTask: CleanTask by tasks
    var groupsCleanTask: CleanTask by tasks
    var socialUpdateCleanTask: CleanTask by tasks
    var notificationCleanTask: CleanTask by tasks
    var foodPlanCleanTask: CleanTask by tasks
    var achievementInstanceCleanTask: CleanTask by tasks
    var achievementDefinitionCleanTask: CleanTask by tasks
    var activityDefinitionCleanTask: CleanTask by tasks
    var bodyMetricDefinitionsCleanTask: CleanTask by tasks
    var platformPlanDefinitionsCleanTask: CleanTask by tasks
    var planInstanceCleanTask: CleanTask by tasks
    var coachClientsCleanTask: CleanTask by tasks
    var medicalInfoCleanTask: CleanTask by tasks
    var memberNoteCleanTask: CleanTask by tasks
    var memberPermissionCleanTask: CleanTask by tasks
    var checkInBarcodeCleanTask: CleanTask by tasks
    var clubGoalsCleanTask: CleanTask by tasks
    var videoOnDemandCleanTask: CleanTask by tasks

    override suspend fun clearUserData() {
        Logger.log("Clearing the user's data")
        // Tasks run one after another; an exception from any task stops the rest, including the
        // user task.
        tasks.filterKeys { it != "userCleanTask" }.values.forEach { it.clean() }
        // The safe call skips the user task when it was never set.
        tasks["userCleanTask"]?.clean()
    }
}
