/*
 * Binds the views of the progress card widget layout to typed fields. The static inflate method
 * inflates the layout without attaching it. It then looks up each required child by ID, in a fixed
 * order, and fails with the name of the first one it cannot find. Once built, the binding only
 * hands out these references, with getRoot returning the layout's top ConstraintLayout.
 */
package velrato.android.features.progress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.features.progress.presentation.screen.detail.view.graph.ProgressTrackerLineGraph;
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard;
import velrato.android.virtuagym.pro.duplex.R;

public final class WidgetProgressCardBinding implements ViewBinding {
    /**
     * The same object as container; both refer to the inflated layout's top view.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ConstraintLayout blurrablePart;
    /**
     * The top view itself, not a child found by ID.
     */
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ProgressTrackerLineGraph chart;
    @NonNull
    public final TextView currentMetricValue;
    @NonNull
    public final ImageView deltaIcon;
    @NonNull
    public final TextView deltaValue;
    @NonNull
    public final TextView metricType;
    @NonNull
    public final ImageView proLabel;
    @NonNull
    public final ConstraintLayout proOverlay;
    @NonNull
    public final TextView timeFrameEnd;
    @NonNull
    public final TextView timeFrameStart;

    public WidgetProgressCardBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout blurrablePart, @NonNull ConstraintLayout container, @NonNull ProgressTrackerLineGraph chart, @NonNull TextView currentMetricValue, @NonNull ImageView deltaIcon, @NonNull TextView deltaValue, @NonNull TextView metricType, @NonNull ImageView proLabel, @NonNull ConstraintLayout proOverlay, @NonNull TextView timeFrameEnd, @NonNull TextView timeFrameStart) {
        super();
        this.root = root;
        this.blurrablePart = blurrablePart;
        this.container = container;
        this.chart = chart;
        this.currentMetricValue = currentMetricValue;
        this.deltaIcon = deltaIcon;
        this.deltaValue = deltaValue;
        this.metricType = metricType;
        this.proLabel = proLabel;
        this.proOverlay = proOverlay;
        this.timeFrameEnd = timeFrameEnd;
        this.timeFrameStart = timeFrameStart;
    }

    @NonNull
    @Override  // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

    @NonNull
    public static WidgetProgressCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ProgressCard parent) {
        View view = inflater.inflate(R.layout.widget_progress_card, parent, false);
        // id always holds the ID of the lookup in progress, so the exception at the end names the
        // view that was missing.
        int id = R.id.blurrable_part;
        ConstraintLayout blurrablePart = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
        if(blurrablePart != null) {
            // Casting the inflated top view to ConstraintLayout throws ClassCastException if the
            // layout's root is of any other type.
            ConstraintLayout container = (ConstraintLayout)view;
            id = R.id.chart;
            ProgressTrackerLineGraph chart = (ProgressTrackerLineGraph)ViewBindings.findChildViewById(view, id);
            if(chart != null) {
                id = R.id.current_metric_value;
                TextView currentMetricValue = (TextView)ViewBindings.findChildViewById(view, id);
                if(currentMetricValue != null) {
                    id = R.id.delta_icon;
                    ImageView deltaIcon = (ImageView)ViewBindings.findChildViewById(view, id);
                    if(deltaIcon != null) {
                        id = R.id.delta_value;
                        TextView deltaValue = (TextView)ViewBindings.findChildViewById(view, id);
                        if(deltaValue != null) {
                            id = R.id.metric_type;
                            TextView metricType = (TextView)ViewBindings.findChildViewById(view, id);
                            if(metricType != null) {
                                // pro_button must be present for inflation to succeed, but no
                                // field keeps a reference to it.
                                id = R.id.pro_button;
                                if(((CardView)ViewBindings.findChildViewById(view, id)) != null) {
                                    id = R.id.pro_label;
                                    ImageView proLabel = (ImageView)ViewBindings.findChildViewById(view, id);
                                    if(proLabel != null) {
                                        id = R.id.pro_overlay;
                                        ConstraintLayout proOverlay = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
                                        if(proOverlay != null) {
                                            id = R.id.time_frame_end;
                                            TextView timeFrameEnd = (TextView)ViewBindings.findChildViewById(view, id);
                                            if(timeFrameEnd != null) {
                                                id = R.id.time_frame_start;
                                                TextView timeFrameStart = (TextView)ViewBindings.findChildViewById(view, id);
                                                if(timeFrameStart != null) {
                                                    // The same view is passed twice, as root and as
                                                    // container.
                                                    return new WidgetProgressCardBinding(((ConstraintLayout)view), blurrablePart, container, chart, currentMetricValue, deltaIcon, deltaValue, metricType, proLabel, proOverlay, timeFrameEnd, timeFrameStart);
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

        // Reached when any lookup returns null. id still holds that lookup's ID, so the message
        // shows its full resource name. For example, a layout lacking time_frame_start names that
        // ID, because every earlier check passed.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
