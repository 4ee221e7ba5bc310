/*
 * Forwards a click on a cardio data field to the listener held by a CardioDataCollectionView,
 * using the variant fixed at construction to pick the callback: 0 is duration, 1 distance, 2
 * speed, and anything else calories. The listener is read from the view on each click rather than
 * captured when this object is built. A listener set or cleared later is therefore honoured, and a
 * click with no listener does nothing.
 */
package app.activity.cardio;

import android.view.View;

import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView;

public final class CardioDataClickListener implements View.OnClickListener {
    // Selects which listener callback a click is forwarded to.
    public final int variant;
    public final CardioDataCollectionView view;

    public CardioDataClickListener(CardioDataCollectionView cardioDataCollectionView, int variant) {
        this.variant = variant;
        this.view = cardioDataCollectionView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                CardioDataCollectionView.Listener listener = this.view.listener;
                if (listener != null) {
                    listener.onDurationClicked();
                    return;
                }
                return;
            case 1:
                CardioDataCollectionView.Listener listener2 = this.view.listener;
                if (listener2 != null) {
                    listener2.onDistanceClicked();
                    return;
                }
                return;
            case 2:
                CardioDataCollectionView.Listener listener3 = this.view.listener;
                if (listener3 != null) {
                    listener3.onSpeedClicked();
                    return;
                }
                return;
            // Every variant other than 0, 1 and 2, negatives included, lands here and reports a
            // calories click.
            default:
                CardioDataCollectionView.Listener listener4 = this.view.listener;
                if (listener4 != null) {
                    listener4.onCaloriesClicked();
                    return;
                }
                return;
        }
    }
}
