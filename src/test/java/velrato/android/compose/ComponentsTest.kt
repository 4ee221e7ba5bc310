/*
 * Renders single Compose components in ComposeTestHost and asserts on their semantics: texts,
 * descriptions, disabled flags, click actions, progress info and positions. Several tests change
 * snapshot state that they own and call host.idle() before reading nodes again. Two tests build a
 * new host for each input so that the outcomes can be compared. The collapsing-toolbar test feeds
 * raw MotionEvents through the activity's decor view, using the private swipe helper, so the
 * toolbar and the list handle a real drag.
 */
package velrato.android.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.compose.checkbox.RoundedCheckBox
import velrato.android.compose.components.Dropdown
import androidx.compose.ui.semantics.SemanticsProperties.Disabled
import androidx.compose.ui.semantics.getOrNull
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffold
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.collapsingscaffold.CollapsingToolbarState
import velrato.android.compose.emptystate.OldEmptyState
import velrato.android.compose.chip.OutlineChip
import velrato.android.compose.dialog.InformationDialog
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.extensions.ThrottledClickAction
import velrato.android.compose.pulltorefresh.PullToRefreshBoxWithHideableIndicator
import velrato.android.compose.text.ResponsiveText
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.compose.trailing.TrailingCheckbox
import velrato.android.compose.trailing.TrailingText
import velrato.android.compose.trailing.TrailingTextWithBackgroundColor
import velrato.android.compose.trailing.TrailingTextWithRoundedBackgroundAndChevron
import velrato.android.virtuagym.pro.duplex.R

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {

    @Test
    fun topAppBarUppercasesTheTitleAndItsBackButtonNavigates() {
        var back = 0
        val host = ComposeTestHost {
            VgTopAppBar(title = "Foo", subtitle = "bar", uppercase = true, subtitleContent = { Text("more") }) { back++ }
        }
        // uppercase turns "Foo" into "FOO" while the subtitle stays "bar", and the subtitle
        // content's "more" follows, in this order.
        assertEquals(listOf("FOO", "bar", "more"), host.texts())
        // The back button is found by its content description "top_left_action".
        host.click(host.byDescription("top_left_action"))
        assertEquals(1, back)
    }

    @Test
    fun dropdownShowsItsValueAndAsksToOpenOnlyWhileEnabled() {
        var opened = 0
        var enabled by mutableStateOf(true)
        val host = ComposeTestHost { Dropdown(text = "Weekly", enabled = enabled) { opened++ } }
        host.click(host.byText("Weekly"))
        assertEquals(1, opened)

        // After enabled turns false and the host idles, a node carries the Disabled property; no
        // click is tried while it is disabled.
        enabled = false
        host.idle()
        assertTrue(host.nodes().any { it.config.getOrNull(Disabled) != null })
    }

    @Test
    fun outlineChipNeedsTextOrAnIconAndReportsClicks() {
        var clicks = 0
        val host = ComposeTestHost {
            OutlineChip(label = "Beginner", tintColor = Color.Blue, isActive = true) { clicks++ }
        }
        host.click(host.byText("Beginner"))
        assertEquals(1, clicks)
        // An empty label with no icon makes OutlineChip throw IllegalArgumentException while the
        // host composes it, and the exception reaches the test.
        assertThrows(IllegalArgumentException::class.java) {
            ComposeTestHost { OutlineChip(label = "", tintColor = Color.Blue, isActive = false) {} }
        }
    }

    @Test
    fun roundedCheckBoxReportsTheNewValueAndLeavesTheStateToTheCaller() {
        val reported = mutableListOf<Boolean>()
        var checked by mutableStateOf(false)
        val host = ComposeTestHost {
            // The lambda both records the value and writes it back; the checkbox only reports, so
            // two clicks give true, then false.
            RoundedCheckBox(checked = checked, color = Color.Blue) { reported += it; checked = it }
        }
        // The first node with a click action is the checkbox itself.
        repeat(2) { host.click(host.nodes().first { it.config.contains(SemanticsActions.OnClick) }) }
        assertEquals(listOf(true, false), reported)
    }

    @Test
    fun networkRequiredDialogShowsTheErrorAndConfirms() {
        var confirmed = false
        val host = ComposeTestHost { NetworkRequiredDialog(onConfirmAction = { confirmed = true }, onDismissAction = {}) }
        // The dialog opens in a window of its own, outside the activity's content.
        assertTrue(host.activity.getString(R.string.error) in host.texts())
        assertTrue(host.activity.getString(R.string.error_action_requires_network) in host.texts())
        // The confirm button is found by the platform's own OK string.
        host.click(host.byText(host.activity.getString(android.R.string.ok)))
        assertTrue(confirmed)
    }

    @Test
    fun informationDialogShowsItsTextAndClosesOnOk() {
        var open by mutableStateOf(true)
        val host = ComposeTestHost {
            // The dialog is composed only while open is true; its OK lambda sets open to false.
            if (open) InformationDialog("Up to 7 days", Color.Transparent, Color.Blue) { open = false }
        }
        assertTrue("Up to 7 days" in host.texts())
        host.click(host.byText(host.activity.getString(android.R.string.ok)))
        assertFalse(open)
    }

    @Test
    fun trailingLabelsShowTheirTextAndTheChevronRowClicks() {
        val clicks = mutableListOf<String>()
        val host = ComposeTestHost {
            Column {
                TrailingText("5 min")
                // TrailingText takes no click; only the two labels below report their taps.
                TrailingTextWithBackgroundColor("Edit") { clicks += "edit" }
                TrailingTextWithRoundedBackgroundAndChevron(text = "Beginner") { clicks += "level" }
            }
        }
        assertTrue("5 min" in host.texts())
        host.click(host.byText("Edit"))
        host.click(host.byText("Beginner"))
        assertEquals(listOf("edit", "level"), clicks)
    }

    @Test
    fun trailingCheckboxReportsTheNewValue() {
        val reported = mutableListOf<Boolean>()
        var checked by mutableStateOf(false)
        val host = ComposeTestHost { TrailingCheckbox(checked, Color.Blue, Color.Gray) { reported += it; checked = it } }
        repeat(2) { host.click(host.nodes().first { it.config.contains(SemanticsActions.OnClick) }) }
        assertEquals(listOf(true, false), reported)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Test
    fun pullToRefreshHidesItsIndicatorOnRequest() {
        // Builds a separate host for each flag and counts the nodes that carry
        // ProgressBarRangeInfo. isRefreshing is true in both hosts, so only showIndicator decides
        // whether an indicator is there.
        fun indicators(show: Boolean) = ComposeTestHost {
            PullToRefreshBoxWithHideableIndicator(
                pullToRefreshState = rememberPullToRefreshState(),
                isRefreshing = true,
                contentColor = Color.Blue,
                showIndicator = show,
                onRefresh = {},
            ) { Text("list") }
        }.nodes().count { it.config.contains(SemanticsProperties.ProgressBarRangeInfo) }
        assertEquals(1, indicators(true))
        assertEquals(0, indicators(false))
    }

    @Test
    fun aThrottledClickRunsOnceWithinItsInterval() {
        var runs = 0
        // The two invokes come back to back, well inside the 60 000 interval, so only the first
        // one runs the action.
        val click = ThrottledClickAction(60_000, { runs++ }, mutableStateOf(0L), 0)
        click.invoke()
        click.invoke()
        assertEquals(1, runs)
    }

    @Test
    fun responsiveTextShrinksItsFontUntilTheLineFits() {
        fun fontSize(width: Int) = ComposeTestHost {
            // The root fills the window, so the width is set one level down.
            Box { ResponsiveText(Modifier.width(width.dp), "Fat free mass", TextStyle(fontSize = 14.sp), Color.Black) }
        }.let { host ->
            // Each shrinking step takes a frame.
            repeat(3) { host.idle() }
            // The GetTextLayoutResult action fills the list with the current layout, whose input
            // style holds the font size actually used: 14 sp at 400 dp, and less at 8 dp.
            val layouts = mutableListOf<TextLayoutResult>()
            host.byText("Fat free mass").config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
            layouts.single().layoutInput.style.fontSize.value
        }
        assertEquals(14f, fontSize(400))
        assertTrue(fontSize(8) < 14f)
    }

    @Test
    fun theCollapsingToolbarCollapsesBeforeTheBodyScrollsAndKeepsItsPinnedContent() {
        // The states are created outside the composition, so the test can read heights, progress
        // and the list position after each swipe.
        val toolbarState = CollapsingToolbarState()
        val scaffoldState = CollapsingToolbarScaffoldState(toolbarState)
        val listState = androidx.compose.foundation.lazy.LazyListState()
        val host = ComposeTestHost {
            // contentModifier marks the 56 dp bar as the toolbar's pinned content; the 200 dp
            // cover has no such mark.
            CollapsingToolbarScaffold(
                modifier = Modifier.fillMaxSize(),
                state = scaffoldState,
                toolbar = {
                    Box(Modifier.height(200.dp).testTag("cover"))
                    Box(contentModifier(Modifier.height(56.dp)).testTag("bar"))
                },
            ) {
                LazyColumn(Modifier.fillMaxSize(), state = listState) {
                    items(100) { Text("row $it", Modifier.height(40.dp)) }
                }
            }
        }
        // The toolbar starts fully expanded: its height equals maxHeight, is above minHeight, and
        // progress is 1.
        val expanded = toolbarState.height
        assertTrue(expanded > toolbarState.minHeight)
        assertEquals(toolbarState.maxHeight, expanded)
        assertEquals(1f, toolbarState.progress)

        // A drag up the list is taken by the toolbar first, down to its collapsed height.
        swipe(host, 400f, 370f)
        assertTrue(toolbarState.height < expanded)
        // The 30 px drag went to the toolbar alone, so the list has not moved at all.
        assertEquals(0, listState.firstVisibleItemIndex)
        assertEquals(0, listState.firstVisibleItemScrollOffset)
        // A 400 px drag is more than the toolbar has left to give; it ends at minHeight with
        // progress 0, and the rest scrolls the list.
        swipe(host, 440f, 40f)
        assertEquals(toolbarState.minHeight, toolbarState.height)
        assertEquals(0f, toolbarState.progress)
        assertTrue(listState.firstVisibleItemIndex > 0)
        // The pinned bar stays at the top; the cover moved up with the collapse.
        assertEquals(0f, host.byTag("bar").positionInRoot.y)
        // Above the root's top edge, so the cover was moved up as the toolbar collapsed.
        assertTrue(host.byTag("cover").positionInRoot.y < 0f)
    }

    @Test
    fun theOldEmptyStateShowsItsMessageAndItsButtonOnlyWithAnAction() {
        var clicks = 0
        val host = ComposeTestHost {
            Column {
                OldEmptyState(text = "Nothing here", buttonText = "Add one", onButtonClick = { clicks++ })
                OldEmptyState(text = "Blocked", buttonText = "Hidden", showEmptyButton = false, onButtonClick = { clicks++ })
            }
        }
        // The second state passes showEmptyButton false, so its "Hidden" button is never rendered
        // and only three texts appear.
        assertEquals(listOf("Nothing here", "Add one", "Blocked"), host.texts())
        host.click(host.byText("Add one"))
        assertEquals(1, clicks)
    }

    /**
     * Sends a down event, ten moves and an up event at x 100, each 16 ms apart, through the decor
     * view; 400 to 370 moves 3 px per step.
     */
    private fun swipe(host: ComposeTestHost, fromY: Float, toY: Float) {
        val view = host.activity.window.decorView
        val start = android.os.SystemClock.uptimeMillis()
        fun send(action: Int, step: Int, y: Float) {
            // The arguments are down time, event time, action, x, y and meta state; every event
            // shares the same down time, and each is recycled after dispatch.
            val event = android.view.MotionEvent.obtain(start, start + step * 16L, action, 100f, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        send(android.view.MotionEvent.ACTION_DOWN, 0, fromY)
        for (step in 1..10) send(android.view.MotionEvent.ACTION_MOVE, step, fromY + (toY - fromY) * step / 10)
        send(android.view.MotionEvent.ACTION_UP, 11, toY)
        // Idles the host so the state changes the drag caused are applied before the assertions
        // read them.
        host.idle()
    }
}
