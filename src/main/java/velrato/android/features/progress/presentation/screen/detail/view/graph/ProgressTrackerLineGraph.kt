/*
 * Draws a polyline of values across the view's padded width, scaled so the smallest value touches
 * the bottom and the largest the top. Setting values or lineColor triggers a redraw.
 */
package velrato.android.features.progress.presentation.screen.detail.view.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.duplex.R

/**
 * The line of a body metric's values over a time frame, oldest left: each value's height between
 * the lowest and highest value shown.
 */
class ProgressTrackerLineGraph @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 3dp converted to pixels.
        strokeWidth = 3 * resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.accent)
    }

    var lineColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    var values: List<Float> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A line needs two points; this check also keeps the step below from dividing by zero.
        if (values.size < 2) return
        val min = values.min()
        // Equal values would give a zero range; 1 is used instead, so every point lies at the
        // bottom.
        val range = (values.max() - min).takeIf { it > 0f } ?: 1f
        val top = paddingTop + paint.strokeWidth
        // Both ends are inset by the stroke width so the line isn't clipped.
        val height = this.height - paddingBottom - paint.strokeWidth - top
        // Example: [70, 72, 71] on a 220 px width with 10 px side padding gives a step of 100 and
        // x at 10, 110 and 210. The value 70 lies at the bottom, 72 at the top and 71 halfway.
        val step = (width - paddingLeft - paddingRight).toFloat() / (values.size - 1)
        val path = Path()
        values.forEachIndexed { index, value ->
            val x = paddingLeft + index * step
            val y = top + height * (1f - (value - min) / range)
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, paint)
    }
}
