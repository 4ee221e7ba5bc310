/*
 * Checks that the analytics parameter builder keeps keys in first-insertion order while a repeated
 * key takes its last value, and that the event and screen enums carry their wire names.
 */
package velrato.android.common.data.analytics

import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsParameterBuilderTest {

    @Test
    fun parametersKeepTheirOrderAndTheLastValue() {
        val builder = AnalyticsParameterBuilder(null)
            .add(AnalyticsParameterEvent.CONTENT_NAME, "Leg day")
            .add(AnalyticsParameterEvent.CONTENT_ID, "12")
            .add(AnalyticsParameterEvent.CONTENT_NAME, "Arm day")
        assertEquals(linkedMapOf("content_name" to "Arm day", "content_id" to "12"), builder.build())
        // Map equality ignores order, so the key order is checked separately.
        assertEquals(listOf("content_name", "content_id"), builder.build().keys.toList())
        assertEquals("app_opened", AnalyticsEvent.ACTION_APP_OPENED.eventName)
        assertEquals("home_chs", AnalyticsScreen.HOME_CHS.screenName)
    }
}
