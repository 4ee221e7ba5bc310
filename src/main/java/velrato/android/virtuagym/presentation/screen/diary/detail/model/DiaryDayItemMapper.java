/*
 * Rx mapping function that takes an Integer and returns the receiver of the held
 * MultiActionLambda, cast to ActivityDiaryDayItem. Every mode value yields the same result.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model;

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem;
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.MultiActionLambda;

import rx.functions.Func1;

public final class DiaryDayItemMapper implements Func1 {
    public final MultiActionLambda lambda;
    public final int mode;

    public DiaryDayItemMapper(MultiActionLambda multiActionLambda, int i) {
        this.mode = i;
        this.lambda = multiActionLambda;
    }

    @Override
    public final Object call(Object obj) {
        switch (this.mode) {
            case 0:
                // The input is cast to Integer, so a non-Integer input throws ClassCastException
                // before the receiver is read; the receiver cast fails the same way if it is not
                // an ActivityDiaryDayItem.
                Integer num = (Integer) obj;
                return (ActivityDiaryDayItem) this.lambda.getReceiver();
            default:
                Integer num2 = (Integer) obj;
                return (ActivityDiaryDayItem) this.lambda.getReceiver();
        }
    }
}
