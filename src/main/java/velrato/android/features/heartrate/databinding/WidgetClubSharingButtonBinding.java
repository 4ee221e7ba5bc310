/*
 * Implements ViewBinding with no fields or inflate method; getRoot always returns null, so no view
 * is bound here.
 */
package velrato.android.features.heartrate.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WidgetClubSharingButtonBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return null;
    }
}
