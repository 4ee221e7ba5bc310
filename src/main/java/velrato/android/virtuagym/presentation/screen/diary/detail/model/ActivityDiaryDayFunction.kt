/*
 * Applies one of four interactor operations to a single untyped argument, picked by kind, so one
 * class can serve as several (Any?) -> Any? callbacks. Kinds 0 and 1 select or deselect a diary
 * day item. Kind 2 marks an activity done with a computed calorie value and saves it. Any other
 * kind looks up the activity's definition by remote id.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.common.extensions.applySchedulers
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.ActionDispatcher
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.MultiActionCallback

class ActivityDiaryDayFunction(
    val interactor: ActivityDiaryDaySelectInteractor,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            // Each branch casts value to the type it needs, so an argument that does not match the
            // kind throws ClassCastException.
            0 -> { val t = interactor; val item = value as ActivityDiaryDayItem; return t.selectItem(item) }
            1 -> { val t = interactor; val item = value as ActivityDiaryDayItem; return t.deselectItem(item) }
            2 -> {
                val t = interactor
                val info = value as ActivityInfo
                val infoInteractor = t.activityInfoInteractor
                val calculator = infoInteractor.activityCalorieCalculator
                // Calories come from the calculator using the stored user weight. If the info has
                // no activity, the !! below throws before anything is changed.
                val kcals = calculator.calculateKcal(info, calculator.getUserDetails().getWeight())
                val activity = info.activity!!
                // Kcal and the done flag are both set before update, so the saved record carries
                // both.
                activity.setKcal(kcals)
                activity.setDone()
                return infoInteractor.activityDataMapper.update(activity).applySchedulers()
            }
            else -> {
                // Reached for kind 3 and for any other unmatched value, including negative ones.
                val t = interactor
                val activity = value as Activity
                return t.activityDefinitionRepository.findByRemoteId(activity.definitionRemoteId).e(MultiActionCallback(ActionDispatcher(8, activity, interactor), 10))
            }
        }
    }
}
