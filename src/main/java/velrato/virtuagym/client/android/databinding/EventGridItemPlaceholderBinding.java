/*
 * Binds an already inflated event grid placeholder view. bind requires an overlay_image ImageView
 * and a top_layout_placeholder ConstraintLayout among its children but keeps neither; only the
 * root is stored and returned by getRoot.
 */
package velrato.virtuagym.client.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EventGridItemPlaceholderBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    public EventGridItemPlaceholderBinding(@NonNull ConstraintLayout constraintLayout) {
        this.rootLayout = constraintLayout;
    }

    @NonNull
    public static EventGridItemPlaceholderBinding bind(@NonNull View view) {
        // The cast comes before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException even when both children exist.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // i tracks the id being checked so the exception names the first missing one; if
        // overlay_image is found but top_layout_placeholder is not, the message names
        // top_layout_placeholder.
        int i = velrato.android.virtuagym.pro.duplex.R.id.overlay_image;
        if (((ImageView) ViewBindings.findChildViewById(view, velrato.android.virtuagym.pro.duplex.R.id.overlay_image)) != null) {
            i = velrato.android.virtuagym.pro.duplex.R.id.top_layout_placeholder;
            if (((ConstraintLayout) ViewBindings.findChildViewById(view, velrato.android.virtuagym.pro.duplex.R.id.top_layout_placeholder)) != null) {
                return new EventGridItemPlaceholderBinding(constraintLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }
}
