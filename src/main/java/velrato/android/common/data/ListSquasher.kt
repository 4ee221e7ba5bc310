/*
 * Shrinks a time-ordered list to at most getMaxSize() entries. A list already that short only
 * loses items whose millisecond timestamp repeats. A longer one is cut into equal time windows
 * from the first timestamp; each closed window goes to the subclass's squashGroup with the
 * window's end time.
 */
package velrato.android.common.data

import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger
import kotlin.math.ceil

abstract class ListSquasher<T> {
    abstract fun getMaxSize(): Int
    abstract fun getTimestamp(item: T): Timestamp
    abstract fun squashGroup(group: ArrayList<T>, timestamp: Timestamp): Any

    /**
     * We downsample such that all epochs (unix timestamps grouped into smaller intervals)
     * total number is less than or equal to maxSize.
     */
    fun downsample(items: List<T>): List<Any?> {
        if (items.size <= getMaxSize()) {
            return items.distinctBy {
                getTimestamp(it).getMillis()
            }
        }
        val lastItemIndex = items.size - 1
        val fromTimestamp = getTimestamp(items.first()).getMillis()
        val totalDuration = getTimestamp(items.last()).getMillis() - fromTimestamp
        // For 0 to 10000 ms with maxSize 5: ceil(10000 / 4) = 2500 ms windows, first boundary at
        // 2500.
        val maxDurationOffset: Long = ceil(1f * totalDuration / (getMaxSize() - 1)).toLong()
        var maxDuration = fromTimestamp + maxDurationOffset

        var currentWindow = ArrayList<T>()
        return items.foldIndexed(mutableListOf()) { index, l: MutableList<Any?>, hr ->
            val isLast = index == lastItemIndex
            val timestamp = getTimestamp(hr).getMillis()
            if (timestamp >= maxDuration || isLast) {
                // The last item joins the window being closed, so it is squashed with it.
                if (isLast) {
                    currentWindow.add(hr)
                }
                l.add(squashGroup(currentWindow, Timestamp.Factory.fromMillis(maxDuration)))
                // Skips empty windows: an item at 8000 with boundary 5000 gives 3000 / 2500 + 1 =
                // 2.2, so 2, and the boundary moves to 10000.
                val multiplier = ((timestamp - maxDuration) / maxDurationOffset + 1f).toLong()
                maxDuration += multiplier * maxDurationOffset
                currentWindow = ArrayList()
                currentWindow.add(hr)
            } else {
                currentWindow.add(hr)
            }
            l
        }.apply {
            // Rounding up the width can leave more windows than allowed; the excess is logged and
            // cut by take.
            if (size > getMaxSize()) {
                Logger.logException(Throwable("Dropping heart rate samples, dropped: ${size - getMaxSize()}, totalDuration: $totalDuration, maxDurationOffset: $maxDurationOffset "))
            }
        }.take(getMaxSize()).toMutableList()
    }

}
