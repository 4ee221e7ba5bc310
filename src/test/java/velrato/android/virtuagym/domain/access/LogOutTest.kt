/*
 * Tests log out on an in-memory test database in three ways. One test builds FitnessSessionHandler
 * with a hand-wired FitnessCleaner and a SyncWorkerManager. Another uses the session handler from
 * the app's component. A third runs the three plan definition clean tasks one by one. Rows go in
 * through insert and are counted back with raw queries. The first test also enqueues a delayed
 * unique sync work and checks that logOut leaves it cancelled, along with emptied tables, removed
 * prefs and no sign-in auth type.
 */
package velrato.android.virtuagym.domain.access

import android.content.ContentValues
import androidx.work.WorkInfo
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask
import velrato.android.activity_core.domain.cleaner.ClubSubscribedContentCleanTask
import velrato.android.activity_core.domain.cleaner.UserActivitiesCleanTask
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionCleanTask
import velrato.android.coaching.domain.db.permission.MemberPermissionsDataMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.injection.CommonInjector
import velrato.android.common.domain.cleaner.task.club.ClubMemberCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubsCleanTask
import velrato.android.common.domain.cleaner.task.user.UserCleanTask
import velrato.android.common.domain.cleaner.task.user.UserNeoHealthCleanTask
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.sync.worker.ScriptedSyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner
import velrato.android.virtuagym.domain.cleaner.task.club.ClubActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserRecentSearchCleanTask
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class LogOutTest {

    /**
     * Opened when the test instance is built, and JUnit builds a new instance for each test
     * method, so every test opens it again.
     */
    private val db = TestDatabase.open()

    /**
     * Counts the rows matching where, which defaults to 1, so every row counts. The table name and
     * clause are pasted into the SQL text as given.
     */
    private fun count(table: String, where: String = "1") =
        db.rawQuery("SELECT COUNT(*) FROM $table WHERE $where", null).use { it.moveToFirst(); it.getInt(0) }

    private fun insert(table: String, vararg values: Pair<String, Any?>) {
        // Each value is put as its toString, or as null. SQLite turns text like 12 back into a
        // number in INTEGER-affinity columns, so integer reads still work.
        db.insert(table, null, ContentValues().apply { values.forEach { (key, value) -> put(key, value?.toString()) } })
    }

    /**
     * Each call builds a new repository chain with a plan definition mapper and an activity
     * repository, and each plan clean task below gets its own.
     */
    private fun planRepository() = PlanDefinitionRepository().apply {
        planDefinitionMapper = PlanDefinitionMapper()
        activityRepository = ActivityRepository().apply { activityMapper = ActivityMapper() }
    }

    /**
     * clubPlans, platformPlans and userPlans differ only in the task class they build, and each
     * has its own repository and data mapper.
     */
    private fun clubPlans() = ClubPlanDefinitionsCleanTask().apply { planDefinitionRepository = planRepository(); planDefinitionDataMapper = PlanDefinitionDataMapper() }
    private fun platformPlans() = PlatformPlanDefinitionsCleanTask().apply { planDefinitionRepository = planRepository(); planDefinitionDataMapper = PlanDefinitionDataMapper() }
    private fun userPlans() = UserPlanDefinitionsCleanTask().apply { planDefinitionRepository = planRepository(); planDefinitionDataMapper = PlanDefinitionDataMapper() }

    /**
     * Inserts one elralor row from the given remote id, club id, public and mine flags; remote id
     * also sets name and plan_order, and the other columns get fixed values.
     */
    private fun insertPlan(remoteId: Int, clubId: Int?, isPublic: Int, mine: Int) = insert(
        "elralor", "remote_id" to remoteId, "name" to "Plan $remoteId", "club_id" to clubId, "public" to isPublic, "mine" to mine,
        "modified" to 1, "plan_order" to remoteId, "description" to "", "difficulty" to 1, "duration" to 600, "goal_id" to 1,
        "privacy" to "private", "day_names" to "", "repeat" to 0, "days_per_week" to 1,
    )

    @Test
    fun loggingOutCancelsTheSyncsEmptiesTheUsersTablesAndSignsOut() {
        val app = RuntimeEnvironment.getApplication()
        // Starts work manager for the test app and returns it, so the state of the queued sync can
        // be read at the end.
        val workManager = TestWorkManager.start(app)
        // A one hour delay keeps the work waiting instead of running, so its state after logOut
        // shows that it was cancelled, not that it finished.
        val waitingSync = OneTimeWorkRequest.Builder(ScriptedSyncWorker::class.java).setInitialDelay(1, TimeUnit.HOURS).build()
        // result.get() blocks until the enqueue is recorded, so the work exists before logOut
        // runs.
        workManager.enqueueUniqueWork("sync", ExistingWorkPolicy.KEEP, waitingSync).result.get()
        val prefs = VelratoAppBase.prefs
        prefs.putString("profile.email", "ann@example.com")
        prefs.putString("profile.password", "secret")
        // The basic auth type and the device address must both be cleared by logOut.
        prefs.putString("profile.authtype", "basic")
        prefs.putString("device.neo_health_go.mac_address", "00:11:22:33:44:55")
        insert("club", "id" to 12, "name" to "Gym")
        insert("club_member", "id" to 3, "club_id" to 12, "user_id" to 8)
        insert("club_subscribed_content", "club_id" to 12, "content_club_id" to 13, "type" to "plans")
        // Definition 100 belongs to club 12 and has an instruction. Definition 101 has no club and
        // is the only one expected to remain.
        insert("activity_definition", "id" to 100, "name" to "Squat", "club_id" to 12)
        insert("activity_definition", "id" to 101, "name" to "Run")
        insert("activity_instruction", "activity_definition_id" to 100, "instruction" to "Bend the knees")
        // One plan per source: 1 belongs to club 12, 2 is public, 3 has the mine flag.
        insertPlan(1, 12, 0, 0)
        insertPlan(2, null, 1, 0)
        insertPlan(3, null, 0, 1)
        // This activity refers to plan local id 1, and the activity table must be empty after
        // logOut.
        insert("activity", "remote_id" to 50, "plan_definition_local_id" to 1)
        insert("recent_search", "club_id" to 12, "timestamp" to 1)
        prefs.putStringSet("member.permissions", setOf("add_or_subtract_credits"))
        // Every task field is given a newly built task together with the data mapper or context it
        // uses.
        val cleaner = FitnessCleaner().apply {
            userCleanTask = UserCleanTask().apply { context = app }
            userNeoHealthCleanTask = UserNeoHealthCleanTask()
            clubsCleanTask = ClubsCleanTask().apply { clubDataMapper = ClubDataMapper() }
            clubMemberCleanTask = ClubMemberCleanTask().apply { clubMemberDataMapper = ClubMemberDataMapper() }
            clubSubscribedContentCleanTask = ClubSubscribedContentCleanTask().apply { clubSubscribedContentDataMapper = ClubSubscribedContentDataMapper() }
            clubActivityDefinitionsCleanTask = ClubActivityDefinitionsCleanTask().apply { activityDefinitionDataMapper = ActivityDefinitionDataMapper() }
            clubPlanDefinitionsCleanTask = clubPlans()
            platformPlanDefinitionsCleanTask = platformPlans()
            userPlanDefinitionsCleanTask = userPlans()
            userActivitiesCleanTask = UserActivitiesCleanTask().apply { activityDataMapper = ActivityDataMapper() }
            userRecentSearchCleanTask = UserRecentSearchCleanTask().apply { recentSearchDataMapper = RecentSearchDataMapper() }
            memberPermissionCleanTask = MemberPermissionCleanTask().apply { memberPermissionsDataMapper = MemberPermissionsDataMapper() }
        }
        // The handler gets this cleaner and a SyncWorkerManager on the same application, which is
        // what cancels the queued sync during logOut.
        val handler = FitnessSessionHandler().apply {
            this.cleaner = cleaner
            syncWorkerManager = SyncWorkerManager().apply { context = app }
        }

        // logOut suspends, so runBlocking waits for all cleaning and cancelling to finish before
        // the asserts run.
        runBlocking { handler.logOut() }

        assertFalse(prefs.hasNonNoneAuthType())
        assertFalse(prefs.hasPreference("device.neo_health_go.mac_address"))
        assertFalse(prefs.hasPreference("member.permissions"))
        for (table in listOf("club", "club_member", "club_subscribed_content", "elralor", "activity", "recent_search")) {
            // The table name is the assert message, so a failure names the table that still holds
            // rows.
            assertEquals(table, 0, count(table))
        }
        // The club's definition and its instructions go; the platform's stay for the next user.
        assertEquals(listOf(101), db.rawQuery("SELECT id FROM activity_definition", null).use { c -> List(c.count) { c.moveToNext(); c.getInt(0) } })
        assertEquals(0, count("activity_instruction"))
        // The state must be CANCELLED rather than ENQUEUED, which shows that logOut cancelled the
        // unique sync work.
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfoById(waitingSync.id).get()!!.state)
    }

    @Test
    fun theAppsSessionHandlerHasEveryCleanTaskTheComponentSetsRun() {
        // Work manager and Firebase are started before the component's session handler is fetched
        // and run.
        TestWorkManager.start(RuntimeEnvironment.getApplication())
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        VelratoAppBase.prefs.putString("profile.authtype", "basic")
        // One row each in four tables the first test does not check, all of which must be empty
        // after the component's logOut.
        insert("plan_instance", "plan_inst_id" to 500)
        insert("coach_client", "member_id" to 12)
        insert("social_update", "id" to 3)
        insert("video_on_demand", "id" to 4)

        // The session handler comes from CommonInjector's application component, so this checks
        // the clean tasks the component sets rather than hand-wired ones.
        runBlocking { CommonInjector.applicationComponent.sessionHandler().logOut() }

        for (table in listOf("plan_instance", "coach_client", "social_update", "video_on_demand")) {
            assertEquals(table, 0, count(table))
        }
        assertFalse(VelratoAppBase.prefs.hasNonNoneAuthType())
    }

    @Test
    fun eachPlanDefinitionTaskDeletesOnlyItsOwnSource() {
        // Four plans: 1 belongs to club 12, 2 is public, 3 is mine, and 4 is both public and mine.
        insertPlan(1, 12, 0, 0)
        insertPlan(2, null, 1, 0)
        insertPlan(3, null, 0, 1)
        insertPlan(4, null, 1, 1)
        insert("activity", "remote_id" to 50, "plan_definition_local_id" to 1)
        // Both activities refer to plan 1, but only 51 has a plan instance id.
        insert("activity", "remote_id" to 51, "plan_definition_local_id" to 1, "plan_instance_id" to 9)

        // The club task removes only plan 1, the one with a club id, together with activity 50.
        runBlocking { clubPlans().clean() }
        assertEquals(listOf(2, 3, 4), remoteIds())
        // Activities logged from an instance of the plan stay.
        assertEquals(1, count("activity"))

        // The platform task removes plan 2. Plan 4 is public but also mine, so it stays.
        runBlocking { platformPlans().clean() }
        assertEquals(listOf(3, 4), remoteIds())

        // The user task removes plans 3 and 4, which leaves the table empty.
        runBlocking { userPlans().clean() }
        assertEquals(emptyList<Int>(), remoteIds())
    }

    /**
     * Ascending order gives each assert a stable list to compare.
     */
    private fun remoteIds() = db.rawQuery("SELECT remote_id FROM elralor ORDER BY remote_id", null).use { c -> List(c.count) { c.moveToNext(); c.getInt(0) } }
}
