/*
 * Runs the club sync end to end against SyncTestServer. ClubSyncTask is wired with the same
 * collaborators the app's component uses, two clubs plus a goal and a banner are seeded on the
 * server, and the tests check what lands in the database and the preferences. DownloadClubs is
 * driven on its own through Single.create. sync(force) runs the club entities, and their goal step
 * depends on the CLUB_GOALS timestamp, the force flag and the custom-goals feature. A refused
 * download checks that the error reaches the caller and that the stored clubs survive.
 */
package velrato.android.common.domain.sync.task.club

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Single
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.banner.repository.BannerApiRepository
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRepository
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.model.banner.BannerMapper
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContentType
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.SyncTestServer.Companion.CLUB_ID

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ClubSyncTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own server and signed-in
     * account.
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /**
     * Builds a ClubMapper with its feature and subscribed-content sub-mappers. It is called once
     * for each owner, so no two owners share an instance.
     */
    private fun clubMapper() = ClubMapper().also {
        it.clubFeatureMapper = ClubFeatureMapper()
        it.clubSubscribedContentMapper = ClubSubscribedContentMapper()
    }

    /** The club sync task as the fitness component builds it. */
    private fun clubSyncTask() = ClubSyncTask().also { task ->
        val client = sync.retrofitApiClient()
        // Every part uses the one client from sync.retrofitApiClient, so all requests go to the
        // test server with the seeded credentials.
        task.downloadClubs = DownloadClubs().also {
            it.clubRequester = ClubRequesterRepository().also { requester ->
                requester.clubMapper = clubMapper(); requester.retrofitApiClient = client; requester.userDetails = sync.userDetails
            }
            it.clubDataMapper = ClubDataMapper().also { mapper -> mapper.clubPrefsDataMapper = ClubPrefsDataMapper() }
            it.clubFeatureDataMapper = ClubFeatureDataMapper()
            it.clubSubscribedContentDataMapper = ClubSubscribedContentDataMapper()
            it.userDetails = sync.userDetails
        }
        task.downloadClubEntities = DownloadClubEntities().also {
            // The banner task receives its repository and data mapper through its constructor,
            // while the tasks around it have their properties set.
            it.clubBannerSyncTask = ClubBannerSyncTask(BannerApiRepository(client, BannerMapper()), BannerDataMapper())
            it.clubAppSettingsSyncTask = ClubAppSettingsSyncTask().also { settings ->
                settings.clubRepository = ClubRepository().also { repository -> repository.clubMapper = clubMapper() }
                settings.clubAppSettingsRepository = ClubAppSettingsRepository(client, ClubAppSettingsMapper().also { mapper ->
                    mapper.navigationItemMapper = NavigationItemMapper()
                    mapper.customHomeScreenSettingsMapper = CustomHomeScreenSettingsMapper(sync.resourceRetriever)
                })
                settings.replaceClubAppSettings = ReplaceClubAppSettings().also { replace ->
                    replace.customHomeScreenSettingsDataMapper = CustomHomeScreenSettingsDataMapper()
                    replace.navigationItemDataMapper = NavigationItemDataMapper()
                    replace.clubPrefsDataMapper = ClubPrefsDataMapper()
                }
            }
            it.clubGoalSyncTask = ClubGoalSyncTask().also { goals ->
                goals.clubGoalDataMapper = ClubGoalDataMapper()
                // There are two ClubGoalMapper instances. The one the sync task holds gets
                // userDetails, and the one inside the API repository is left without it.
                goals.clubGoalMapper = ClubGoalMapper().also { mapper -> mapper.userDetails = sync.userDetails }
                goals.clubGoalApiRepository = ClubGoalApiRepository().also { repository ->
                    repository.clubGoalMapper = ClubGoalMapper(); repository.userDetails = sync.userDetails; repository.retrofitApiClient = client
                }
                goals.userDetails = sync.userDetails
            }
            // The goal step's dependence on custom goals follows the feature.enable_custom_goals
            // preference, as the second test shows by flipping it.
            it.clubFeatures = ClubFeatures().also { features -> features.context = sync.context; features.userDetails = sync.userDetails }
            it.userDetails = sync.userDetails
        }
        // The first test reads the primary club back through this repository after the download.
        task.clubRepository = ClubRepository().also { it.clubMapper = clubMapper() }
        task.syncBus = SyncBus()
        task.userDetails = sync.userDetails
    }

    /**
     * Each PUT to the club list path adds one club to the user's list. Club 5 comes with three
     * features, one subscribed content entry and a coach membership, and club 8 comes with one
     * feature.
     */
    private fun putClubs() {
        sync.put("v1/user/current/club", """{"id":5,"name":"Downtown Gym","domain":"downtown","logo_url":"https://img.example/logo.png",
            "qr_code_provider":"resamania","is_active":true,"features":{"enable_custom_goals":true,"enable_nutrition":false,"enable_teleport":true},
            "subscribed_content":[{"content_club_id":9,"type":"workouts"}],"coach_membership":{"membership_type":"coach","max_clients":25}}""")
        sync.put("v1/user/current/club", """{"id":8,"name":"Harbour Gym","features":{"enable_nutrition":true}}""")
        // The goal and the banner are put under club 5 only, the primary club.
        sync.put("v1/club/5/goal", """{"id":31,"technical_name":"lose_weight","name":"Lose weight","order":2}""")
        sync.put("v1/club/5/banner", """{"id":41,"title":"Summer deal","club_id":5,"timestamp_created":1700000000}""")
    }

    @Test
    fun `the club sync stores the clubs with their features, the primary club's settings, the goals and the banners`() {
        putClubs()
        val task = clubSyncTask()

        // Runs only the club download. Single.create takes it as an OnSubscribe, and toBlocking
        // waits for its result.
        Single.create(task.downloadClubs).toBlocking().value()
        assertEquals(2, sync.count("club"))
        assertEquals(3, sync.count("club_feature"))
        // The primary club's name, feature flags, QR code provider and coach membership limit are
        // also copied into the preferences.
        assertEquals("Downtown Gym", VelratoAppBase.prefs.getString("primary_club.name"))
        assertTrue(VelratoAppBase.prefs.getBoolean("feature.enable_custom_goals"))
        assertEquals("resamania", VelratoAppBase.prefs.getString("feature.qr_code_provider"))
        // Read from the raw preferences, with 0 as the default when the key is absent.
        assertEquals(25, VelratoAppBase.prefs.preferences.getInt("primary_club.coach_app_membership_max_clients", 0))
        // The download stamps the CLUB option.
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.CLUB).getMillis() > 0)
        // findPrimaryClubAsync suspends, hence runBlocking. The !! fails the test if no primary
        // club was stored.
        val primary = runBlocking { task.clubRepository.findPrimaryClubAsync() }!!
        assertEquals("https://img.example/logo.png", primary.logoUrl)
        assertEquals(QrCodeProvider.RESAMANIA, primary.qrCodeProvider)
        val content = runBlocking {
            ClubSubscribedContentRepository().also { it.clubSubscribedContentMapper = ClubSubscribedContentMapper() }
                .findAllByType(SubscribedContentType.WORKOUTS)
        }
        // The subscribed content is keyed with the subscribing club as localId and the content's
        // club as clubId, giving the pair (5, 9).
        assertEquals(listOf(CLUB_ID to 9L), content.map { it.localId to it.clubId })

        // sync(true) forces the entity steps, which fetch club 5's goal and stamp CLUB_GOALS for
        // that club.
        task.sync(true).toBlocking().value()
        // The server's technical_name is stored in the technical_value column.
        assertEquals(1, sync.count("club_goal", "club_id = 5 AND technical_value = 'lose_weight'"))
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.CLUB_GOALS, CLUB_ID).getMillis() > 0)

        // The banner step is resolved separately here.
        task.downloadClubEntities.clubBannerSyncTask.resolveSync().toBlocking().value()
        assertEquals(1, sync.count("banner", "id = 41 AND club_id = 5"))
    }

    @Test
    fun `club goals sync once a week unless forced, and only with custom goals on`() {
        putClubs()
        val task = clubSyncTask()
        VelratoAppBase.prefs.putBoolean("feature.enable_custom_goals", true)
        // Custom goals are on and the CLUB_GOALS time for club 5 is set to now, so only the force
        // flag decides whether goals are fetched.
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.CLUB_GOALS, CLUB_ID, Timestamp.now())

        // Unforced with a fresh timestamp, so no goal GET reaches the server.
        task.sync(false).toBlocking().value()
        assertTrue(sync.requests("GET", "v1/club/5/goal").isEmpty())
        // Forced, so exactly one goal GET is made.
        task.sync(true).toBlocking().value()
        assertEquals(1, sync.requests("GET", "v1/club/5/goal").size)

        // With custom goals off, even a forced sync makes no further goal request, and the count
        // stays at 1.
        VelratoAppBase.prefs.putBoolean("feature.enable_custom_goals", false)
        task.sync(true).toBlocking().value()
        assertEquals(1, sync.requests("GET", "v1/club/5/goal").size)
    }

    @Test
    fun `a refused club download fails the sync with the server's answer, and the stored clubs stay`() {
        putClubs()
        val task = clubSyncTask()
        // A first, successful download fills the database before the credentials are broken.
        Single.create(task.downloadClubs).toBlocking().value()
        // The stored password no longer matches the account, so the server refuses the next
        // download.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")

        // runCatching keeps the failure. The HttpError may arrive wrapped by the blocking call or
        // on its own, so both forms are accepted.
        val error = runCatching { Single.create(task.downloadClubs).toBlocking().value() }.exceptionOrNull()
        assertTrue(error?.cause is HttpError || error is HttpError)
        // The two clubs from the first download are still there after the failure.
        assertEquals(2, sync.count("club"))
        // The failure also leaves a non-empty latest_api_error preference.
        assertFalse(VelratoAppBase.prefs.getString("latest_api_error").isNullOrEmpty())
    }
}
