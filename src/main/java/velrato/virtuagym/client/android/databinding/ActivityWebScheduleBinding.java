/*
 * View binding for the activity_web_schedule layout. inflate builds the layout and requires a
 * FrameLayout child with the content id taken from the Brightcove appcompat R class. It then wraps
 * the root, cast to ConstraintLayout, together with that child, and getRoot hands back that root.
 * A missing child ends in NullPointerException whose message gives the id's resource name.
 */
package velrato.virtuagym.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWebScheduleBinding implements ViewBinding {

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final ConstraintLayout rootLayout;

    public ActivityWebScheduleBinding(@NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameLayout) {
        this.rootLayout = constraintLayout;
        this.content = frameLayout;
    }

    @NonNull
    public static ActivityWebScheduleBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent and attachToRoot false, the returned root is detached and carries no
        // parent layout params.
        View viewInflate = layoutInflater.inflate(velrato.android.virtuagym.pro.duplex.R.layout.activity_web_schedule, null, false);
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(viewInflate, com.brightcove.player.appcompat.R.id.content);
        if (frameLayout != null) {
            return new ActivityWebScheduleBinding((ConstraintLayout) viewInflate, frameLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(com.brightcove.player.appcompat.R.id.content)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }
}
