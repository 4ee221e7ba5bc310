/*
 * Lists past workouts in a plain scrolling column built in code. onCreate sets up the column and
 * then starts a coroutine. The coroutine reads the rows on the IO dispatcher and, back on the main
 * thread, adds one text line per row or the empty message. doneWorkouts does the reading with a
 * single SQL query.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.view

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.duplex.R

/**
 * The workouts the user did, newest first: each workout once a day, with the day it was done (its
 * finished activities), or a message when there are none.
 */
class WorkoutHistoryActivity : FitnessBaseActivity() {

    /**
     * Assigned in onCreate before the coroutine that fills it starts, so the lateinit is set by
     * the time rows are added.
     */
    lateinit var rows: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.workout_history_title)
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(padding, padding, padding, padding) }
        setContentView(ScrollView(this).apply { addView(rows) })
        // lifecycleScope cancels this coroutine when the activity is destroyed, so rows are only
        // added while the screen exists.
        lifecycleScope.launch {
            val workouts = withContext(Dispatchers.IO) { doneWorkouts() }
            if (workouts.isEmpty()) rows.addView(TextView(this@WorkoutHistoryActivity).apply { setText(R.string.workout_history_empty) })
            workouts.forEach { (name, day) ->
                rows.addView(TextView(this@WorkoutHistoryActivity).apply { text = getString(R.string.workout_history_row, name, DateFormatter().formatDate(day)) })
            }
        }
    }

    /** The user's workouts with finished activities: name and the start of the first one, per workout and day. */
    private fun doneWorkouts(): List<Pair<String, Timestamp>> {
        val a = ActivityTable
        // SQLite allows the bare w.NAME outside the grouping. Each group holds one plan
        // definition, so every row in it has the same name. startTime is in milliseconds, so it is
        // divided by 1000 before 'unixepoch' and 'localtime' turn it into a local date. For
        // example, activities of one workout at 09:00 and 18:00 on the same day give one row with
        // the 09:00 time, and the next day gives another row.
        val query = SqlQueryBuilder().select("w.${PlanDefinitionTable.NAME}", "MIN(a.${a.startTime}) AS day_start")
            .from("${a.TABLE} a").join("JOIN", "${PlanDefinitionTable.TABLE} w").on("w.${PlanDefinitionTable.LOCAL_ID} = a.${a.PLAN_DEFINITION_LOCAL_ID}")
            .where("a.${a.USER_ID}").equalTo(UserDetails.getUserId())
            .and("a.${a.COL_FINISHED}").equalTo(1)
            .and("a.${a.DELETED}").equalTo(0)
            .groupBy("a.${a.PLAN_DEFINITION_LOCAL_ID}", "date(a.${a.startTime} / 1000, 'unixepoch', 'localtime')")
            .orderBy("day_start DESC")
            .build()
        // use closes the cursor even if reading throws. The sequence ends at the first false
        // moveToNext, and a null name becomes an empty text.
        return SelectDatabaseOperation(query).compute().use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0).orEmpty() to Timestamp.fromMillis(cursor.getLong(1)) else null }.toList()
        }
    }
}
