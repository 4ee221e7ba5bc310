/*
 * View binding for the view_account_navigation_card layout. inflate builds it with no parent,
 * requires a RecyclerView child with the list id, and wraps the root, cast to ConstraintLayout,
 * together with that list; getRoot returns the root.
 */
package velrato.virtuagym.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewAccountNavigationCardBinding implements ViewBinding {

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ConstraintLayout rootLayout;

    public ViewAccountNavigationCardBinding(@NonNull ConstraintLayout constraintLayout, @NonNull RecyclerView recyclerView) {
        this.rootLayout = constraintLayout;
        this.list = recyclerView;
    }

    @NonNull
    public static ViewAccountNavigationCardBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent is passed and attachToRoot is false, so the caller has to add getRoot() to a
        // view hierarchy itself.
        View viewInflate = layoutInflater.inflate(velrato.android.virtuagym.pro.duplex.R.layout.view_account_navigation_card, null, false);
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(viewInflate, velrato.android.virtuagym.pro.duplex.R.id.list);
        if (recyclerView != null) {
            return new ViewAccountNavigationCardBinding((ConstraintLayout) viewInflate, recyclerView);
        }
        // Reached only when no list child was found; getResourceName turns the numeric id into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(velrato.android.virtuagym.pro.duplex.R.id.list)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }
}
