/*
 * Opens UserProfileActivity against a signed-in StandInServer whose answers are queued with
 * putOnServer, and runs the initial load through launch. Each test then drives the view model with
 * the same action objects and header clicks the screen uses. It checks the view model's state, the
 * activities the screen starts, the requests the server records and rows in the database. Without
 * a user id the screen shows the signed-in member's own profile, whose requests here use id 7;
 * with an id it shows that member's profile. Some actions are picked by an integer code through
 * UserProfileViewModelActions. Steps that end in a later request are followed by loops that idle
 * the main looper until the request arrives or ten seconds pass.
 */
package velrato.android.virtuagym.presentation.screen.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.signedInServer
import velrato.android.putOnServer
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.profile.compose.ProfileImagePickerAction
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileViewModelActions
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.profile.compose.AchievementDetailAction
import velrato.android.virtuagym.presentation.screen.profile.compose.ProfileStatClickAction
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileIndexAction
import velrato.android.virtuagym.presentation.screen.profile.compose.userProfileHeaderClick
import velrato.android.virtuagym.presentation.screen.profile.compose.userProfileInitialLoad
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel.BottomSheetType
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel.HeaderClickAction
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel.Page
import velrato.stubs.server.StandInServer
import java.util.concurrent.TimeUnit

/**
 * The user profile loads the member's profile from the server with the pages the viewer may see;
 * its header opens the member's lists, the notification centre, settings and the profile editor,
 * asks for friendship or reports the member.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class UserProfileActivityTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Leaves EXTRA_USER_ID out when userId is null, which opens the own profile.
     * userProfileInitialLoad runs after setup(), so the state already holds the loaded profile
     * when launch returns.
     */
    private fun launch(userId: Int?): UserProfileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UserProfileActivity::class.java)
        userId?.let { intent.putExtra(UserProfileActivity.EXTRA_USER_ID, it) }
        return Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
            .also { runBlocking { userProfileInitialLoad(it.viewModel) } }
    }

    @Test
    fun anotherMembersProfileShowsTheirPostsAndItsHeaderOpensTheirListsAndAsksForFriendship() {
        // The profile asks for private social updates. Two posts are queued on one path, and the
        // state is expected to list them newest first: "Second run" with the later timestamp comes
        // before "First run".
        server.putOnServer("v1/user/profile/42", """{"name": "Bea", "avatar": "/images/bea.png", "social_updates_private": true}""")
        server.putOnServer("v1/user/42/social_update/posts", """{"text": "First run", "timestamp": 1700000000}""")
        server.putOnServer("v1/user/42/social_update/posts", """{"text": "Second run", "timestamp": 1700000500}""")
        val activity = launch(42)
        val viewModel = activity.viewModel
        val state = viewModel.state.value

        assertEquals("Bea", (state.userProfileResult as ApiResult.Success).data.displayName)
        assertFalse(state.isOwnProfile)
        // Another member's profile offers only POSTS and UPDATES. The own profile in the next test
        // puts PERFORMANCE and ACHIEVEMENTS in front of them.
        assertEquals(listOf(Page.POSTS, Page.UPDATES), state.pages)
        assertEquals(listOf("Second run", "First run"), state.posts.map { it.text })
        // Private updates stay hidden from a member who is no friend.
        assertFalse(state.canViewPrivateContent)

        runBlocking { userProfileHeaderClick(viewModel, HeaderClickAction.SHOW_FOLLOWERS) }
        val followers = shadowOf(activity).nextStartedActivity
        assertEquals(UserFollowersActivity::class.java.name, followers.component!!.className)
        // The followers screen receives the member id 42 in the extra named extra_remote_group_id.
        assertEquals(42, followers.getIntExtra("extra_remote_group_id", 0))

        runBlocking { userProfileHeaderClick(viewModel, HeaderClickAction.ADD_FRIEND) }
        assertTrue(server.received.any { it.method == "POST" && it.path == "v1/user/42/friend_request" })
        assertTrue(viewModel.state.value.isFollowing)

        // Accepting the request is the step after which private content becomes visible. Before
        // it, canViewPrivateContent was false.
        runBlocking { userProfileHeaderClick(viewModel, HeaderClickAction.ACCEPT_REQUEST) }
        assertTrue(viewModel.state.value.canViewPrivateContent)

        // On another member's profile the header's last button reports the member.
        runBlocking { userProfileHeaderClick(viewModel, HeaderClickAction.SETTINGS_OR_REPORT_USER) }
        assertEquals(BottomSheetType.REPORT_USER, viewModel.state.value.bottomSheetType)
        // The sheet's button runs the report (UserProfileViewModelActions 12) and closes the sheet.
        UserProfileViewModelActions(viewModel, 12).invoke()
        assertFalse(viewModel.state.value.showBottomSheet)
        // Polls for up to 10 s, idling the main looper every 20 ms, because the report request
        // only reaches the server some time after the action returns.
        val end = System.currentTimeMillis() + 10_000
        while (server.received.none { it.path == "v1/user/42/report" } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(server.received.any { it.method == "POST" && it.path == "v1/user/42/report" })
    }

    @Test
    fun theOwnProfileCountsUnreadNotificationsAndItsHeaderOpensTheNotificationCentreSettingsAndEditor() {
        server.putOnServer("v1/user/profile/7", """{"name": "Anna", "total_kcal": 1200, "total_distance": 5000.0, "total_duration": 3600}""")
        // Stores three notifications before the screen opens, one second apart. The first is read
        // and the other two are unread, which gives the count of 2 checked below.
        ReplaceNotifications(
            listOf(true, false, false).mapIndexed { i, read ->
                Notification("n$i", "Text", null, "", read, read, false, Timestamp(1_700_000_000L + i, TimeUnit.SECONDS), false)
            }
        ).compute()
        // Launched only after the notifications are stored, so the initial load sees them.
        val activity = launch(null)
        val viewModel = activity.viewModel
        val state = viewModel.state.value

        assertTrue(state.isOwnProfile)
        assertEquals(listOf(Page.PERFORMANCE, Page.ACHIEVEMENTS, Page.POSTS, Page.UPDATES), state.pages)
        assertEquals(2, state.notificationCount)
        // The first stat is the calories from total_kcal. The second, tapped below, is the
        // distance from total_distance.
        assertEquals(ProfileStat.Calories(1200), state.stats.first())
        // The own profile has no avatar yet: the placeholder shows.
        assertTrue(state.showPlaceholderAvatar)
        // A stat tapped opens its detail.
        ProfileStatClickAction(viewModel, state.stats[1], 1).invoke()
        assertEquals(BottomSheetType.STAT_DETAIL, viewModel.state.value.bottomSheetType)
        assertEquals(ProfileStat.Distance(5000.0), viewModel.state.value.selectedStat)

        runBlocking { userProfileHeaderClick(viewModel, HeaderClickAction.SHOW_NOTIFICATION_CENTER) }
        assertEquals(NotificationCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        runBlocking { userProfileHeaderClick(viewModel, HeaderClickAction.SETTINGS_OR_REPORT_USER) }
        assertEquals(FitnessSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        runBlocking { userProfileHeaderClick(viewModel, HeaderClickAction.EDIT_PROFILE) }
        assertEquals(EditProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A tab loads its page: the updates are fetched for it.
        runBlocking { UserProfileIndexAction(this, viewModel, viewModel.state.value).invoke(3) }
        // Page index 3 in the own profile's list PERFORMANCE, ACHIEVEMENTS, POSTS, UPDATES is
        // UPDATES, so selecting it makes UPDATES current and fetches
        // v1/user/7/social_update/updates.
        assertEquals(Page.UPDATES, viewModel.state.value.currentPage)
        assertTrue(server.received.any { it.method == "GET" && it.path == "v1/user/7/social_update/updates" })
    }

    @Test
    fun anUnseenAchievementTappedOpensItsDetailAndIsStoredAsSeen() {
        server.putOnServer("v1/user/profile/7", """{"name": "Anna"}""")
        // Writes the achievement straight into the database: definition 3 and an instance of it
        // for user 7 with seen 0, which is what makes it unseen.
        val database = CommonInjector.applicationComponent.database()
        database.execSQL("INSERT INTO achievement_definition (_id, name, description) VALUES (?, ?, ?)", arrayOf<Any>(3, "First 10k", "Ran ten kilometres"))
        database.execSQL("INSERT INTO achievement_instance (_id, achievement_id, user_id, timestamp, seen) VALUES (?, ?, ?, ?, ?)", arrayOf<Any>(1, 3, 7, 1_700_000_000_000L, 0))
        val viewModel = launch(null).viewModel
        // The achievements page is loaded explicitly before its single entry is read from the
        // state.
        runBlocking { viewModel.loadPage(Page.ACHIEVEMENTS) }
        val achievement = viewModel.state.value.achievements.single()
        assertTrue(achievement.isUnseen())

        // Opening the detail must mark the achievement seen both in the state's list and in the
        // stored row, where seen becomes 1.
        runBlocking { AchievementDetailAction(achievement, this, viewModel).invoke() }
        assertEquals(BottomSheetType.ACHIEVEMENT_DETAIL, viewModel.state.value.bottomSheetType)
        assertEquals("First 10k", viewModel.state.value.selectedAchievement!!.definition.name)
        assertFalse(viewModel.state.value.achievements.single().isUnseen())
        // moveToFirst places the cursor on the only row, and use closes the cursor afterwards.
        database.rawQuery("SELECT seen FROM achievement_instance", null).use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }

    @Test
    fun theClubsQuickActionsOpenTheContactTheScheduleAndThePortalAndAreReported() {
        // commit() stores primary club 12 and its name before the screen loads. The club row with
        // the same id supplies the phone number and email shown as contact details.
        VelratoAppBase.prefs.preferences.edit().putString("primary_club.name", "Gym One").putLong("profile.primary_club", 12L).commit()
        CommonInjector.applicationComponent.database().execSQL(
            "INSERT INTO club (id, name, phone_number, email_address) VALUES (?, ?, ?, ?)", arrayOf<Any>(12, "Gym One", "020 555 0100", "desk@gym.example")
        )
        server.putOnServer("v1/user/profile/7", """{"name": "Anna"}""")
        val activity = launch(null)
        val viewModel = activity.viewModel
        assertTrue(Page.CLUB in viewModel.state.value.pages)

        // After code 21 the test expects the club contact sheet listing the phone number and then
        // the email. After code 15 it expects the sheet to be closed.
        UserProfileViewModelActions(viewModel, 21).invoke()
        assertEquals(BottomSheetType.CLUB_CONTACT, viewModel.state.value.bottomSheetType)
        assertEquals(listOf("020 555 0100", "desk@gym.example"), viewModel.state.value.clubContact)
        UserProfileViewModelActions(viewModel, 15).invoke()
        assertFalse(viewModel.state.value.showBottomSheet)

        // Codes 22, 23, 24 and 26 each start one activity, taken in turn from nextStartedActivity.
        // The schedule receives club id 12 in extra_club_id.
        UserProfileViewModelActions(viewModel, 22).invoke()
        val schedule = shadowOf(activity).nextStartedActivity
        assertEquals(Navigator.CLUB_SCHEDULE, schedule.component!!.className)
        assertEquals(12L, schedule.getLongExtra("extra_club_id", 0))
        UserProfileViewModelActions(viewModel, 23).invoke()
        assertEquals(Navigator.CLUB_VISITS, shadowOf(activity).nextStartedActivity.component!!.className)
        // Purchases and memberships open the portal's products, invoices its payments, signed in.
        UserProfileViewModelActions(viewModel, 24).invoke()
        // The portal link must be an autologin URL. For invoices the target path /payments travels
        // in the url query parameter of a VIEW intent.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("/user/autologin?") )
        UserProfileViewModelActions(viewModel, 26).invoke()
        val invoices = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, invoices.action)
        assertEquals("/payments", invoices.data!!.getQueryParameter("url"))

        // The six codes run in this test give five club_quick_action_click events, each with one
        // parameter value, in the order chat, schedule, visits, purchases, invoices.
        val reported = activity.analyticsInteractor.reportedEvents.filter { it.name == "club_quick_action_click" }
        assertEquals(listOf("chat", "schedule", "visits", "purchases", "invoices"), reported.map { it.parameters.values.single() })
    }

    @Test
    fun aPhotoTakenOnTheProfileOpensTheComposerWithItAndAPostSentShowsThePostsAgain() {
        server.putOnServer("v1/user/profile/7", """{"name": "Anna"}""")
        val activity = launch(null)
        val viewModel = activity.viewModel
        // Code 2 opens the add-photo sheet before the picker runs.
        UserProfileViewModelActions(viewModel, 2).invoke()
        assertEquals(BottomSheetType.ADD_PHOTO_OPTIONS, viewModel.state.value.bottomSheetType)

        // Camera permission is granted up front, so the picker can go on to the capture intent,
        // which the looper idle below lets it start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ProfileImagePickerAction(activity, activity.interactor, PermissionRequester(activity), UserProfileViewModel.REQUEST_PROFILE_PHOTO, viewModel).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(UserProfileViewModel.REQUEST_PROFILE_PHOTO, camera.requestCode)
        // photoCapture is the URI handed to the camera as EXTRA_OUTPUT, and later to the composer
        // as EXTRA_PHOTO.
        val photo = activity.photoCapture!!
        assertEquals(photo, camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        // The camera app writes the photo through the app's file provider, into the app's cache.
        assertEquals("content", photo.scheme)
        // Writing one byte through the content URI must produce exactly one camera_image_ file of
        // length 1 in the cache directory.
        activity.contentResolver.openOutputStream(photo)!!.use { it.write(1) }
        assertEquals(1, activity.cacheDir.listFiles { file -> file.name.startsWith("camera_image_") }!!.single().length())

        // A RESULT_OK from the camera must start the composer for result with the same URI as its
        // EXTRA_PHOTO.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val composer = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ComposePostActivity::class.java.name, composer.intent.component!!.className)
        assertEquals(photo, composer.intent.getParcelableExtra<Uri>(ComposePostActivity.EXTRA_PHOTO))

        // A post sent: the profile and the page shown load again.
        val loads = server.received.count { it.path == "v1/user/profile/7" }
        // The profile load count is taken before the composer's result is delivered, so exactly
        // one more load must follow it.
        shadowOf(activity).receiveResult(composer.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until the reload reaches the server, idling the main looper every
        // 20 ms.
        while (server.received.count { it.path == "v1/user/profile/7" } == loads && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(loads + 1, server.received.count { it.path == "v1/user/profile/7" })

        // The camera refused: the dialog says so until it is closed.
        UserProfileViewModelActions(viewModel, 17).invoke()
        assertEquals(UserProfileViewModel.DialogType.CAMERA_PERMISSION_DENIED, viewModel.state.value.dialogType)
        UserProfileViewModelActions(viewModel, 5).invoke()
        assertEquals(null, viewModel.state.value.dialogType)
    }

    @Test
    fun aProfileTheServerDoesNotHaveIsAnErrorAndShowsNoPages() {
        // Nothing is queued for user 99, so the load is expected to end in ApiResult.Error with
        // isLoaded left false.
        val state = launch(99).viewModel.state.value
        assertTrue(state.userProfileResult is ApiResult.Error)
        assertFalse(state.isLoaded)
    }
}
