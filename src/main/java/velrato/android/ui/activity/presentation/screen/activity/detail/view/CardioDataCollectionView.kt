/*
 * Shows a cardio activity's four values as a vertical list of text rows and rebuilds that list on
 * each bind. Each row's click handler receives this view and the row's position, so the order of
 * the list in bind decides which value a tap refers to.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.activity.cardio.CardioDataClickListener
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.virtuagym.pro.duplex.R

/**
 * A cardio activity's duration, distance, speed and calories, one row each; a tap on a row goes
 * to [listener].
 */
class CardioDataCollectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @JvmField
    var listener: Listener? = null

    interface Listener {
        fun onDurationClicked()
        fun onDistanceClicked()
        fun onSpeedClicked()
        fun onCaloriesClicked()
    }

    init {
        orientation = VERTICAL
    }

    /**
     * Replaces the listener and clears every row before adding new ones, so binding again after an
     * edit still leaves exactly four rows.
     */
    fun bind(data: ActivityEditableData, listener: Listener) {
        this.listener = listener
        removeAllViews()
        // The duration is split into whole minutes and leftover seconds, so 125 s is formatted as
        // 2 and 5; calories show 0 when the data has no energy.
        val seconds = data.duration.inSeconds()
        val rows = listOf(
            context.getString(R.string.activity_detail_duration, seconds / 60, seconds % 60),
            context.getString(R.string.activity_detail_distance, data.distance.value, data.distance.unit.name.lowercase()),
            context.getString(R.string.activity_detail_speed, data.speed.value, data.speed.unit.name.lowercase()),
            context.getString(R.string.activity_detail_calories, data.energy?.value ?: 0),
        )
        // The index is used as the variant: 0 duration, 1 distance, 2 speed, 3 calories.
        // Reordering the list changes which value a row stands for.
        rows.forEachIndexed { variant, text ->
            addView(TextView(context).apply {
                this.text = text
                setOnClickListener(CardioDataClickListener(this@CardioDataCollectionView, variant))
            })
        }
    }
}
