package velrato.android

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.sync.worker.signIn
import velrato.stubs.server.StandInServer

/** The member the community screens' tests sign in as. */
const val MEMBER_EMAIL = "anna@example.org"
const val MEMBER_PASSWORD = "secret"
const val MEMBER_ID = 7

/**
 * Opens a fresh database, starts the server stand-in with the member's account, points the app at
 * it and signs the member in; the test stops the server.
 */
fun signedInServer(): StandInServer {
    // Each call starts on an empty database.
    TestDatabase.open()
    val server = StandInServer().start()
    server.addAccount(MEMBER_EMAIL, MEMBER_PASSWORD)
    VelratoAppBase.prefs.putString("server_url", server.url)
    // commit() writes synchronously, so the id is stored before the sign-in below.
    VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", MEMBER_ID).commit()
    signIn(MEMBER_EMAIL, MEMBER_PASSWORD)
    return server
}

/** Puts what the community wrote on the server, outside the app (as the member). */
fun StandInServer.putOnServer(path: String, json: String) {
    // The request goes straight to the server with the member's Basic credentials and does not
    // pass through the app.
    val request = okhttp3.Request.Builder().url(url + path)
        .header("Authorization", okhttp3.Credentials.basic(MEMBER_EMAIL, MEMBER_PASSWORD))
        .post(json.toRequestBody("application/json".toMediaType())).build()
    // close() releases the response. The status code is not checked.
    okhttp3.OkHttpClient().newCall(request).execute().close()
}
