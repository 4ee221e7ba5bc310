/*
 * Renders the bottom-sheet composables inside ComposeTestHost, finds nodes by their text and
 * clicks them. Each test then checks what the sheet reports through its callbacks, or what it
 * writes into snapshot state that the test owns. Rows and options are identified by their shown
 * text, so the assertions also pin the labels each sheet renders.
 */
package velrato.android.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.compose.bottomsheet.GridOption
import velrato.android.compose.bottomsheet.LevelBottomSheet
import velrato.android.compose.bottomsheet.NumberPickerBottomSheetContent
import velrato.android.compose.bottomsheet.SingleChoiceGridBottomView
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.interactivecards.ConfirmationMessage
import velrato.android.virtuagym.pro.duplex.R

/**
 * Material 3 marks rememberModalBottomSheetState as experimental, so the opt-in covers every test
 * that calls it.
 */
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
        // The header is passed as a resource id, so the expected text is resolved through the
        // activity before it is compared with the rendered texts.
        assertTrue(host.activity.getString(R.string.days_per_week) in host.texts())
        host.click(host.byText("3 days"))
        host.click(host.byText("1 day"))
        // The callback gets zero-based indexes into the list: "3 days" is 2 and "1 day" is 0, in
        // click order.
        assertEquals(listOf(2, 0), picked)
    }

    @Test
    fun theLevelSheetOffersEveryDifficultyAndReportsThePickedOne() {
        // Snapshot state, so the sheet's callback writing it is visible to the assertion and
        // recomposes the sheet.
        var level by mutableStateOf<Difficulty?>(Difficulty.NOVICE)
        val host = ComposeTestHost {
            LevelBottomSheet(rememberModalBottomSheetState(), level, Color.Red, { level = it }, {})
        }
        // Titles follow Difficulty.entries in declaration order, so titles[2] is the third entry's
        // title, which the assertion ties to ADVANCED.
        val titles = Difficulty.entries.map { host.activity.getString(it.titleResId) }
        assertTrue(host.texts().containsAll(titles))
        host.click(host.byText(titles[2]))
        assertEquals(Difficulty.ADVANCED, level)
    }

    @Test
    fun aConfirmationMessageShowsWhileSetAndAsksToBeDismissedOnTap() {
        var message by mutableStateOf<String?>("Saved")
        // Tapping runs the lambda, which sets the message to null; after that the component
        // renders no text at all.
        val host = ComposeTestHost { ConfirmationMessage(message) { message = null } }
        host.click(host.byText("Saved"))
        assertEquals(emptyList<String>(), host.texts())
    }

    @Test
    fun theNumberPickerStepsWithinItsBoundsAndHandsOnThePickedNumber() {
        val picked = mutableListOf<Float>()
        val host = ComposeTestHost {
            // Traced by the assertions below: the picker starts at 2.5, two "+" taps reach 3 and
            // stop there, and five "-" taps (3, 2.5, 2, 1.5, 1) stop at 1. Whole values are shown
            // without a decimal part.
            NumberPickerBottomSheetContent(1f, 3f, 0.5f, 2.5f, Color.Red, { picked += it }, {}, rememberModalBottomSheetState())
        }
        assertTrue("2.5" in host.texts())
        host.click(host.byText("+"))
        host.click(host.byText("+"))
        assertTrue("3" in host.texts())
        repeat(5) { host.click(host.byText("-")) }
        assertTrue("1" in host.texts())
        // OK hands on the value reached, 1f, once.
        host.click(host.byText("OK"))
        assertEquals(listOf(1f), picked)
    }

    @Test
    fun aGridSheetHandsOnTheTappedOption() {
        val picked = mutableListOf<GridOption>()
        val options = arrayListOf(GridOption(1, "Run"), GridOption(2, "Bike"), GridOption(3, "Swim"))
        val host = ComposeTestHost {
            // selectedId 2 marks "Bike", yet tapping "Swim" hands on the whole GridOption with id
            // 3, which is options[2].
            SingleChoiceGridBottomView(rememberModalBottomSheetState(), options, Color.Red, rememberCoroutineScope(), {}, { picked += it }, selectedId = 2)
        }
        assertTrue(host.texts().containsAll(listOf("Run", "Bike", "Swim")))
        host.click(host.byText("Swim"))
        assertEquals(listOf(options[2]), picked)
    }
}
