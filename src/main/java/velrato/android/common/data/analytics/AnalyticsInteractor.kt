package velrato.android.common.data.analytics

import android.content.Context
import com.amplitude.api.AmplitudeClient
import org.json.JSONObject
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import javax.inject.Inject

/**
 * Reports what the user does and sees. Each report is kept in [reportedEvents], oldest first, and
 * handed to the Amplitude client when there is one: the start-up builds it (the analytics case of
 * app.lambdas.ActionDispatcher) only for users who allow analytics.
 */
class AnalyticsInteractor @Inject constructor(val context: Context) {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    var amplitudeClient: AmplitudeClient? = null

    class ReportedEvent(val name: String, val parameters: Map<String, String>)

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
        report(SCREEN_VIEW, (parameters?.build() ?: emptyMap()) + (SCREEN_NAME to screen.screenName))
    }

    /** A web page opened in the app goes out as "page_view" with its path. */
    fun trackPageView(path: String) {
        report(PAGE_VIEW, mapOf(PATH to path))
    }

    private fun report(name: String, parameters: Map<String, String>) {
        synchronized(reported) { reported += ReportedEvent(name, parameters) }
        amplitudeClient?.logEvent(name, JSONObject(parameters))
    }

    companion object {
        const val SCREEN_VIEW = "screen_view"
        const val SCREEN_NAME = "screen_name"
        const val PAGE_VIEW = "page_view"
        const val PATH = "path"
    }
}
