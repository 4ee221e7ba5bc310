/*
 * Exercises the app's HTTP clients against the local test server: a FITZONE microservice client
 * that sends a bearer token obtained with a password grant, the monolith body metric client that
 * sends Basic credentials, and a system settings client built straight from RetrofitFactory.
 * signIn registers an account and stores the server URL and encrypted credentials in prefs before
 * each test. The assertions then read server.received for the paths, methods, headers, query
 * strings and bodies the clients sent, covering token reuse, early renewal, the retry after a 401,
 * settings reads, body metric round trips and the act-as-user mode.
 */
package velrato.android.networking

import android.app.Application
import android.util.Base64
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.domain.api.systemsettings.client.SystemSettingsApiClient
import velrato.android.common.domain.api.systemsettings.mapper.SystemSettingsMapper
import velrato.android.features.devices.domain.api.fitzone.zones.client.FitzoneApiClient
import velrato.android.features.progress.domain.api.bodymetric.client.BodyMetricApiClient
import velrato.android.features.progress.domain.api.bodymetric.requestbody.BodyMetricRequestBody
import velrato.android.networking.api.ApiResourcesMicroservices.ServiceType
import velrato.android.networking.factory.RetrofitFactory
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInterceptor
import velrato.stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ServerClientTest {

    /**
     * One server, and so one request log, per test instance.
     */
    private val server = StandInServer().start()
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        VelratoAppBase.prefs.putEncryptedString("profile.email", "anna@example.org")
        VelratoAppBase.prefs.putEncryptedString("profile.password", "secret")
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Every call builds a new factory and client; each test makes all its calls through one
     * client.
     */
    private fun zonesClient() = MicroservicesNetworkingFactory().apply {
        context = app
        userCredentialsProvider = UserCredentialsProvider()
        certificateTransparencyProvider = CertificateTransparencyProvider()
        appInformationProvider = AppInformationProvider()
    }.createRetrofitForService(ServiceType.FITZONE).create(FitzoneApiClient::class.java)

    private fun bodyMetricClient() = MonolithRetrofitFactory().apply {
        context = app
        userCredentialsProvider = UserCredentialsProvider()
        actAsOtherAccountProvider = ActAsOtherAccountProvider()
        certificateTransparencyProvider = CertificateTransparencyProvider()
        appInformationProvider = AppInformationProvider()
    }.createRetrofit().create(BodyMetricApiClient::class.java)

    /** Puts data on the server as its staff would, outside the app. */
    private fun putOnServer(path: String, json: String) {
        val request = Request.Builder().url(server.url + path)
            .header("Authorization", okhttp3.Credentials.basic("anna@example.org", "secret"))
            .put(json.toRequestBody("application/json".toMediaType())).build()
        // The response is closed unread and its status is not checked.
        OkHttpClient().newCall(request).execute().close()
    }

    /**
     * Requests to the token endpoint, one per token fetched.
     */
    private fun tokenRequests() = server.received.filter { it.path == "auth/protocol/openid-connect/token" }

    private fun zoneRequests() = server.received.filter { it.path == "services/fitzone/clubs/5/zones" && it.method == "GET" }

    @Test
    fun aServiceCallFetchesATokenOnceAndSendsItAsBearer() = runBlocking {
        putOnServer("services/fitzone/clubs/5/zones", """{"name":"Cycling room","connected_clients":3}""")
        val client = zonesClient()

        val zones = client.getZones(5).body()!!.data.zones!!
        // A second call, so the single token request below shows the token was reused.
        client.getZones(5)

        assertEquals("Cycling room", zones.single().name)
        assertEquals(3, zones.single().connected_clients)
        val tokenForm = tokenRequests().single().body
        // The form is URL-encoded, so the account's @ is sent as %40; the form itself serves as
        // the failure message.
        assertTrue(tokenForm, "grant_type=password" in tokenForm && "username=anna%40example.org" in tokenForm)
        val bearer = zoneRequests().map { it.headers["Authorization"]!! }.distinct().single()
        // A bearer token is three dot-separated parts; the second is base64url JSON whose sub
        // claim must name the signed-in account.
        val claims = JSONObject(String(Base64.decode(bearer.removePrefix("Bearer ").split('.')[1], Base64.URL_SAFE)))
        assertEquals("anna@example.org", claims.getString("sub"))
    }

    @Test
    fun aTokenAboutToRunOutIsReplacedBeforeTheCall() = runBlocking {
        // With tokens valid for only 30 s, the test expects each call to fetch a new one, so a
        // token with 30 s left counts as about to run out.
        server.tokenLifetimeSeconds = 30
        val client = zonesClient()

        client.getZones(5)
        client.getZones(5)

        assertEquals(2, tokenRequests().size)
        assertEquals(2, zoneRequests().map { it.headers["Authorization"] }.distinct().size)
    }

    @Test
    fun a401LeadsToOneRefreshAndOneRetriedCall() = runBlocking {
        val client = zonesClient()
        client.getZones(5)
        // The server now rejects the token the client holds.
        server.expireTokens()

        val response = client.getZones(5)

        assertTrue(response.isSuccessful)
        assertEquals(2, tokenRequests().size)
        val bearers = zoneRequests().map { it.headers["Authorization"] }
        // Three zone requests: the first call, the second call sent with the old token and
        // rejected, and its retry with the refreshed token.
        assertEquals(3, bearers.size)
        assertEquals(bearers[0], bearers[1])
        assertNotEquals(bearers[1], bearers[2])
    }

    @Test
    fun aRefusedRefreshEndsTheCallWithTheServers401() = runBlocking {
        val client = zonesClient()
        client.getZones(5)
        server.expireTokens()
        // Re-adding the account with a new password makes the refresh with the stored credentials
        // fail.
        server.addAccount("anna@example.org", "changed elsewhere")

        val response = client.getZones(5)

        // The 401 reaches the caller as the response, and only two zone requests show that no
        // retry followed the refused refresh.
        assertEquals(401, response.code())
        assertEquals(2, tokenRequests().size)
        assertEquals(2, zoneRequests().size)
    }

    @Test
    fun systemSettingsAreWhatTheServerKeeps() = runBlocking {
        val client = RetrofitFactory.createRetrofit(
            server.url, UserCredentialsProvider(), ActAsOtherAccountProvider(), CertificateTransparencyProvider(),
            AppInformationProvider(), VgOauthAccessTokenInterceptor.create(app, false)
        ).create(SystemSettingsApiClient::class.java)

        val before = SystemSettingsMapper().fromJsonModel(client.getSystemSettings().body()!!.result)
        putOnServer("v1/system/settings", """{"enable_ai_workout_creator":true,"max_images_in_post":4}""")
        val after = SystemSettingsMapper().fromJsonModel(client.getSystemSettings().body()!!.result)

        assertNull(before.enableAiWorkoutCreator)
        assertEquals(true, after.enableAiWorkoutCreator)
        assertEquals(4, after.maxImagesInPost)
        // A setting absent from the stored JSON maps to null.
        assertNull(after.maxImagesInComment)
    }

    @Test
    fun bodyMetricsGoThereAndBackWithTheUsersCredentials() = runBlocking {
        val client = bodyMetricClient()

        // The value is sent as the string "80.5" and read back as the float 80.5f; the response's
        // id identifies the stored metric.
        val stored = client.put(0, BodyMetricRequestBody(7, 1_700_000_000, "weight", "kg", "80.5", true)).body()!!.result.id!!
        val read = client.get(0).body()!!.result!!.single()
        client.delete(stored, 0)
        // The deleted metric is still returned, now with deleted set to 1.
        val afterDelete = client.get(0).body()!!.result!!.single()

        assertEquals(80.5f, read.value)
        assertEquals(stored, read.id)
        assertEquals(0, read.deleted)
        assertEquals(1, afterDelete.deleted)
        // The PUT was the first request, carrying Basic credentials and a user agent with the
        // app's package prefix.
        val put = server.received.first()
        assertTrue(put.headers["Authorization"]!!.startsWith("Basic "))
        assertTrue(put.headers["User-agent"]!!.startsWith("velrato.android.virtuagym.pro.duplex/"))
    }

    @Test
    fun actingAsAnotherAccountOnlyReads() = runBlocking {
        VelratoAppBase.prefs.putBoolean("dev.act_as_user", true)
        VelratoAppBase.prefs.putLong(42, "dev.act_as_user_id")
        val client = bodyMetricClient()

        val write = client.put(3, BodyMetricRequestBody(7, 1, "weight", null, "80", true))
        client.get(0)
        client.get(0, 7, 3)

        // server.received holds only the two GETs, so the PUT never reached the server and the 499
        // was produced on the client side.
        assertEquals(499, write.code())
        // get(0) adds the act_as_user id 42 from prefs, while get(0, 7, 3) sends 7 in its place.
        assertEquals(listOf("sync_from=0&act_as_user=42", "sync_from=0&act_as_user=7"), server.received.map { it.query })
    }
}
