/*
 * Deletes the shown workout once the user confirms. A workout with a remote id only has its table
 * row flagged as deleted and dirty, while a workout without one is deleted by local id outright.
 * The chosen operation runs on schedulers, is held in the presenter's subscriptions and, on
 * success, finishes the activity with the deletion result. AI workouts also log a discard event.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.app.Dialog
import android.content.ContentValues
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess

class WorkoutDetailDeleteConfirmListener(
    private val activity: WorkoutDetailActivity,
) : velrato.android.common.presentation.widget.dialog.base.OkCancelDialog.Listener {
    override fun onCancelClicked(dialog: Dialog?) {
        dialog?.cancel()
    }

    override fun onOkClicked(dialog: Dialog?) {
        val presenter = activity.presenter

        val planDefinition = presenter.result.planDefinition
        val deletePlanDefinitionObservable = when {
            planDefinition.remoteId != null -> {
                val contentValues = ContentValues().also {
                    it.put(
                        velrato.android.activity_core.domain.db.plandefinition
                            .PlanDefinitionTable.DELETED,
                        1,
                    )
                    it.put(
                        velrato.android.activity_core.domain.db.plandefinition
                            .PlanDefinitionTable.DIRTY,
                        1,
                    )
                }

                velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper.updateByLocalId(
                    values = contentValues,
                    localId = planDefinition.localId,
                )
            }

            else -> {
                DeletePlanDefinitionsByLocalId(
                    planDefinitionsToDelete = listOf(planDefinition),
                ).asSingle()
            }
        }

        // Because the operation is held in presenter.subscriptions, the activity's onPause clears
        // it together with the rest of the presenter's work.
        presenter.subscriptions.add(
            deletePlanDefinitionObservable
                .applySchedulers()
                .subscribeOnSuccess { presenter.view.finishWithWorkoutDeleted() },
        )

        // The discard event is logged as soon as OK is pressed, before the deletion completes and
        // whether or not it succeeds.
        if (presenter.view.isAiWorkout()) {
            presenter.analyticsInteractor.logEvent(
                AnalyticsEvent.ACTION_AI_WORKOUT_DISCARDED,
            )
        }

        dialog?.dismiss()
    }
}
