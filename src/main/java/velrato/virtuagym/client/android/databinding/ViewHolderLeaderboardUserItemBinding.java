/*
 * Binds an already inflated leaderboard user row to typed fields. bind looks up six required
 * children in a fixed order: branded overlay, image, rank, user card, username and value. Only
 * when every one is found does it wrap them with the root, cast to ConstraintLayout, and getRoot
 * returns that root. The first missing child stops the chain and raises NullPointerException
 * naming its resource.
 */
package velrato.virtuagym.client.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.image.RoundedImageView;

public final class ViewHolderLeaderboardUserItemBinding implements ViewBinding {

    @NonNull
    public final ImageView brandedOverlay;

    @NonNull
    public final RoundedImageView image;

    @NonNull
    public final TextView rank;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final CardView userCard;

    @NonNull
    public final TextView username;

    @NonNull
    public final TextView value;

    /**
     * Arguments are the root followed by the children in field order; the three TextViews are
     * rank, username and value in that order, so swapping them compiles but binds the wrong views.
     */
    public ViewHolderLeaderboardUserItemBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull RoundedImageView roundedImageView, @NonNull TextView textView, @NonNull CardView cardView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.rootLayout = constraintLayout;
        this.brandedOverlay = imageView;
        this.image = roundedImageView;
        this.rank = textView;
        this.userCard = cardView;
        this.username = textView2;
        this.value = textView3;
    }

    @NonNull
    public static ViewHolderLeaderboardUserItemBinding bind(@NonNull View view) {
        // i is set to each id just before its lookup, so after a failure it still holds the id
        // that was not found; if rank is missing, i holds the rank id and user_card, username and
        // value are never looked up.
        int i = velrato.android.virtuagym.pro.duplex.R.id.branded_overlay;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, velrato.android.virtuagym.pro.duplex.R.id.branded_overlay);
        if (imageView != null) {
            // The image id comes from the Brightcove appcompat R class rather than the app's own R
            // class, and the view found must be a RoundedImageView.
            i = com.brightcove.player.appcompat.R.id.image;
            RoundedImageView roundedImageView = (RoundedImageView) ViewBindings.findChildViewById(view, com.brightcove.player.appcompat.R.id.image);
            if (roundedImageView != null) {
                i = velrato.android.virtuagym.pro.duplex.R.id.rank;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, velrato.android.virtuagym.pro.duplex.R.id.rank);
                if (textView != null) {
                    i = velrato.android.virtuagym.pro.duplex.R.id.user_card;
                    CardView cardView = (CardView) ViewBindings.findChildViewById(view, velrato.android.virtuagym.pro.duplex.R.id.user_card);
                    if (cardView != null) {
                        i = velrato.android.virtuagym.pro.duplex.R.id.username;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, velrato.android.virtuagym.pro.duplex.R.id.username);
                        if (textView2 != null) {
                            i = velrato.android.virtuagym.pro.duplex.R.id.value;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, velrato.android.virtuagym.pro.duplex.R.id.value);
                            if (textView3 != null) {
                                // The root is cast only here, after all six lookups, so a root of
                                // another type passes every check and then fails with
                                // ClassCastException.
                                return new ViewHolderLeaderboardUserItemBinding((ConstraintLayout) view, imageView, roundedImageView, textView, cardView, textView2, textView3);
                            }
                        }
                    }
                }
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
