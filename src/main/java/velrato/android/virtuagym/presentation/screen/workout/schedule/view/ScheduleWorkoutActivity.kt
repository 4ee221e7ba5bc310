/*
 * Builds a row of weekday checkboxes and a week count picker. When the plan button is pressed, it
 * schedules the workout through the interactor once per user weight and returns. onCreate needs
 * injection before anything else and keeps the checkboxes in weekdayBoxes. schedule reads them
 * back, works out the end date and does the scheduling in lifecycleScope before finishing.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.view

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.duplex.R
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Plans a workout of several days for the users of "extra_workout_user_weights": from the date
 * "extra_workout_start_date", for the chosen number of weeks, on the chosen weekdays (the start's
 * weekday at first), each training day taking the plan's next day. It answers RESULT_OK with the
 * diary's change ("extra_diary_modified_data").
 */
class ScheduleWorkoutActivity : FitnessBaseActivity() {

    @Inject
    lateinit var scheduleWorkoutInteractor: ScheduleWorkoutInteractor

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    /**
     * Keys are Calendar day constants, from 1 for Sunday to 7 for Saturday. LinkedHashMap keeps
     * them in the locale's week order, and the checkboxes and the days passed on follow that
     * order.
     */
    private val weekdayBoxes = LinkedHashMap<Int, CheckBox>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.activityComponent(this).inject(this)
        setContentView(R.layout.activity_schedule_workout)
        displayCancel(findViewById<Toolbar>(R.id.toolbar)!!)

        val startDate = Timestamp.fromMillis(intent.getLongExtra(EXTRA_START_DATE, System.currentTimeMillis()))
        val names = DateFormatSymbols.getInstance().weekdays
        val weekdays = findViewById<LinearLayout>(R.id.weekdays)!!
        val firstDay = Calendar.getInstance().firstDayOfWeek
        for (offset in 0 until 7) {
            // Walks seven days from the locale's first day, wrapping after Saturday. With Monday
            // (2) first, offset 0 gives 2, offset 5 gives 7 (Saturday) and offset 6 gives (1 + 6)
            // % 7 + 1 = 1 (Sunday).
            val day = (firstDay - 1 + offset) % 7 + 1
            weekdayBoxes[day] = CheckBox(this).apply {
                text = names[day]
                // Only the box equal to startDate.getDayOfWeek() starts checked, so that value
                // must use the same 1 to 7 numbering as the keys.
                isChecked = day == startDate.getDayOfWeek()
                weekdays.addView(this)
            }
        }
        findViewById<NumberPicker>(R.id.weeks)!!.apply {
            minValue = 1
            maxValue = MAX_WEEKS
            value = DEFAULT_WEEKS
        }
        findViewById<Button>(R.id.plan_button)!!.setOnClickListener { schedule(startDate) }
    }

    private fun schedule(startDate: Timestamp) {
        val days = weekdayBoxes.filterValues { it.isChecked }.keys
        // With no weekday checked, the click does nothing and the button stays enabled.
        if (days.isEmpty()) return
        findViewById<Button>(R.id.plan_button)!!.isEnabled = false
        val weeks = findViewById<NumberPicker>(R.id.weeks)!!.value
        // The range covers weeks × 7 days, counting the start day. With 4 weeks the end is 27 days
        // after the start, at the start's time of day.
        val endDate = Timestamp.fromMillis(startDate.getMillis() + TimeUnit.DAYS.toMillis(weeks * 7L - 1))
        val planDefinitionLocalId = intent.getLongExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, 0L)
        @Suppress("UNCHECKED_CAST")
        val userWeights = intent.getSerializableExtra(EXTRA_USER_WEIGHTS) as List<UserWeight>
        lifecycleScope.launch {
            // If the plan definition is not found, the screen finishes without setResult, so the
            // caller gets RESULT_CANCELED.
            val definition = planDefinitionRepository.findByLocalId(planDefinitionLocalId) ?: return@launch finish()
            userWeights.forEach { scheduleWorkoutInteractor.schedule(definition, startDate, endDate, days, it) }
            val modified = DiaryModifiedActivitiesData(timestamp = startDate, viewType = DiaryViewType.WORKOUT, planDefinitionLocalId = planDefinitionLocalId)
            // The result reuses the launching intent, so the caller gets its own extras back along
            // with the diary change.
            setResult(RESULT_OK, intent.putExtra("extra_diary_modified_data", modified))
            finish()
        }
    }

    companion object {
        const val EXTRA_USER_WEIGHTS = "extra_workout_user_weights"
        const val EXTRA_START_DATE = "extra_workout_start_date"
        const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
        private const val DEFAULT_WEEKS = 4
        private const val MAX_WEEKS = 12
    }
}
