package velrato.android.common.presentation.widget.confetti

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.duplex.R
import java.util.Random

/**
 * Lets confetti fall through the view: pieces of random shape start above the top at random
 * places, drift sideways, turn and fade out at the bottom.
 */
class ConfettiView(context: Context) : FrameLayout(context) {

    /** The pieces' shapes. */
    val drawables = intArrayOf(R.drawable.confetti_square, R.drawable.confetti_circle, R.drawable.confetti_stripe)

    private var spawner: Runnable? = null

    /** Lets [PIECES] pieces fall, one every [SPAWN_INTERVAL_MS], tinted with [color]. */
    fun start(color: Int?) {
        // Stopping first keeps two starts from spawning at once.
        stop()
        var spawned = 0
        spawner = object : Runnable {
            override fun run() {
                spawnConfetti(color)
                // The first piece comes at once, and the last about 59 * 25 = 1475 ms later.
                if (++spawned < PIECES) postDelayed(this, SPAWN_INTERVAL_MS)
            }
        }.also { post(it) }
    }

    /** No more pieces start; those falling land. */
    fun stop() {
        // Pieces already falling keep animating and remove themselves when done.
        spawner?.let { removeCallbacks(it) }
    }

    /** Starts one piece; the view must have been measured. */
    fun spawnConfetti(color: Int?) {
        val random = Random()
        val piece = ImageView(context)
        // Each shape is equally likely.
        piece.setImageDrawable(ContextCompat.getDrawable(context, drawables[random.nextInt(drawables.size)]))
        if (color != null) {
            piece.setColorFilter(color)
        }
        addView(piece)
        // Starts at a random x within the view width; measuredWidth must be positive or nextInt
        // throws, so this only works after the view has been measured.
        piece.translationX = random.nextInt(measuredWidth).toFloat()
        // Starts 100 px above the top so the piece enters from outside the visible area.
        piece.translationY = -100.0f
        // Alpha is one of 0.3, 0.4 or 0.5, because nextInt(3) yields 0 to 2.
        piece.alpha = random.nextInt(3).toFloat() / 10 + 0.3f
        // A tenth of the width in whole px; a width under 10 gives no drift.
        val drift = measuredWidth / 10
        val minDrift = -drift
        // Offset is uniform in [-drift, drift] inclusive; with a width of 1000, drift is 100 and
        // nextInt(201) - 100 spans -100 to 100.
        val offset = (random.nextInt(drift + 1 - minDrift) + minDrift).toFloat()
        val targetX = piece.translationX + offset
        // Fall time is between 1800 and 2299 ms.
        val duration = random.nextInt(500) + 1800
        // Falls until its top reaches the bottom edge, turning to a random angle from 0 to 359
        // degrees.
        piece.animate().setDuration(duration.toLong()).translationY(measuredHeight.toFloat())
            .setInterpolator(LinearInterpolator()).translationX(targetX).rotation(random.nextInt(360).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Each piece leaves the view when its fall ends, so the pieces do not pile up.
                    removeView(piece)
                }
            }).start()
    }

    private companion object {
        const val PIECES = 60
        const val SPAWN_INTERVAL_MS = 25L
    }
}
