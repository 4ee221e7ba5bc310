/*
 * Wraps an already inflated day-of-week circle view, resolving its circle image and day label once
 * so callers can reach them as fields.
 */
package velrato.android.features.common.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.virtuagym.pro.duplex.R;

public final class ViewDayWeekCircleBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView circle;
    @NonNull
    public final TextView dayLabel;
    @NonNull
    public final ConstraintLayout rootView;

    public ViewDayWeekCircleBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView circle, @NonNull TextView dayLabel) {
        this.rootView = rootView;
        this.circle = circle;
        this.dayLabel = dayLabel;
    }

    /**
     * Does no inflating: rootView must already contain both children, and it is cast to
     * ConstraintLayout, so any other root type throws ClassCastException after the lookups
     * succeed.
     */
    @NonNull
    public static ViewDayWeekCircleBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the exception below names whichever child was
        // missing, checking circle first and then day_label.
        int id = R.id.circle;
        AppCompatImageView circle = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.circle);
        if (circle != null) {
            id = R.id.day_label;
            TextView dayLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.day_label);
            if (dayLabel != null) {
                return new ViewDayWeekCircleBinding((ConstraintLayout) rootView, circle, dayLabel);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
