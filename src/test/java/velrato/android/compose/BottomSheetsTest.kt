package velrato.android.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.compose.bottomsheet.LevelBottomSheet
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.interactivecards.ConfirmationMessage
import velrato.android.virtuagym.pro.duplex.R

@OptIn(ExperimentalMaterial3Api::class)
@RunWith(RobolectricTestRunner::class)
class BottomSheetsTest {

    @Test
    fun aSingleChoiceSheetReportsTheTappedRowsIndex() {
        val picked = mutableListOf<Int>()
        val host = ComposeTestHost {
            SingleChoiceBottomSheetContent(
                sheetState = rememberModalBottomSheetState(),
                header = R.string.days_per_week,
                list = listOf("1 day", "2 days", "3 days"),
                selectedOpt = 1,
                onDismiss = {},
                onSingleClicked = { picked += it },
            )
        }
        assertTrue(host.activity.getString(R.string.days_per_week) in host.texts())
        host.click(host.byText("3 days"))
        host.click(host.byText("1 day"))
        assertEquals(listOf(2, 0), picked)
    }

    @Test
    fun theLevelSheetOffersEveryDifficultyAndReportsThePickedOne() {
        var level by mutableStateOf<Difficulty?>(Difficulty.NOVICE)
        val host = ComposeTestHost {
            LevelBottomSheet(rememberModalBottomSheetState(), level, Color.Red, { level = it }, {})
        }
        val titles = Difficulty.entries.map { host.activity.getString(it.titleResId) }
        assertTrue(host.texts().containsAll(titles))
        host.click(host.byText(titles[2]))
        assertEquals(Difficulty.ADVANCED, level)
    }

    @Test
    fun aConfirmationMessageShowsWhileSetAndAsksToBeDismissedOnTap() {
        var message by mutableStateOf<String?>("Saved")
        val host = ComposeTestHost { ConfirmationMessage(message) { message = null } }
        host.click(host.byText("Saved"))
        assertEquals(emptyList<String>(), host.texts())
    }
}
