/*
 * Renders two AI workout result messages in one Compose test host and checks their subtitles and
 * their tap handling. The helper builds each message around a WorkoutPlanInfo whose plan holds one
 * empty activity list and one "Day" label per day, with the duration in seconds and the activity
 * count passed through. A multi-day plan is expected to show its day count, and a single-day plan
 * its minutes.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.compose.ComposeTestHost
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.AiWorkoutJsonModel
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatMessage
import velrato.android.features.ai_workout_generator.screen.chat.model.WorkoutPlanInfo

@RunWith(RobolectricTestRunner::class)
class WorkoutResultMessageTest {

    private fun message(text: String, days: Int, activities: Int, seconds: Long) = AiChatMessage(
        text, false, Timestamp.now(),
        WorkoutPlanInfo(7, "", AiWorkoutJsonModel("Full body", "", List(days) { emptyList() }, List(days) { "Day" }), seconds, activities, days)
    )

    @Test
    fun aGeneratedPlanShowsItsDaysOrElseItsMinutesAndOpensOnATap() {
        var opened = 0
        val host = ComposeTestHost {
            Column {
                WorkoutResultMessage(Modifier, message("Three days with dumbbells", 3, 12, 0), AvatarType.FEMALE, { opened++ }, false)
                // A one-day plan of 1800 seconds shows 1800 / 60 = 30 minutes in place of a day
                // count.
                WorkoutResultMessage(Modifier, message("", 1, 4, 1800), AvatarType.MALE, {}, false)
            }
        }

        assertTrue(host.texts().containsAll(listOf("Full body", "3 days · 12 activities", "30 min · 4 activities")))
        // Only the first message's click lambda counts, so one tap on its text must leave the
        // counter at exactly 1.
        host.click(host.byText("Three days with dumbbells"))
        assertEquals(1, opened)
    }
}
