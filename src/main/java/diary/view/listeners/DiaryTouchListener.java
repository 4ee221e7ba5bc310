/*
 * Touch listener that hands each view and MotionEvent to a stored MultiCaseFunction and returns
 * its Boolean result as whether the event was consumed.
 */
package diary.view.listeners;

import android.view.MotionEvent;
import android.view.View;

import velrato.android.activity_core.domain.db.plandefinition.MultiCaseFunction;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder;

public final class DiaryTouchListener implements View.OnTouchListener {
    public final int mode;

    public final MultiCaseFunction receiver;

    public DiaryTouchListener(MultiCaseFunction function, int mode) {
        this.mode = mode;
        this.receiver = function;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Both branches run the same code, so the mode value has no effect on the outcome.
        switch (this.mode) {
            case 0: {
                int stable = TrainingDetailsActivityItemViewHolder.$stable;
                // The cast unboxes the result, so a null or non-Boolean return from the function
                // throws here instead of returning.
                return (Boolean) this.receiver.invoke(view, event);
            }
            default: {
                int stable = TrainingDetailsActivityItemViewHolder.$stable;
                return (Boolean) this.receiver.invoke(view, event);
            }
        }
    }
}
