/*
 * Inflates widget_heartrate_box into a HeartRateBoxView and binds the layout's views to final
 * fields. inflate adds the inflated root to the parent, then looks up each required child id in a
 * fixed order. The first id that is not found ends the chain, and the method throws a
 * NullPointerException naming that id. When every lookup succeeds, the views go to the
 * constructor, which only stores them. getRoot returns the ConstraintLayout that is held in both
 * root and contentLayout.
 */
package velrato.android.features.heartrate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton;
import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.loader.BrandAwareLoader;
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView;
import velrato.android.virtuagym.pro.duplex.R;

public final class WidgetHeartrateBoxBinding implements ViewBinding {

    /**
     * Not looked up by id: inflate passes the inflated root here too, so this is the same object
     * as root.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Bound to R.id.divider and typed as a plain View, so any view class in the layout fits this
     * field without a cast.
     */
    @NonNull
    public final View divider;

    /**
     * Bound to R.id.fitpoints_layout; the cast in inflate throws if the layout declares another
     * class for that id.
     */
    @NonNull
    public final ConstraintLayout fitpointsLayout;

    /**
     * Bound to R.id.fitpoints_value.
     */
    @NonNull
    public final AppCompatTextView fitpointsValue;

    /**
     * Bound to R.id.fitzone_hub_switcher. Like every typed lookup, it fails with a
     * ClassCastException rather than a NullPointerException if the view exists with a different
     * class.
     */
    @NonNull
    public final BrandAwareSwitch fitzoneHubSwitcher;

    /**
     * One of three BrandAwareLoader fields. Each is found by its own id,
     * heart_rate_connection_loader for this one, so the three are distinct views.
     */
    @NonNull
    public final BrandAwareLoader heartRateConnectionLoader;

    /**
     * The only field typed as the platform TextView rather than an AppCompat or brand-aware class.
     */
    @NonNull
    public final TextView heartRateDeviceName;

    /**
     * Bound to R.id.heart_rate_icon.
     */
    @NonNull
    public final AppCompatImageView heartRateIcon;

    /**
     * First of five indicator images. They are looked up, passed and assigned in alphabetical
     * order of their ids (easy, high, light, max, moderate), so reordering the constructor
     * parameters would put images in the wrong fields.
     */
    @NonNull
    public final AppCompatImageView heartRateIndicatorEasy;

    @NonNull
    public final AppCompatImageView heartRateIndicatorHigh;

    @NonNull
    public final AppCompatImageView heartRateIndicatorLight;

    @NonNull
    public final AppCompatImageView heartRateIndicatorMax;

    @NonNull
    public final AppCompatImageView heartRateIndicatorModerate;

    /**
     * Bound to R.id.heart_rate_indicators, a ConstraintLayout distinct from the five indicator
     * images above.
     */
    @NonNull
    public final ConstraintLayout heartRateIndicators;

    /**
     * Bound to R.id.heart_rate_layout.
     */
    @NonNull
    public final ConstraintLayout heartRateLayout;

    /**
     * Bound to R.id.heart_rate_reconnecting_loader.
     */
    @NonNull
    public final BrandAwareLoader heartRateReconnectingLoader;

    /**
     * Bound to R.id.heart_rate_record_button.
     */
    @NonNull
    public final BrandAwareRoundedButton heartRateRecordButton;

    /**
     * Bound to R.id.heart_rate_text_track.
     */
    @NonNull
    public final BrandAwareTextView heartRateTextTrack;

    /**
     * Bound to R.id.heart_rate_text_value.
     */
    @NonNull
    public final AppCompatTextView heartRateTextValue;

    /**
     * Bound to R.id.info_icon.
     */
    @NonNull
    public final BrandAwareImageView infoIcon;

    /**
     * Found by R.id.info_replacement_heart_rate_reconnecting_loader, so it is a separate view from
     * heartRateReconnectingLoader.
     */
    @NonNull
    public final BrandAwareLoader infoReplacementHeartRateReconnectingLoader;

    /**
     * The inflated view itself, cast to ConstraintLayout. getRoot returns it, and contentLayout
     * refers to the same object.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * Bound to R.id.show_on_fitzone_hub_section. The show_on_fitzone_hub_text and star_icon views
     * are required by inflate but get no field.
     */
    @NonNull
    public final ConstraintLayout showOnFitzoneHubSection;

    /**
     * Bound to R.id.timer_text_value, the last id inflate checks.
     */
    @NonNull
    public final AppCompatTextView timerTextValue;

    /**
     * Takes 24 views and only assigns them, with no checks, so calling it directly skips inflate's
     * lookups. Parameter order is root, contentLayout, then the remaining fields in alphabetical
     * order.
     */
    public WidgetHeartrateBoxBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull View view, @NonNull ConstraintLayout constraintLayout3, @NonNull AppCompatTextView appCompatTextView, @NonNull BrandAwareSwitch brandAwareSwitch, @NonNull BrandAwareLoader brandAwareLoader, @NonNull TextView textView, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView2, @NonNull AppCompatImageView appCompatImageView3, @NonNull AppCompatImageView appCompatImageView4, @NonNull AppCompatImageView appCompatImageView5, @NonNull AppCompatImageView appCompatImageView6, @NonNull ConstraintLayout constraintLayout4, @NonNull ConstraintLayout constraintLayout5, @NonNull BrandAwareLoader brandAwareLoader2, @NonNull BrandAwareRoundedButton brandAwareRoundedButton, @NonNull BrandAwareTextView brandAwareTextView, @NonNull AppCompatTextView appCompatTextView2, @NonNull BrandAwareImageView brandAwareImageView, @NonNull BrandAwareLoader brandAwareLoader3, @NonNull ConstraintLayout constraintLayout6, @NonNull AppCompatTextView appCompatTextView3) {
        this.root = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.divider = view;
        this.fitpointsLayout = constraintLayout3;
        this.fitpointsValue = appCompatTextView;
        this.fitzoneHubSwitcher = brandAwareSwitch;
        this.heartRateConnectionLoader = brandAwareLoader;
        this.heartRateDeviceName = textView;
        this.heartRateIcon = appCompatImageView;
        this.heartRateIndicatorEasy = appCompatImageView2;
        this.heartRateIndicatorHigh = appCompatImageView3;
        this.heartRateIndicatorLight = appCompatImageView4;
        this.heartRateIndicatorMax = appCompatImageView5;
        this.heartRateIndicatorModerate = appCompatImageView6;
        this.heartRateIndicators = constraintLayout4;
        this.heartRateLayout = constraintLayout5;
        this.heartRateReconnectingLoader = brandAwareLoader2;
        this.heartRateRecordButton = brandAwareRoundedButton;
        this.heartRateTextTrack = brandAwareTextView;
        this.heartRateTextValue = appCompatTextView2;
        this.infoIcon = brandAwareImageView;
        this.infoReplacementHeartRateReconnectingLoader = brandAwareLoader3;
        this.showOnFitzoneHubSection = constraintLayout6;
        this.timerTextValue = appCompatTextView3;
    }

    @NonNull
    public static WidgetHeartrateBoxBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable HeartRateBoxView heartRateBoxView) {
        // attachToRoot is false, so this returns the layout's own root, which is added by hand on
        // the next line. If a later lookup fails, the view has already been added to the parent
        // when the exception is thrown.
        View inflate = layoutInflater.inflate(R.layout.widget_heartrate_box, heartRateBoxView, false);
        heartRateBoxView.addView(inflate);
        // The cast comes before any lookup, so the layout's root must be a ConstraintLayout or
        // inflate throws here.
        ConstraintLayout rootLayout = (ConstraintLayout) inflate;
        // i is set just before each lookup, so it always holds the id being searched for, and the
        // final throw names exactly the lookup that returned null.
        int i = R.id.divider;
        // findChildViewById searches below the inflated root and returns null when the id is
        // absent. Each null skips every later lookup and falls through to the throw.
        View dividerView = ViewBindings.findChildViewById(inflate, R.id.divider);
        if (dividerView != null) {
            i = R.id.fitpoints_layout;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.fitpoints_layout);
            if (constraintLayout != null) {
                i = R.id.fitpoints_value;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(inflate, R.id.fitpoints_value);
                if (appCompatTextView != null) {
                    i = R.id.fitzone_hub_switcher;
                    BrandAwareSwitch brandAwareSwitch = (BrandAwareSwitch) ViewBindings.findChildViewById(inflate, R.id.fitzone_hub_switcher);
                    if (brandAwareSwitch != null) {
                        i = R.id.heart_rate_connection_loader;
                        BrandAwareLoader brandAwareLoader = (BrandAwareLoader) ViewBindings.findChildViewById(inflate, R.id.heart_rate_connection_loader);
                        if (brandAwareLoader != null) {
                            i = R.id.heart_rate_device_name;
                            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_device_name);
                            if (textView != null) {
                                i = R.id.heart_rate_icon;
                                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_icon);
                                if (appCompatImageView != null) {
                                    i = R.id.heart_rate_indicator_easy;
                                    AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_indicator_easy);
                                    if (appCompatImageView2 != null) {
                                        i = R.id.heart_rate_indicator_high;
                                        AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_indicator_high);
                                        if (appCompatImageView3 != null) {
                                            i = R.id.heart_rate_indicator_light;
                                            AppCompatImageView appCompatImageView4 = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_indicator_light);
                                            if (appCompatImageView4 != null) {
                                                i = R.id.heart_rate_indicator_max;
                                                AppCompatImageView appCompatImageView5 = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_indicator_max);
                                                if (appCompatImageView5 != null) {
                                                    i = R.id.heart_rate_indicator_moderate;
                                                    AppCompatImageView appCompatImageView6 = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_indicator_moderate);
                                                    if (appCompatImageView6 != null) {
                                                        i = R.id.heart_rate_indicators;
                                                        ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.heart_rate_indicators);
                                                        if (constraintLayout2 != null) {
                                                            i = R.id.heart_rate_layout;
                                                            ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.heart_rate_layout);
                                                            if (constraintLayout3 != null) {
                                                                i = R.id.heart_rate_reconnecting_loader;
                                                                BrandAwareLoader brandAwareLoader2 = (BrandAwareLoader) ViewBindings.findChildViewById(inflate, R.id.heart_rate_reconnecting_loader);
                                                                if (brandAwareLoader2 != null) {
                                                                    i = R.id.heart_rate_record_button;
                                                                    BrandAwareRoundedButton brandAwareRoundedButton = (BrandAwareRoundedButton) ViewBindings.findChildViewById(inflate, R.id.heart_rate_record_button);
                                                                    if (brandAwareRoundedButton != null) {
                                                                        i = R.id.heart_rate_text_track;
                                                                        BrandAwareTextView brandAwareTextView = (BrandAwareTextView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_text_track);
                                                                        if (brandAwareTextView != null) {
                                                                            i = R.id.heart_rate_text_value;
                                                                            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(inflate, R.id.heart_rate_text_value);
                                                                            if (appCompatTextView2 != null) {
                                                                                i = R.id.info_icon;
                                                                                BrandAwareImageView brandAwareImageView = (BrandAwareImageView) ViewBindings.findChildViewById(inflate, R.id.info_icon);
                                                                                if (brandAwareImageView != null) {
                                                                                    i = R.id.info_replacement_heart_rate_reconnecting_loader;
                                                                                    BrandAwareLoader brandAwareLoader3 = (BrandAwareLoader) ViewBindings.findChildViewById(inflate, R.id.info_replacement_heart_rate_reconnecting_loader);
                                                                                    if (brandAwareLoader3 != null) {
                                                                                        i = R.id.show_on_fitzone_hub_section;
                                                                                        ConstraintLayout constraintLayout4 = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.show_on_fitzone_hub_section);
                                                                                        if (constraintLayout4 != null) {
                                                                                            // Both of these ids must exist, or inflate throws,
                                                                                            // but the views found for them are not passed to the
                                                                                            // constructor.
                                                                                            i = R.id.show_on_fitzone_hub_text;
                                                                                            AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(inflate, R.id.show_on_fitzone_hub_text);
                                                                                            if (appCompatTextView3 != null) {
                                                                                                i = R.id.star_icon;
                                                                                                AppCompatImageView appCompatImageView7 = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.star_icon);
                                                                                                if (appCompatImageView7 != null) {
                                                                                                    i = R.id.timer_text_value;
                                                                                                    AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(inflate, R.id.timer_text_value);
                                                                                                    if (appCompatTextView4 != null) {
                                                                                                        // Local names differ from the constructor's:
                                                                                                        // constraintLayout4 becomes showOnFitzoneHubSection
                                                                                                        // and appCompatTextView4 becomes timerTextValue.
                                                                                                        // rootLayout goes in twice, once as root and once as
                                                                                                        // contentLayout.
                                                                                                        return new WidgetHeartrateBoxBinding(rootLayout, rootLayout, dividerView, constraintLayout, appCompatTextView, brandAwareSwitch, brandAwareLoader, textView, appCompatImageView, appCompatImageView2, appCompatImageView3, appCompatImageView4, appCompatImageView5, appCompatImageView6, constraintLayout2, constraintLayout3, brandAwareLoader2, brandAwareRoundedButton, brandAwareTextView, appCompatTextView2, brandAwareImageView, brandAwareLoader3, constraintLayout4, appCompatTextView4);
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
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the package:type/entry
        // form, so a missing heart_rate_icon produces "Missing required view with ID: " followed
        // by the package name and ":id/heart_rate_icon".
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Returns root, which is the same object as contentLayout.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.root;
    }
}
