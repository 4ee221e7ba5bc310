/*
 * Tests ListSquasher's downsample() through a subclass on millisecond Long values. The subclass
 * sets the maximum size, uses each value as its timestamp, and returns each group as a pair of its
 * timestamp and its items, so the grouping can be read directly.
 */
package velrato.android.common.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.unit.Timestamp

@RunWith(RobolectricTestRunner::class)
class ListSquasherTest {
    /**
     * Each value doubles as its own millisecond timestamp. squashGroup returns (window-end millis,
     * items), which exposes both the window label and the grouping to the asserts.
     */
    private fun squasher(maxSize: Int) = object : ListSquasher<Long>() {
        override fun getMaxSize() = maxSize
        override fun getTimestamp(item: Long) = Timestamp.fromMillis(item)
        override fun squashGroup(group: ArrayList<Long>, timestamp: Timestamp) = timestamp.getMillis() to group.toList()
    }

    @Test
    fun shortListsOnlyLoseSameMillisecondItems() {
        // Three items with a maximum of 3 are not grouped. Only the second 1, which shares a
        // millisecond with the first, is dropped.
        assertEquals(listOf(1L, 2L), squasher(3).downsample(listOf(1L, 1L, 2L)))
    }

    @Test
    fun longListsAreGroupedIntoWindowsLabelledWithTheirEnd() {
        // A 100 ms span in at most 3 groups gives 50 ms windows.
        val groups = squasher(3).downsample(listOf(0L, 10L, 60L, 70L, 100L))
        // 0 and 10 fall in the window labelled 50, and 60, 70 and 100 fall in the one labelled
        // 100, so the end value 100 lands in the last window. The expected widths fit span /
        // (maxSize − 1), rounded up: 100 / 2 = 50 here.
        assertEquals(listOf(50L to listOf(0L, 10L), 100L to listOf(60L, 70L, 100L)), groups)
    }

    @Test
    fun emptyWindowsAreSkipped() {
        // 134 ms windows: nothing falls in 134..268, so the group after the first ends at 402.
        val groups = squasher(4).downsample(listOf(0L, 1L, 2L, 350L, 400L))
        // 0, 1 and 2 fall in the first window, labelled 134, and 350 and 400 fall in 268..402. The
        // same rule gives 400 / 3 ≈ 133.3, rounded up to 134.
        assertEquals(listOf(134L to listOf(0L, 1L, 2L), 402L to listOf(350L, 400L)), groups)
    }
}
