/*
 * View binding for the base stream item layout. inflate builds view_holder_stream_item_base under
 * the given parent without attaching it, then looks up eighteen required children one after
 * another, each nested inside the previous success. Only when all are found does it pass them,
 * with the root cast to ConstraintLayout, to the constructor. The first missing child stops the
 * chain and raises NullPointerException naming its resource. The fields give callers typed access
 * to the like and comment icons and touch areas, the counters, the user details and the content
 * frame, and getRoot returns the root.
 */
package velrato.virtuagym.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.image.RoundedImageView;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;

public final class ViewHolderStreamItemBaseBinding implements ViewBinding {

    /**
     * Typed as plain View, so the layout may use any view class for it; the same holds for card,
     * commentTouchArea and likeTouchArea.
     */
    @NonNull
    public final View bottomShadow;

    @NonNull
    public final View card;

    @NonNull
    public final ImageView commentIcon;

    @NonNull
    public final View commentTouchArea;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final ImageView likeIcon;

    @NonNull
    public final View likeTouchArea;

    @NonNull
    public final TextView likersButton;

    @NonNull
    public final ImageView menuIcon;

    @NonNull
    public final TextView numberOfComments;

    @NonNull
    public final TextView numberOfLikes;

    @NonNull
    public final TextView postedTime;

    /**
     * The inflated root itself, the same object getRoot returns, rather than one of the looked-up
     * children.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final BrandAwareTextView staff;

    @NonNull
    public final BrandAwareImageView stateLiked;

    @NonNull
    public final TextView streamMainText;

    @NonNull
    public final RoundedImageView userProfileImage;

    @NonNull
    public final TextView username;

    /**
     * Takes the root and then the eighteen children in the order inflate finds them, which is
     * alphabetical by id. Several parameters share a type (six TextViews, three ImageViews, four
     * plain Views), so a reordered call still compiles but binds the wrong views.
     */
    public ViewHolderStreamItemBaseBinding(@NonNull ConstraintLayout constraintLayout, @NonNull View view, @NonNull Space space, @NonNull View view2, @NonNull ImageView imageView, @NonNull View view3, @NonNull FrameLayout frameLayout, @NonNull ImageView imageView2, @NonNull View view4, @NonNull TextView textView, @NonNull ImageView imageView3, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull BrandAwareTextView brandAwareTextView, @NonNull BrandAwareImageView brandAwareImageView, @NonNull TextView textView5, @NonNull RoundedImageView roundedImageView, @NonNull TextView textView6) {
        this.rootLayout = constraintLayout;
        this.bottomShadow = view;
        this.card = view2;
        this.commentIcon = imageView;
        this.commentTouchArea = view3;
        this.content = frameLayout;
        this.likeIcon = imageView2;
        this.likeTouchArea = view4;
        this.likersButton = textView;
        this.menuIcon = imageView3;
        this.numberOfComments = textView2;
        this.numberOfLikes = textView3;
        this.postedTime = textView4;
        this.staff = brandAwareTextView;
        this.stateLiked = brandAwareImageView;
        this.streamMainText = textView5;
        this.userProfileImage = roundedImageView;
        this.username = textView6;
    }

    /**
     * viewGroup may be null; when given, it supplies layout params to the inflated root, but the
     * root is not added to it because attachToRoot is false, which leaves attachment to the
     * caller.
     */
    @NonNull
    public static ViewHolderStreamItemBaseBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        View viewInflate = layoutInflater.inflate(velrato.android.virtuagym.pro.duplex.R.layout.view_holder_stream_item_base, viewGroup, false);
        // i is reassigned to each id right before its lookup, so a failed lookup names exactly
        // that child; if like_icon is missing, the message names like_icon and the eleven lookups
        // after it never run.
        int i = velrato.android.virtuagym.pro.duplex.R.id.bottom_shadow;
        // Taken as a plain View with no cast, so any view class with this id passes the check.
        View viewFindChildViewById = ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.bottom_shadow);
        if (viewFindChildViewById != null) {
            i = velrato.android.virtuagym.pro.duplex.R.id.bottom_spacing;
            // A child with this id that is not a Space fails here with ClassCastException instead
            // of the missing-view exception; every cast lookup below behaves the same way.
            Space space = (Space) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.bottom_spacing);
            if (space != null) {
                i = velrato.android.virtuagym.pro.duplex.R.id.card;
                // Also a plain View, like bottom_shadow; card is the fourth constructor argument,
                // not the third, because the Space comes between them.
                View viewFindChildViewById2 = ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.card);
                if (viewFindChildViewById2 != null) {
                    i = velrato.android.virtuagym.pro.duplex.R.id.comment_icon;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.comment_icon);
                    if (imageView != null) {
                        i = velrato.android.virtuagym.pro.duplex.R.id.comment_touch_area;
                        View viewFindChildViewById3 = ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.comment_touch_area);
                        if (viewFindChildViewById3 != null) {
                            // This lookup takes the content id from the Brightcove appcompat R
                            // class, as ActivityWebScheduleBinding does, rather than from the
                            // app's own R class.
                            i = com.brightcove.player.appcompat.R.id.content;
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(viewInflate, com.brightcove.player.appcompat.R.id.content);
                            if (frameLayout != null) {
                                i = velrato.android.virtuagym.pro.duplex.R.id.like_icon;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.like_icon);
                                if (imageView2 != null) {
                                    i = velrato.android.virtuagym.pro.duplex.R.id.like_touch_area;
                                    // likeTouchArea and commentTouchArea are both plain Views;
                                    // only their ids tell them apart, so mixing up the ids would
                                    // compile and run without any exception.
                                    View viewFindChildViewById4 = ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.like_touch_area);
                                    if (viewFindChildViewById4 != null) {
                                        i = velrato.android.virtuagym.pro.duplex.R.id.likers_button;
                                        TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.likers_button);
                                        if (textView != null) {
                                            i = velrato.android.virtuagym.pro.duplex.R.id.menu_icon;
                                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.menu_icon);
                                            if (imageView3 != null) {
                                                // number_of_comments and number_of_likes are both
                                                // TextViews, found in this order and passed as
                                                // textView2 and textView3; the constructor stores
                                                // them in that same order.
                                                i = velrato.android.virtuagym.pro.duplex.R.id.number_of_comments;
                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.number_of_comments);
                                                if (textView2 != null) {
                                                    i = velrato.android.virtuagym.pro.duplex.R.id.number_of_likes;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.number_of_likes);
                                                    if (textView3 != null) {
                                                        i = velrato.android.virtuagym.pro.duplex.R.id.posted_time;
                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.posted_time);
                                                        if (textView4 != null) {
                                                            i = velrato.android.virtuagym.pro.duplex.R.id.staff;
                                                            // Casting to BrandAwareTextView means that a plain
                                                            // TextView with the staff id in the layout would
                                                            // fail here with ClassCastException.
                                                            BrandAwareTextView brandAwareTextView = (BrandAwareTextView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.staff);
                                                            if (brandAwareTextView != null) {
                                                                i = velrato.android.virtuagym.pro.duplex.R.id.state_liked;
                                                                BrandAwareImageView brandAwareImageView = (BrandAwareImageView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.state_liked);
                                                                if (brandAwareImageView != null) {
                                                                    i = velrato.android.virtuagym.pro.duplex.R.id.stream_main_text;
                                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.stream_main_text);
                                                                    if (textView5 != null) {
                                                                        i = velrato.android.virtuagym.pro.duplex.R.id.user_profile_image;
                                                                        // user_profile_image must be a RoundedImageView, the
                                                                        // same widget class that the leaderboard row binding
                                                                        // requires for its image.
                                                                        RoundedImageView roundedImageView = (RoundedImageView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.user_profile_image);
                                                                        if (roundedImageView != null) {
                                                                            i = velrato.android.virtuagym.pro.duplex.R.id.username;
                                                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.username);
                                                                            if (textView6 != null) {
                                                                                // The root is cast to ConstraintLayout only here,
                                                                                // after all eighteen lookups succeed, so a root of a
                                                                                // different class passes every check and then throws
                                                                                // ClassCastException.
                                                                                return new ViewHolderStreamItemBaseBinding((ConstraintLayout) viewInflate, viewFindChildViewById, space, viewFindChildViewById2, imageView, viewFindChildViewById3, frameLayout, imageView2, viewFindChildViewById4, textView, imageView3, textView2, textView3, textView4, brandAwareTextView, brandAwareImageView, textView5, roundedImageView, textView6);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup; getResourceName turns the id left in i into its full
        // resource name, for example the username id when only the last lookup failed.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i)));
    }

    /**
     * Returns the ConstraintLayout root; the children stay reachable through the fields.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }
}
