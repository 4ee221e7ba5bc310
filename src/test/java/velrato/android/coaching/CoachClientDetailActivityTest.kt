/*
 * Robolectric tests of the coach's client detail screen against SyncTestServer. Each test saves
 * and selects a client through CoachProviders, seeds the local database and opens the activity
 * under a Material theme. It then polls the main looper with idle until the asynchronously loaded
 * views reach the awaited state, and only then asserts. The "profile.coach_clubs" preference
 * decides whether the client's sync is allowed; tests that clear it see only stored rows. Sent
 * requests are checked through the server's received log and requests, and stored rows through
 * sync.count.
 */
package velrato.android.coaching

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.tabtip.TipCard
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.duplex.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Calendar

/**
 * The coach's screen of the selected client: its header and tabs (the notes and the coaching
 * tab's intake and medical cards), the client's picture, and the invitation or activation of a
 * client without an account, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoachClientDetailActivityTest {

    /**
     * Provides the database, the server and the context. Its request log and row counts are what
     * the assertions read.
     */
    private val sync = SyncTestServer()
    private lateinit var providers: CoachProviders

    @Before
    fun startWorkManager() {
        // The work manager has to be running before the screen schedules the client's sync.
        TestWorkManager.start(sync.context)
        // The user coaches in club 5, so the selected client's sync runs.
        VelratoAppBase.prefs.putString("profile.coach_clubs", "|5|")
        // Supplies the coach-side mappers and factories used to seed clients and medical info.
        providers = CoachProviders(CommonInjector.applicationComponent)
    }

    /**
     * Stops the test server after every test.
     */
    @After
    fun stopServer() = sync.server.stop()

    /**
     * Saves the client and marks it selected. The activity is opened without client extras, so it
     * shows the selected client.
     */
    private fun select(client: CoachClient) = providers.coachClientDataMapper().apply { save(client); select(client) }

    /**
     * Polls at most 100 rounds. Each round advances the paused main looper by 20 ms, returns as
     * soon as done holds and otherwise sleeps 10 ms so background work can post results. With the
     * default condition all rounds run: 2 s of looper time and at least 1 s of real sleep.
     */
    private fun idle(done: () -> Boolean = { false }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * The theme is set before setup because the screen's Material views need a Material theme when
     * inflated.
     */
    private fun open(intent: Intent = Intent(VelratoAppBase.instance, CoachClientDetailActivity::class.java)): CoachClientDetailActivity {
        val controller = Robolectric.buildActivity(CoachClientDetailActivity::class.java, intent)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        return controller.setup().visible().get()
    }

    /**
     * Member 9 of club 5, with user id 31 unless given. A null userId models a client without an
     * account. The birth date lies 30 years and 2 days back, so the age always reads 30.
     */
    private fun ann(userId: Long? = 31) = CoachClient(
        memberId = 9, userId = userId, clubId = 5, firstName = "Ann", lastName = "Lee", email = "ann@example.org",
        phone = "0612345678", avatar = "ann.png", birthDate = Calendar.getInstance().apply { add(Calendar.YEAR, -30); add(Calendar.DAY_OF_YEAR, -2) }.time,
    )

    /**
     * Gathers every TextView's text below a view, depth first in child order; other leaf views add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCoachingTabShowsTheClientsIntakeAndMedicalInfo() {
        // The stored goal is shown by the club goal's name, so a club goal row with that technical
        // value is needed.
        sync.database.execSQL("INSERT INTO club_goal (club_id, goal_id, technical_value, enabled, name, ord) VALUES (5, 1, 'LOSE_WEIGHT', 1, 'Lose weight', 1)")
        select(ann())
        runBlocking {
            val factory = providers.medicalInfoFactory()
            // Stores the intake and medical entries before the screen opens, so the coaching tab
            // reads them from the database.
            ReplaceMedicalInfo(
                listOf(
                    factory.create(MedicalInfoType.MAIN_GOAL, "LOSE_WEIGHT", 77),
                    factory.create(MedicalInfoType.MAIN_GOAL_EXTRA_INFO, "Run 5 km by June", 77),
                    factory.create(MedicalInfoType.INJURY, "knee", 77),
                    factory.create(MedicalInfoType.EMERGENCY_CONTACT_NAME, "Bo Lee", 77),
                ),
                MedicalInfoMapper()
            ).execute()
        }
        val activity = open()
        // The goal text fills in after the header, so waiting for it means the stored data has
        // loaded.
        idle { activity.binding.goal.text.isNotEmpty() }

        assertEquals("Ann Lee", activity.binding.nameText.text.toString())
        assertEquals("30 years", activity.binding.ageText.text.toString())
        assertEquals("Lose weight", activity.binding.goal.text.toString())
        assertEquals(View.VISIBLE, activity.binding.contactSection.visibility)
        // The client has both an email and a phone, so all three contact options are offered, in
        // this order.
        assertEquals(listOf("Email", "Call", "Text message"), activity.presenter.messageOptions.map { activity.getString(it.titleResId) })
        // The selected client's sync runs as the screen opens.
        idle { sync.server.received.any { it.path == "v1/coach/member/9/medical_info" } }
        // The medical info endpoint of member 9 proves the client's sync was run.
        assertTrue(sync.server.received.any { it.path == "v1/coach/member/9/medical_info" })

        // Tab index 2 holds the intake and medical cards.
        activity.binding.tabLayout.getTabAt(2)!!.select()
        // The stored injury is shown capitalised.
        idle { activity.findViewById<TextView>(R.id.injuries)?.text?.toString() == "Knee" }
        val intake = activity.findViewById<IntakeCard>(R.id.intakeCard)!!
        val medical = activity.findViewById<MedicalCard>(R.id.medicalCard)!!
        assertEquals("Lose weight", intake.findViewById<TextView>(R.id.goalText)!!.text.toString())
        assertEquals("Run 5 km by June", intake.findViewById<TextView>(R.id.goalDescription)!!.text.toString())
        assertEquals("Knee", medical.binding.injuries.text.toString())
        assertEquals("Bo Lee", medical.binding.emergencyContactName.text.toString())
        // Only a contact name is stored, so both the no-contact message and the phone row stay
        // hidden.
        assertEquals(View.GONE, medical.binding.noEmergencyContactMessage.visibility)
        assertEquals(View.GONE, medical.binding.emergencyContactPhone.visibility)

        // The tab's tip shows once: closed (by the coach or its timer), it stays off.
        val tip = activity.findViewById<TipCard>(R.id.coachTipCard)!!
        // Closing the tip hides it and stores false under the coaching tab's tip setting.
        tip.closeButton.performClick()
        assertEquals(View.GONE, tip.visibility)
        assertFalse(VelratoAppBase.getBooleanSetting("coach.tab_tip_coach_coaching_enabled", true))

        intake.performClick()
        // Clicking the intake card starts the intake editor.
        assertEquals(EditIntakeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The navigation button's menu opens the client's editors.
        activity.binding.navigationFab.performClick()
        val menu = activity.binding.navigationFabItemHolder
        // The menu lists intake first and medical information second; index 1 below is therefore
        // the medical editor.
        assertEquals(listOf("Intake", "Medical information"), (0 until menu.childCount).map { (menu.getChildAt(it) as TextView).text.toString() })
        menu.getChildAt(1).performClick()
        assertEquals(EditMedicalInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Choosing an item also closes the menu.
        assertEquals(View.GONE, menu.visibility)
    }

    /**
     * Seeds the tables the performance tab reads: metric definitions, body values, activities and
     * a food plan.
     */
    private fun logClientData() {
        val now = System.currentTimeMillis()
        // One day in milliseconds; every timestamp below is relative to now.
        val day = 86_400_000L
        sync.database.execSQL("INSERT INTO body_metric_definition (id, metric_key, unit, visible, pro) VALUES (1, 'weight', 'kg', 1, 1), (2, 'fat_mass', 'kg', 1, 1)")
        // Ann's (user 31) values of the last month; another user's value is not hers.
        sync.database.execSQL(
            "INSERT INTO meltato (user_id, type, value, unit, manual, dirty, deleted, modified, timestamp) VALUES " +
                "(31, 'weight', 80, 'kg', 1, 0, 0, 0, ${now - 20 * day}), (31, 'weight', 78.5, 'kg', 1, 0, 0, 0, ${now - day}), " +
                "(31, 'fat_mass', 20, 'kg', 1, 0, 0, 0, ${now - day}), (7, 'weight', 60, 'kg', 1, 0, 0, 0, $now)"
        )
        // Two finished activities (this week and last week) and one still planned.
        sync.database.execSQL(
            "INSERT INTO activity (activity_definition_id, user_id, finished, start_time, duration, kcal, deleted) VALUES " +
                "(11, 31, 1, ${now - day}, 1800, 250, 0), (11, 31, 1, ${now - 9 * day}, 600, 50, 0), (11, 31, 0, $now, 600, 50, 0)"
        )
        // This plan's macros are what the nutrition card must print.
        sync.database.execSQL("INSERT INTO food_plan (plan_id, protein, carbs, fat) VALUES (4, 120, 200, 60)")
        // No sync runs: the cards show what is stored.
        VelratoAppBase.prefs.putString("profile.coach_clubs", "")
    }

    @Test
    fun thePerformanceTabShowsTheClientsProgressHistoryAndNutrition() {
        // Premium status unlocks the values, and food plan access shows the nutrition card.
        select(ann().apply { isPremium = true; foodPlanAccess = true })
        logClientData()
        val activity = open()
        val progress = activity.findViewById<ProgressCard>(R.id.progressCard)!!
        val composition = activity.findViewById<BodyCompositionCard>(R.id.bodyCompositionCard)!!
        val nutrition = activity.findViewById<NutritionHistoryCard>(R.id.nutritionHistoryCard)!!
        // Each card loads on its own; wait for all that are read below.
        idle {
            // All conditions must hold at once, because each card fills its text when its own load
            // ends.
            progress.binding.currentMetricValue.text.isNotEmpty() && activity.findViewById<StatisticsCard>(R.id.statisticsCard)!!.totals.text.isNotEmpty() &&
                texts(activity.findViewById<HistoryCard>(R.id.historyCard)!!).size > 4 && nutrition.macros.text.isNotEmpty() && texts(composition).contains("Fat: 20.0 kg")
        }

        assertEquals("78.5 kg", progress.binding.currentMetricValue.text.toString())
        // 80 − 78.5 = 1.5 kg between the client's two weights; the other user's 60 kg value is not
        // counted.
        assertEquals("1.5 kg", progress.binding.deltaValue.text.toString())
        // Only the client's weights appear, oldest first.
        assertEquals(listOf(80f, 78.5f), progress.binding.chart.values)
        assertEquals(View.GONE, progress.binding.proOverlay.visibility)
        // Only finished activities count: 1800 s + 600 s = 40 minutes, and 250 + 50 = 300 kcal.
        // The planned one is left out.
        assertEquals("2 activities, 40 minutes, 300 kcal", activity.findViewById<StatisticsCard>(R.id.statisticsCard)!!.totals.text.toString())
        // Drops the card's first text and keeps what follows ": " in each remaining row.
        val history = texts(activity.findViewById<HistoryCard>(R.id.historyCard)!!).drop(1).map { it.substringAfter(": ") }
        // The two finished activities, 1 and 9 days ago, fill the first two rows with one each;
        // the last two rows have none.
        assertEquals(listOf("1 activities", "1 activities", "0 activities", "0 activities"), history)
        assertEquals(View.VISIBLE, nutrition.visibility)
        assertEquals("Protein 120 g, carbs 200 g, fat 60 g", nutrition.macros.text.toString())
        assertTrue(texts(composition).contains("Fat: 20.0 kg"))
        // This tab's tip shows while it has not been closed.
        assertEquals(View.VISIBLE, activity.findViewById<TipCard>(R.id.coachTipCard)!!.visibility)

        // The body composition card opens the body composition screen.
        composition.performClick()
        // Card clicks only start other screens; the shadow records the started intents.
        assertEquals(Navigator.BODY_COMPOSITION, shadowOf(activity).nextStartedActivity.component!!.className)
        // The progress card opens the values of its metric.
        progress.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ProgressTrackerDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen is told which metric the card shows.
        assertEquals("weight", detail.getStringExtra(ProgressTrackerDetailActivity.EXTRA_METRIC_TYPE))
    }

    @Test
    fun thePerformanceTabKeepsTheValuesOfAClientWhoIsntProBehindThePaywall() {
        // Same stored data as the previous test, but the client is neither premium nor has food
        // plan access.
        select(ann())
        logClientData()
        val activity = open()
        val progress = activity.findViewById<ProgressCard>(R.id.progressCard)!!
        val composition = activity.findViewById<BodyCompositionCard>(R.id.bodyCompositionCard)!!
        val nutrition = activity.findViewById<NutritionHistoryCard>(R.id.nutritionHistoryCard)!!
        idle { progress.binding.proOverlay.visibility == View.VISIBLE && texts(composition).size > 1 && nutrition.macros.text.isNotEmpty() }

        assertEquals(View.VISIBLE, progress.binding.proOverlay.visibility)
        // The fat value is replaced by the PRO label.
        assertTrue(texts(composition).contains("Fat: PRO"))
        // Without food plan access the client has no nutrition card.
        assertEquals(View.GONE, nutrition.visibility)
        // The overlay's button leads to the upgrade screen.
        progress.findViewById<View>(R.id.pro_button)!!.performClick()
        assertEquals(Navigator.BECOME_PRO, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aClientWithoutAPictureOpensWithItsName() {
        // A missing picture must not keep the header from loading.
        select(ann().apply { avatar = null })
        // No sync runs: the screen shows what is stored.
        VelratoAppBase.prefs.putString("profile.coach_clubs", "")
        val activity = open()
        idle { activity.binding.nameText.text.isNotEmpty() }

        assertEquals("Ann Lee", activity.binding.nameText.text.toString())
    }

    @Test
    fun theCoachingTabsSpinnerStopsWhenTheClientsSyncIsRefused() {
        select(ann())
        // Not a coach of the client's club: the client's sync is refused.
        VelratoAppBase.prefs.putString("profile.coach_clubs", "")
        val activity = open()
        idle { activity.binding.nameText.text.isNotEmpty() }

        // Opening the coaching tab starts a refresh; with the sync refused, the spinner must still
        // stop.
        activity.binding.tabLayout.getTabAt(2)!!.select()
        idle()

        val refresh = activity.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
        // After all idle rounds, the refresh layout must not be left spinning.
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun aNoteWrittenForTheClientIsListedAndItsAuthorCanDeleteIt() {
        select(ann())
        // No sync runs here: the note stays as written on this phone.
        VelratoAppBase.prefs.putString("profile.coach_clubs", "")
        // Gives the writing coach a first name before the note is saved.
        VelratoAppBase.prefs.putString("profile.firstname", "Cas")
        val compose = Robolectric.buildActivity(
            ComposeNoteActivity::class.java,
            Intent(VelratoAppBase.instance, ComposeNoteActivity::class.java).putExtra("extra_type", MemberNoteType.INJURY),
        ).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup().get()
        // The type extra preselects the spinner at that enum's ordinal.
        assertEquals(MemberNoteType.INJURY.ordinal, compose.findViewById<Spinner>(R.id.typeSpinner)!!.selectedItemPosition)
        compose.findViewById<EditText>(R.id.noteText)!!.setText("Knee pain")
        // Saving stores the note and finishes the compose screen.
        compose.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        idle { compose.isFinishing }
        assertTrue(compose.isFinishing)

        val activity = open()
        // Tab index 1 lists the client's notes.
        activity.binding.tabLayout.getTabAt(1)!!.select()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        fun rows(): List<String> {
            // The list is measured and laid out by hand so the RecyclerView binds its rows before
            // they are read.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.mainText)!!.text.toString() }
        }
        idle { rows() == listOf("Knee pain") }
        assertEquals(listOf("Knee pain"), rows())
        assertEquals("Injury", list.getChildAt(0).findViewById<TextView>(R.id.category)!!.text.toString())
        assertEquals("1 note", activity.findViewById<TextView>(R.id.noteCount)!!.text.toString())
        // The note is kept as changed, for the client's next sync to send.
        assertEquals(1, sync.count("member_note", "dirty = 1 AND member_id = 9 AND note_type = 'injury'"))

        // Clicking a note opens its options, and item 1 deletes it.
        list.getChildAt(0).performClick()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(options.listView).performItemClick(1)
        idle { rows().isEmpty() }
        assertEquals(emptyList<String>(), rows())
        // Deleting a note that was never sent leaves no row behind.
        assertEquals(0, sync.count("member_note"))
    }

    @Test
    fun aClientWithoutAnAccountIsInvitedFromTheScreensPrompt() {
        // Without a user id the client has no account, so the activation card is offered.
        select(ann(userId = null))
        // This extra makes the screen open the invitation dialog at once.
        val activity = open(Intent(VelratoAppBase.instance, CoachClientDetailActivity::class.java).putExtra("show_client_invitation_dialog", true))
        idle { activity.dialog != null }
        // INVISIBLE hides the contact section but keeps its space, while the activation card
        // shows.
        assertEquals(View.INVISIBLE, activity.binding.contactSection.visibility)
        assertEquals(View.VISIBLE, activity.binding.activationCard.visibility)

        (activity.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for both the invite request and the card hiding.
        idle { sync.requests("POST", "v1/coach/member/9/invite").isNotEmpty() && activity.binding.activationCard.visibility == View.GONE }

        assertEquals(1, sync.requests("POST", "v1/coach/member/9/invite").size)
        // The card tells where the invitation went.
        assertTrue(ShadowDialog.getShownDialogs().any { dialog -> texts(dialog.window!!.decorView).any { "ann@example.org" in it } })
        // A successful invite marks the client activated locally.
        assertEquals(1, sync.count("coach_client", "member_id = 9 AND activated = 1"))
        assertEquals(View.GONE, activity.binding.activationCard.visibility)
    }

    @Test
    fun anInvitationTheServerCantTakeShowsTheErrorAndKeepsTheCard() {
        // A client made on this phone that the server doesn't have yet.
        select(ann(userId = null).apply { memberId = null })
        // No sync runs (it would add the client to the server first).
        VelratoAppBase.prefs.putString("profile.coach_clubs", "")
        // Without a member id there is no invite path to post to, so the screen must report
        // failure.
        val activity = open(Intent(VelratoAppBase.instance, CoachClientDetailActivity::class.java).putExtra("show_client_invitation_dialog", true))
        idle { activity.dialog != null }

        (activity.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle { ShadowToast.getLatestToast() != null }

        // The failure is shown as a toast.
        assertEquals("The client could not be activated. Try again later.", ShadowToast.getTextOfLatestToast())
        // No invite request reached the server.
        assertTrue(sync.server.received.none { it.path.endsWith("/invite") })
        assertEquals(View.VISIBLE, activity.binding.activationCard.visibility)
        // Both the activation card and its content stay visible so the coach can try again.
        assertEquals(View.VISIBLE, activity.binding.activationCard.findViewById<View>(R.id.content)!!.visibility)
        assertEquals(0, sync.count("coach_client", "activated = 1"))
    }

    @Test
    fun aClientIsActivatedByHandWithTheKeyTheServerGives() {
        select(ann(userId = null))
        val activity = open()
        idle { activity.binding.activationCard.visibility == View.VISIBLE }

        // Manual activation asks the server for a key first and then opens the web view for
        // result.
        activity.binding.activationCard.findViewById<Button>(R.id.activateButton)!!.performClick()
        var started: Intent? = null
        // Keeps the started intent as soon as the activity is launched for result.
        idle { shadowOf(activity).nextStartedActivityForResult?.also { started = it.intent } != null }

        assertEquals(ActivateCoachClientWebViewActivity::class.java.name, started!!.component!!.className)
        val key = sync.requests("POST", "v1/coach/member/9/activation").size
        // Exactly one activation request was sent.
        assertEquals(1, key)
        // The key from the server's reply is passed on in the extra.
        assertTrue(started!!.getStringExtra("extra_activation_key")!!.isNotEmpty())
    }

    @Test
    fun aPickedPictureBecomesTheClientsAvatar() {
        select(ann())
        val activity = open()
        idle { activity.binding.nameText.text.isNotEmpty() }
        // The picture Uri is backed by a 4×4 JPEG registered with the shadow content resolver, so
        // decoding the picked image works.
        val uri = Uri.parse("content://pictures/1")
        val jpeg = ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg))

        activity.binding.avatar.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // Tapping the avatar starts the gallery under the picker's request code.
        assertEquals(ImagePickerController.REQUEST_GALLERY, request.requestCode)
        // Delivers the pick as if the gallery had returned the Uri.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The stored avatar ends up pointing at member 9's uploaded picture path.
        idle { sync.count("coach_client", "avatar LIKE 'v1/coach/member/9/picture/%'") == 1 }

        // A single PUT uploads the picture.
        assertEquals(1, sync.requests("PUT", "v1/coach/member/9/picture").size)
        assertEquals(1, sync.count("coach_client", "avatar LIKE 'v1/coach/member/9/picture/%'"))
    }
}
