@file:JvmName("UIExtensionsUtils")

package velrato.android.common.extensions

import android.content.Context
import android.content.ContextWrapper
import android.content.res.TypedArray
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import kotlin.math.roundToInt

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Shows the view by raising its opacity from nothing to full over the given time. */
fun View.fadeIn(durationMillis: Long) {
    // Cancelling stops a running fade-out, whose end action would otherwise hide the view right
    // after this shows it.
    animate().cancel()
    // Starting from 0 makes every fade-in run the full way, even from a partly faded view.
    alpha = 0f
    visible()
    animate().alpha(1f).setDuration(durationMillis).start()
}

/** Lowers the view's opacity to nothing over the given time, then takes it out of the layout. */
fun View.fadeOut(durationMillis: Long) {
    // A fade-out cancelled by a later fadeIn or reveal does not run its end action, so the view
    // stays shown.
    animate().cancel()
    animate().alpha(0f).setDuration(durationMillis).withEndAction { gone() }.start()
}

/** Density-independent pixels in the screen's pixels, rounded. */
fun Int.dpToPx(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics).roundToInt()

fun View.setOnClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** A click listener that lets through one click in each interval, so a double tap acts once. */
fun View.setDebouncedOnClickListener(intervalMillis: Long = 1000L, action: (View) -> Unit) {
    // The time lives in this listener alone. 0 means no click yet, so the first click always acts.
    var lastClickMillis = 0L
    setOnClickListener {
        // elapsedRealtime is not moved by changes to the wall clock, so a clock change cannot
        // block or free clicks.
        val now = SystemClock.elapsedRealtime()
        // With 1000: a click at 5000 acts, one at 5600 is dropped, and one at 6000 acts. A dropped
        // click does not restart the interval.
        if (lastClickMillis == 0L || now - lastClickMillis >= intervalMillis) {
            lastClickMillis = now
            action(it)
        }
    }
}

/** A shade behind the view, darker to its bottom, so that it reads on any picture. */
fun View.gradient() {
    // 0x66000000 is black at alpha 0x66, 102 of 255.
    background = android.graphics.drawable.GradientDrawable(
        android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(Color.TRANSPARENT, 0x66000000),
    )
}

/** The app's lists don't animate their rows' changes and don't glow at their ends. */
fun androidx.recyclerview.widget.RecyclerView.applyDefaults() {
    // Without an item animator, row changes appear at once instead of being animated.
    itemAnimator = null
    overScrollMode = View.OVER_SCROLL_NEVER
}

fun View.matchParentDimensions() {
    // A view not yet laid out has no params, so plain ones are made. Existing params keep their
    // type and margins; only width and height change.
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(0, 0)).apply {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }
}

/** The colour the text names ("#rrggbb" or "#aarrggbb"), or the default when it names none. */
fun parseColor(defaultColor: Int, color: String?): Int =
    try {
        // Null, empty or unknown text makes parseColor throw. Each such case is a RuntimeException
        // and lands below.
        Color.parseColor(color)
    } catch (e: RuntimeException) {
        defaultColor
    }

/** List items are the same item when the given test says so, and unchanged when they are equal. */
fun <T : Any> createItemDiffCallback(areItemsTheSame: (T, T) -> Boolean): DiffUtil.ItemCallback<T> =
    object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = areItemsTheSame(oldItem, newItem)

        // Contents are compared with equals, so items with identity equality are rebound whenever
        // a new instance arrives.
        @Suppress("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
    }

/** Reads the view's styled attributes and recycles them afterwards. */
fun AttributeSet?.readStyledAttributes(context: Context, styleable: IntArray, read: (TypedArray) -> Unit) {
    val typedArray = context.obtainStyledAttributes(this, styleable)
    try {
        read(typedArray)
    } finally {
        // Recycled in finally, so a reader that throws still returns the array.
        typedArray.recycle()
    }
}

/** Puts the view beneath [anchor], so that what of it slides under the anchor is hidden by it. */
fun View.makeInvisibleBelow(anchor: View) {
    // Example: anchor z is 8 and this view's elevation is 2. translationZ becomes 5, giving z 7,
    // one below the anchor.
    translationZ = anchor.z - elevation - 1f
}

/** Shows the view by growing it from nothing to full size. */
fun View.reveal() {
    // Cancelling first stops a running fade-out from hiding the view once it has been revealed.
    animate().cancel()
    scaleX = 0f
    scaleY = 0f
    visible()
    animate().scaleX(1f).scaleY(1f).start()
}

/**
 * Shows the sheet over the screen that [anchor] is on, unless it is showing already.
 */
fun DialogFragment.showBottomSheet(anchor: View?) {
    var context = anchor?.context
    // Walks wrapped contexts down to the activity. A null anchor, or a context with no activity
    // beneath, shows nothing.
    while (context !is FragmentActivity && context is ContextWrapper) context = context.baseContext
    // isAdded stops a second show while the sheet is attached. The tag is the class's simple name.
    if (!isAdded && context is FragmentActivity) show(context.supportFragmentManager, javaClass.simpleName)
}

/**
 * Keeps the toolbar flat while the content below it is at its top and lifts it once the content
 * scrolls under it, so the two read as one line only while they meet.
 */
fun toSingleLine(scrollView: View, toolbar: View) {
    val raised = 4.dpToPx(toolbar.context).toFloat()
    toolbar.elevation = 0f
    // canScrollVertically(-1) is true while the content can still scroll up, i.e. is not at its
    // top.
    scrollView.setOnScrollChangeListener { view, _, _, _, _ ->
        toolbar.elevation = if (view.canScrollVertically(-1)) raised else 0f
    }
}

/**
 * The height of the bar the coach app keeps at the bottom of a client's tabs (the paywall), which
 * scrolled content leaves room for.
 */
fun Context.getPaywallHeight(): Int = resources.getDimensionPixelSize(velrato.android.virtuagym.pro.duplex.R.dimen.paywall_height)
