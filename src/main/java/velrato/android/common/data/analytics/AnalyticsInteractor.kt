package velrato.android.common.data.analytics

import android.content.Context
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import org.json.JSONObject
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * Reports what the user does and sees. Each report is kept in [reportedEvents], oldest first, and
 * handed to the Amplitude client when there is one: the first report starts it
 * ([startAmplitudeClient]) only for users who allow analytics.
 */
class AnalyticsInteractor @Inject constructor(val context: Context) {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /**
     * The client is lazy, so it is built on first use, after injection has set userDetails. Once
     * it is null it stays null for this instance, even if analytics is turned on later.
     */
    val amplitudeClient: AmplitudeClient? by lazy { startAmplitudeClient() }

    class ReportedEvent(val name: String, val parameters: Map<String, String>)

    /**
     * The list is guarded by its own lock. reportedEvents copies it under that lock, so a reader
     * gets a snapshot that later reports don't change.
     */
    private val reported = mutableListOf<ReportedEvent>()

    val reportedEvents: List<ReportedEvent>
        get() = synchronized(reported) { reported.toList() }

    @JvmOverloads
    fun logEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder? = null) {
        logEvent(event.eventName, parameters)
    }

    @JvmOverloads
    fun logEvent(eventName: String, parameters: AnalyticsParameterBuilder? = null) {
        report(eventName, parameters?.build() ?: emptyMap())
    }

    /** A screen view goes out as "screen_view", naming the screen beside the given values. */
    @JvmOverloads
    fun trackScreen(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder? = null) {
        // screen_name is added last, so it replaces any screen_name among the given values.
        report(SCREEN_VIEW, (parameters?.build() ?: emptyMap()) + (SCREEN_NAME to screen.screenName))
    }

    /** A web page opened in the app goes out as "page_view" with its path. */
    fun trackPageView(path: String) {
        report(PAGE_VIEW, mapOf(PATH to path))
    }

    private fun report(name: String, parameters: Map<String, String>) {
        // An event is kept even without a client, so reportedEvents also lists events that were
        // never sent.
        synchronized(reported) { reported += ReportedEvent(name, parameters) }
        amplitudeClient?.logEvent(name, JSONObject(parameters))
    }

    /**
     * The analytics case of app.lambdas.ActionDispatcher, its only code: when the user has analytics
     * turned off, this returns null and no analytics client is created or configured. The
     * "server_url" setting, when set, takes the uploads to that server in place of Amplitude's.
     * The first commit also sets two flags of the client under minified names (`h`, `G`) that the
     * library's public API doesn't name with certainty; they stay unset here (see the dispatcher).
     */
    fun startAmplitudeClient(): AmplitudeClient? =
        if (userDetails.isAnalyticsEnabled()) {
            val amplitude = Amplitude.getInstance(null)
            val context = context
            val client =
                amplitude.initialize(context, context.getString(R.string.amplitude_coach_api_key_live))
            // The suffix is appended as is, so the setting needs its trailing slash.
            VelratoAppBase.prefs.getString("server_url")?.let { client.setServerUrl(it + "amplitude/") }
            client.enableForegroundTracking(VelratoAppBase.instance)
            userDetails
            // The user id comes from the UserDetails companion, not from the instance read
            // above, and is sent as its decimal string.
            val userId = UserDetails.getUserId()
            client.setUserId(userId.toString())
            client
        }
        else null

    companion object {
        /**
         * These are the names the analytics backend receives. Changing one files later reports
         * under a new name.
         */
        const val SCREEN_VIEW = "screen_view"
        const val SCREEN_NAME = "screen_name"
        const val PAGE_VIEW = "page_view"
        const val PATH = "path"
    }
}
