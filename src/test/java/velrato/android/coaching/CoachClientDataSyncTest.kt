/*
 * Checks the selected coach client's sync of medical info, notes and the client list against a
 * `StandInServer`. Each test signs in as coach user 77 through prefs, then saves and selects
 * client member 9. It builds the sync tasks from `CoachProviders` and changes data on both sides.
 * Server-side changes go through `serverCall` as another device would. The tests then assert the
 * requests the server received and what the repositories now return.
 */
package velrato.android.coaching

import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.operation.InsertMemberNotes
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.db.client.CoachClientSyncInteractor
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSync
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask
import velrato.stubs.server.StandInServer

/**
 * The selected client's medical info and notes, changed on this phone and on the server, brought
 * in step by the selected client's sync tasks against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoachClientDataSyncTest {

    /**
     * Started as the test object is built, so each test method gets its own server; `stopServer`
     * shuts it down.
     */
    private val server = StandInServer().start()
    /**
     * Medical-info path for member 9, the `memberId` of the client selected in `signIn`.
     */
    private val medicalPath = "v1/coach/member/9/medical_info"
    private lateinit var providers: CoachProviders
    private lateinit var client: CoachClient

    /**
     * Order matters: the database must be open before saving the client, and the server URL and
     * credentials must be in prefs before the providers' API client sends anything. User id 77
     * here is the author id the tests expect in uploaded records.
     */
    @Before
    fun signIn() {
        TestDatabase.open()
        server.addAccount("coach@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        VelratoAppBase.prefs.putEncryptedString("profile.email", "coach@example.org")
        VelratoAppBase.prefs.putEncryptedString("profile.password", "secret")
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 77).apply()
        providers = CoachProviders(CommonInjector.applicationComponent)
        client = CoachClient(memberId = 9, userId = 31, clubId = 5, firstName = "Ann", lastName = "Lee")
        // Saving and then selecting makes this client the one the `...ForSelectedClient`
        // repository queries read.
        providers.coachClientDataMapper().apply { save(client); select(client) }
    }

    @After
    fun stopServer() = server.stop()

    /** The task as the selected client's sync worker gets it. */
    private fun medicalSync() = CoachClientMedicalInfoSyncTask().also {
        it.medicalInfoRepository = providers.medicalInfoRepository()
        it.medicalInfoApiRequester = MedicalInfoApiRequester().also { requester ->
            requester.medicalInfoMapper = MedicalInfoMapper()
            requester.coachApiClient = providers.coachApiClient()
        }
        it.medicalInfoDataMapper = providers.medicalInfoDataMapper()
        it.coachClientRepository = providers.coachClientRepository()
    }

    /**
     * Notes use a freshly built data mapper; repositories and the API client come from the
     * providers.
     */
    private fun noteSync() = CoachClientMemberNoteSyncTask().also {
        it.memberNoteRepository = providers.memberNoteRepository()
        it.coachClientRepository = providers.coachClientRepository()
        it.memberNoteApiRequester = MemberNoteApiRequester().also { requester ->
            requester.memberNoteMapper = MemberNoteMapper()
            requester.coachApiClient = providers.coachApiClient()
        }
        it.memberNoteDataMapper = MemberNoteDataMapper().also { mapper -> mapper.memberNoteMapper = MemberNoteMapper() }
    }

    /**
     * Wires the client-list sync and the add-client interactor, which share the providers' data
     * mapper and API client.
     */
    private fun clientSync() = CoachClientSync().also {
        it.coachClientSyncInteractor = CoachClientSyncInteractor()
        it.coachClientRequester = CoachClientRequester().also { requester ->
            requester.coachClientMapper = CoachClientMapper()
            requester.coachApiClient = providers.coachApiClient()
        }
        it.coachClientDataMapper = providers.coachClientDataMapper()
        it.coachClientRepository = providers.coachClientRepository()
        it.addCoachClientRemoteInteractor = AddCoachClientRemoteInteractor().also { interactor ->
            interactor.coachClientMapper = CoachClientMapper()
            interactor.coachClientDataMapper = providers.coachClientDataMapper()
            interactor.coachApiClient = providers.coachApiClient()
        }
    }

    /** Writes as another device of the coach would. */
    private fun serverCall(method: String, path: String, json: String? = null) {
        // A null `json` means no body. OkHttp requires a body for POST and PUT, so callers pass
        // JSON for those, while DELETE may go without.
        val body = json?.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(server.url + path).method(method, body)
            .header("Authorization", okhttp3.Credentials.basic("coach@example.org", "secret")).build()
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun medicalInfoEditedOnThePhoneAndOnTheServerEndsUpInStep() = runBlocking {
        val factory = providers.medicalInfoFactory()
        // Both records are created with author user 77, the signed-in coach.
        val knee = factory.create(MedicalInfoType.INJURY, "knee", 77)
        val phone = factory.create(MedicalInfoType.EMERGENCY_PHONE_NUMBER, "0612345678", 77)
        // Writes both records locally only; nothing is sent until the sync runs.
        ReplaceMedicalInfo(listOf(knee, phone), MedicalInfoMapper()).execute()

        // First sync: both local records are new, so two POSTs are expected and each stored record
        // gets a server guid.
        medicalSync().syncMedicalInfo(client)

        val posts = server.received.filter { it.method == "POST" && it.path == medicalPath }
        assertEquals(2, posts.size)
        assertTrue(posts.any { "\"INJURY\"" in it.body && "\"knee\"" in it.body && "\"user_id\":77" in it.body })
        val repository = providers.medicalInfoRepository()
        val storedKnee = repository.findInjuriesForSelectedClient().single()
        assertNotNull(storedKnee.guid)
        // Synced records are no longer marked dirty.
        assertEquals(false, storedKnee.dirty)

        // The phone number changes here; on the server the knee goes and a note on the back comes in.
        val storedPhone = repository.findEmergencyContactPhoneForSelectedClient()!!
        // Edits the copy that has the guid from the first sync, so the next sync can address it
        // with PUT.
        storedPhone.value = "0699999999"
        providers.medicalInfoDataMapper().replace(storedPhone)
        serverCall("DELETE", "$medicalPath/${storedKnee.guid}")
        // A record added on the server by another user, 80, for the same member.
        serverCall("POST", medicalPath, """{"member_id":9,"club_id":5,"type":"INJURY","value":"back","user_id":80}""")

        medicalSync().syncMedicalInfo(client)

        // The local edit goes up as a PUT to the record's own guid.
        assertTrue(server.received.any { it.method == "PUT" && it.path == "$medicalPath/${storedPhone.guid}" && "0699999999" in it.body })
        // Server-side changes win for records not edited here: the deleted knee is gone and the
        // new back injury is stored.
        assertEquals(listOf("back"), repository.findInjuriesForSelectedClient().map { it.value })
        assertEquals("0699999999", repository.findEmergencyContactPhoneForSelectedClient()!!.value)
    }

    @Test
    fun aDeletionOfARecordTheServerNoLongerHasIsDroppedHere() = runBlocking {
        // A local record marked deleted, with a guid the server never created.
        val info = providers.medicalInfoFactory().create(MedicalInfoType.DISEASE, "asthma", 77)
            .apply { guid = "404"; deleted = true }
        ReplaceMedicalInfo(listOf(info), MedicalInfoMapper()).execute()

        // Only the upload of deletions runs here, not a full sync.
        medicalSync().sendDeleted()

        assertTrue(server.received.any { it.method == "DELETE" && it.path == "$medicalPath/404" })
        // The DELETE is sent, and the local deleted row is dropped afterwards even though the
        // server had no such record.
        assertTrue(providers.medicalInfoRepository().findDeleted().isEmpty())
    }

    @Test
    fun notesWrittenOnThePhoneAreSentAndTheServersNotesComeIn() = runBlocking {
        // A new, dirty note with no remote id yet; its injury type is expected to be sent as
        // lower-case "injury".
        val local = MemberNote(
            localMemberId = client.localMemberId, noteType = MemberNoteType.INJURY, text = "Knee pain",
            timestamp = 1_700_000_000_000, authorUserId = 77, dirty = true
        )
        InsertMemberNotes(listOf(local), MemberNoteMapper()).execute()
        // A server-side note in a different type, to check the incoming mapping to
        // `MemberNoteType.NUTRITION`.
        serverCall("POST", "v1/coach/member/9/note", """{"member_id":9,"note_type":"nutrition","text":"Eats late","timestamp":1600000000}""")

        noteSync().sync(client)

        val post = server.received.single { it.method == "POST" && it.path == "v1/coach/member/9/note" && "Knee pain" in it.body }
        assertTrue("\"member_id\":9" in post.body && "\"note_type\":\"injury\"" in post.body)
        val notes = providers.memberNoteRepository().findForSelectedClient(null, 20, 0)
        // The list holds both notes: the local one now uploaded and the server's one downloaded;
        // the assertion fixes this order as the repository returns it.
        assertEquals(listOf("Knee pain", "Eats late"), notes.map { it.text })
        // After the sync every note has a remote id and none is dirty.
        assertTrue(notes.none { it.dirty } && notes.all { it.remoteId != null })
        assertEquals(MemberNoteType.NUTRITION, notes[1].noteType)
    }

    @Test
    fun theClientListIsSentAndReadInTheCoachesClub() = runBlocking {
        // Sets the coach's primary club to 5, the club id in the client-list path.
        VelratoAppBase.prefs.putLong(5, "profile.primary_club")
        val clientsPath = "v1/coach/club/5/client"
        // With `user_id` 0 and `is_pro` 1, this client is expected to come back as premium but not
        // linked.
        serverCall("POST", clientsPath, """{"firstname":"Cas","lastname":"Mol","user_id":0,"is_pro":1}""")
        serverCall("POST", clientsPath, """{"firstname":"Gone","lastname":"Away"}""")
        // A local client without a member id, which the sync has to create on the server.
        providers.coachClientDataMapper().save(CoachClient(clubId = 5, firstName = "Dee", lastName = "New", email = "dee@example.org"))

        // The forced sync uploads Dee and downloads both server clients. The server then deletes
        // client 2, and the second, unforced sync must drop it locally, since "Gone Away" is
        // absent from the final list.
        clientSync().execute(forceSync = true)
        serverCall("DELETE", "$clientsPath/2")
        clientSync().execute(forceSync = false)

        val post = server.received.single { it.method == "POST" && it.path == clientsPath && "Dee" in it.body }
        assertTrue("dee@example.org" in post.body)
        val clients = providers.coachClientRepository().findClients("", 20, 0)
        // Ann Lee is the client saved in `signIn`; all three now have member ids.
        assertEquals(listOf("Ann Lee", "Cas Mol", "Dee New"), clients.map { it.displayName() })
        assertTrue(clients.all { it.memberId != null })
        assertTrue(clients.single { it.firstName == "Cas" }.let { it.isPremium && !it.isLinked })
        // The filter "mol" matches the last name "Mol", so it is not case-sensitive.
        assertEquals(listOf("Cas Mol"), providers.coachClientRepository().findClients("mol", 20, 0).map { it.displayName() })
        // The unforced sync asks for changes since the last sync: its GET carries a `sync_from`
        // value other than 0.
        assertTrue(server.received.last { it.path == clientsPath && it.method == "GET" }.query!!.contains("sync_from=") &&
            !server.received.last { it.path == clientsPath && it.method == "GET" }.query!!.contains("sync_from=0"))
    }
}
