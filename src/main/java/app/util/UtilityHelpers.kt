/*
 * Combines a chart fill formatter and a mode-switched message callback in one class, alongside a
 * companion of static helpers. getFillLinePosition places a line chart's fill, and a either drops
 * or logs an incoming message depending on mode. The companion functions are independent and share
 * no state. Most of them build strings, and some append to a StringBuilder the caller passes in,
 * which changes that builder.
 */
package app.util

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.qn.device.listener.QNResultCallback
import com.squareup.picasso.Picasso
import velrato.android.activity_core.domain.sync.activitydefinition.DispatchingCallback
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope

/**
 * Mode affects only a: mode 2 drops the message and every other value logs it.
 */
class UtilityHelpers(val mode: Int) : IFillFormatter, QNResultCallback, Picasso.Listener {
    override fun getFillLinePosition(lineDataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
        // The fill is drawn down to the set's lowest y value, so a set spanning 40 to 90 fills
        // between the line and 40. A null data set throws here.
        return lineDataSet!!.yMin
    }

    /**
     * Modes 3 and else do the same thing, so only mode 2 differs.
     */
    override fun a(message: String?) {
        when (mode) {
            2 -> {
                // this mode ignores the result
            }
            3 -> {
                DispatchingCallback.logError(message)
            }
            else -> {
                DispatchingCallback.logError(message)
            }
        }
    }

    companion object {
        /**
         * The value is shifted by oMin, scaled, then offset. For example, value 5, oMin 2, mult 10
         * and offset 1 give 31.
         */
        @JvmStatic
        fun linearMap(value: Float, oMin: Float, mult: Float, offset: Float) = (value - oMin) * mult + offset
        @JvmStatic
        fun inflateView(parent: ViewGroup, mode: String, layout: Int, root: ViewGroup?, attachToRoot: Boolean) =
            LayoutInflater.from(parent.context).inflate(layout, root, attachToRoot)
        @JvmStatic
        fun rememberScope(scope: CoroutineScope, composer: Composer) =
            CompositionScopedCoroutineScopeCanceller(scope).also { composer.updateRememberedValue(it) }
        @JvmStatic
        fun timestampOf(calendar: Calendar, factory: Timestamp.Factory) =
            Timestamp.Factory.fromMillis(calendar.timeInMillis)
        /**
         * The index counts from the end starting at 1. In a list of 5, index 1 gives the last item
         * and index 2 gives position 3. Index 0, or anything above the size, throws.
         */
        @JvmStatic
        fun getItemFromEnd(index: Int, list: List<*>) = list[list.size - index]
        /**
         * The caller's builder keeps the appended character, and the return value is its whole
         * content.
         */
        @JvmStatic
        fun appendCharAndGet(c: Char, mode: String, sb: StringBuilder) = sb.append(c).toString()
        /**
         * The text comes before the number, so 7 with "id=" gives "id=7".
         */
        @JvmStatic
        fun concatInt(i: Int, mode: String) = "$mode$i"
        @JvmStatic
        fun concatLong(i: Long, mode: String) = "$mode$i"
        @JvmStatic
        fun appendLongAndString(i: Long, mode: String?, sb: StringBuilder) = sb.append(i).append(mode).toString()
        @JvmStatic
        fun concatUri(uri: Uri?, mode: String) = "$mode$uri"
        /**
         * The mode string is the fallback that getString returns when the property is absent.
         */
        @JvmStatic
        fun localize(companion: VelratoAppBase.Companion, property: String, mode: String) =
            companion.prefs.getString(property, mode)
        @JvmStatic
        fun concat(s1: String?, s2: String?) = s1 + s2
        @JvmStatic
        fun concat3(s1: String, s2: String?, s3: String?) = "$s1$s2$s3"
        /**
         * The list's text sits between the two strings, so "a", "b" and [1, 2] give "a[1, 2]b". A
         * null list becomes "null".
         */
        @JvmStatic
        fun concatWithList(s1: String, s2: String?, list: List<*>?) = "$s1$list$s2"
        @JvmStatic
        fun appendIntAndChar(sb: StringBuilder, i: Int, c: Char) = sb.append(i).append(c).toString()
        @JvmStatic
        fun appendFour(sb: StringBuilder, mode: String?, mode1: String?, mode2: String?, mode3: String?) =
            sb.append(mode).append(mode1).append(mode2).append(mode3).toString()
        @JvmStatic
        fun appendBoolAndString(sb: StringBuilder, b: Boolean, mode: String?) =
            sb.append(b).append(mode).toString()
        @JvmStatic
        fun buildWithInt(i: Int, s1: String, s2: String?): StringBuilder {
            return StringBuilder(s1).append(i).append(s2)
        }
        @JvmStatic
        fun buildWithIntAndStrings(i: Int, mode: String, mode1: String?, mode2: String?, mode3: String?): StringBuilder {
            return StringBuilder(mode).append(mode1).append(mode2).append(i).append(mode3)
        }
        @JvmStatic
        fun buildChecked(s1: CharSequence, o1: String, s3: CharSequence, o2: String, s2: CharSequence?) =
            StringBuilder().append(s2)
        @JvmStatic
        fun buildCheckedWithFunction(s1: CharSequence, o1: String, mode: Function2<*, *, *>, o2: String, s2: CharSequence?) =
            StringBuilder().append(s2)
        @JvmStatic
        fun buildPair(s1: String?, s2: String?) = StringBuilder().append(s1).append(s2)
        @JvmStatic
        fun buildTriple(s1: String, s2: String?, s3: String?) = StringBuilder(s1).append(s2).append(s3)
        @JvmStatic
        fun invokeWithSum(i1: Int, i2: Int, mode: Function1<Int, *>) {
            mode(i1 + i2)
        }
        @JvmStatic
        fun concatStrings(s1: String?, s2: String?, s3: String?) = s1 + s2 + s3
    }
}
