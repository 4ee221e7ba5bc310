/*
 * Starts one StandInServer with a signed-in account and points the app's preferences at it, so
 * that sync tasks built in tests talk to that server over HTTP. Construction starts the server,
 * opens the test database, and writes the server URL, the encrypted credentials, the user id and
 * the primary club before any client is built. Callers must stop the server themselves.
 * retrofitApiClient wires both factories from fresh providers. put seeds server data with basic
 * auth. requests and count let tests inspect what reached the server and the database.
 */
package velrato.android.common.domain.sync

import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.stubs.server.StandInServer

/**
 * The stand-in server with a signed-in member of club 5, the app's database, and the objects the
 * fitness component gives the sync tasks, built the way it builds them.
 */
class SyncTestServer {
    val server = StandInServer().start()
    val context = RuntimeEnvironment.getApplication()
    val resourceRetriever = ResourceRetrieverImpl(context)
    val userDetails = UserDetails().also { it.context = context; it.resourceRetriever = resourceRetriever }
    /**
     * count runs its queries on this handle.
     */
    val database = TestDatabase.open()

    init {
        server.addAccount(EMAIL, PASSWORD)
        VelratoAppBase.prefs.putString("server_url", server.url)
        // The credentials are stored encrypted under the same keys that the tests later overwrite
        // with a wrong password to get refusals.
        VelratoAppBase.prefs.putEncryptedString("profile.email", EMAIL)
        VelratoAppBase.prefs.putEncryptedString("profile.password", PASSWORD)
        // USER_ID is a Long but is written as an int through the raw editor, so it must stay
        // within Int range. 77 does.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", USER_ID.toInt()).putLong("profile.primary_club", CLUB_ID).apply()
    }

    /**
     * Each call builds a new client from new provider objects. Only the platform URL is given the
     * shared resourceRetriever.
     */
    fun retrofitApiClient() = RetrofitApiClient().also { client ->
        client.microservicesNetworkingFactory = MicroservicesNetworkingFactory().also {
            it.userDetails = userDetails
            it.context = context
            it.userCredentialsProvider = UserCredentialsProvider()
            it.certificateTransparencyProvider = CertificateTransparencyProvider()
            it.appInformationProvider = AppInformationProvider()
        }
        client.monolithRetrofitFactory = MonolithRetrofitFactory().also {
            it.platformUrl = PlatformUrl().also { url -> url.resourceRetriever = resourceRetriever }
            it.userCredentialsProvider = UserCredentialsProvider()
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
            it.certificateTransparencyProvider = CertificateTransparencyProvider()
            it.appInformationProvider = AppInformationProvider()
            it.context = context
        }
    }

    /** Puts an item on the server as the club's staff would, outside the app. */
    fun put(path: String, json: String) {
        // Sends the seeded account's basic-auth credentials directly over OkHttp, so seeding does
        // not depend on the app clients under test.
        val request = Request.Builder().url(server.url + path).header("Authorization", Credentials.basic(EMAIL, PASSWORD))
            .put(json.toRequestBody("application/json".toMediaType())).build()
        // Runs synchronously and closes the response before the test goes on.
        OkHttpClient().newCall(request).execute().close()
    }

    /**
     * Method and path must match exactly, so callers pass the path in the form the server records
     * it, as in v1/club/5/goal.
     */
    fun requests(method: String, path: String) = server.received.filter { it.method == method && it.path == path }

    /**
     * The where text is inserted into the SQL as given, and the default 1 counts every row. For
     * example, count("club_goal", "club_id = 5") runs SELECT COUNT(*) FROM club_goal WHERE club_id
     * = 5.
     */
    fun count(table: String, where: String = "1"): Int =
        database.rawQuery("SELECT COUNT(*) FROM $table WHERE $where", null).use { it.moveToFirst(); it.getInt(0) }

    /**
     * These are the seeded account's credentials and ids. CLUB_ID is the primary club that the
     * sync tests put their data under.
     */
    companion object {
        const val EMAIL = "member@example.org"
        const val PASSWORD = "secret"
        const val USER_ID = 77L
        const val CLUB_ID = 5L
    }
}
