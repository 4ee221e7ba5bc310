/*
 * Inflates fragment_heart_rate_zone_info_content into a HeartRateZoneInfoBottomSheetContent and
 * exposes the layout's root LinearLayoutCompat twice, as rootView and as contentLayout.
 */
package velrato.android.features.heartrate.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent;
import velrato.android.virtuagym.pro.duplex.R;

public final class FragmentHeartRateZoneInfoContentBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayoutCompat contentLayout;

    public FragmentHeartRateZoneInfoContentBinding(@NonNull LinearLayoutCompat linearLayoutCompat, @NonNull LinearLayoutCompat linearLayoutCompat2) {
        this.rootView = linearLayoutCompat;
        this.contentLayout = linearLayoutCompat2;
    }

    @NonNull
    public static FragmentHeartRateZoneInfoContentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable HeartRateZoneInfoBottomSheetContent heartRateZoneInfoBottomSheetContent) {
        // With attachToRoot false, the inflater returns the layout's own root, which is then added
        // to the parent by hand. The parent must not be null, because addView is called on it.
        View inflate = layoutInflater.inflate(R.layout.fragment_heart_rate_zone_info_content, heartRateZoneInfoBottomSheetContent, false);
        heartRateZoneInfoBottomSheetContent.addView(inflate);
        if (inflate == null) {
            throw new NullPointerException("rootView");
        }
        // The layout's root must be a LinearLayoutCompat, or this cast throws. The same object
        // fills both fields, so rootView and contentLayout are identical.
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) inflate;
        return new FragmentHeartRateZoneInfoContentBinding(linearLayoutCompat, linearLayoutCompat);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
