/*
 * Inflates the action card's layout into a given ActionCard and binds its bottom button, that
 * button's text and a chevron image. inflate uses the parent for layout params, attaches the root
 * to that parent itself, and only then looks up the three children. If one is missing, it throws
 * with the id of the first one not found.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.card.base.ActionCard;
import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.virtuagym.pro.duplex.R;

public final class WidgetActionCardBinding implements ViewBinding {
    @NonNull
    public final CardView bottomActionButton;
    @NonNull
    public final TextView bottomActionButtonText;
    @NonNull
    public final BrandAwareImageView chevron;
    /**
     * Root of widget_action_card, which inflate casts to ConstraintLayout after attaching it to
     * the parent.
     */
    @NonNull
    public final ConstraintLayout rootView;

    public WidgetActionCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView bottomActionButton, @NonNull TextView bottomActionButtonText, @NonNull BrandAwareImageView chevron) {
        this.rootView = rootView;
        this.bottomActionButton = bottomActionButton;
        this.bottomActionButtonText = bottomActionButtonText;
        this.chevron = chevron;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetActionCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ActionCard parent) {
        // attachToRoot is false, so parent supplies layout params only; the explicit addView below
        // is what places the root in the card.
        View rootView = inflater.inflate(R.layout.widget_action_card, parent, false);
        // Attachment happens before any lookup, so if a child is missing and the method throws,
        // the inflated root stays added to parent.
        parent.addView(rootView);
        int id = R.id.bottom_action_button;
        CardView bottomActionButton = (CardView) ViewBindings.findChildViewById(rootView, R.id.bottom_action_button);
        if (bottomActionButton != null) {
            id = R.id.bottom_action_button_text;
            TextView bottomActionButtonText = (TextView) ViewBindings.findChildViewById(rootView, R.id.bottom_action_button_text);
            if (bottomActionButtonText != null) {
                id = R.id.chevron;
                BrandAwareImageView chevron = (BrandAwareImageView) ViewBindings.findChildViewById(rootView, R.id.chevron);
                if (chevron != null) {
                    return new WidgetActionCardBinding((ConstraintLayout) rootView, bottomActionButton, bottomActionButtonText, chevron);
                }
            }
        }
        // For example, a layout without a chevron leaves id at R.id.chevron, so the message names
        // that id, and the root added above is not removed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
