/*
 * Inflates the month-calendar bottom-sheet layout and holds typed references to its child views,
 * so callers can reach them without their own lookups. inflate creates the layout detached from
 * any parent, then looks up each required child by id in a fixed order through nested null checks.
 * The first lookup that returns null stops the chain, and the method throws naming that id. Only
 * when every lookup succeeds is the root cast to ConstraintLayout and passed, with the found
 * views, to the constructor. The resulting instance is read through its public final fields or
 * getRoot.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton;
import velrato.android.virtuagym.pro.duplex.R;

public final class MonthCalendarBottomSheetContentBinding implements ViewBinding {
    @NonNull
    public final BrandAwareRaisedButton actionButton;
    @NonNull
    public final ImageView bookingImage;
    @NonNull
    public final TextView bookingLabel;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView errorMessage;
    @NonNull
    public final ImageView exerciseImage;
    @NonNull
    public final TextView exerciseLabel;
    /**
     * fromCard with fromLabel and fromSelectedDate, and untilCard with untilLabel and
     * untilSelectedDate, form two parallel groups that inflate resolves in the same card, label,
     * date order.
     */
    @NonNull
    public final LinearLayout fromCard;
    @NonNull
    public final TextView fromLabel;
    @NonNull
    public final TextView fromSelectedDate;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final ImageView nextButton;
    @NonNull
    public final ImageView previousButton;
    @NonNull
    public final LinearLayout rowContainer;
    /**
     * The inflated layout root, returned by getRoot; inflate casts it to ConstraintLayout, so the
     * layout's top element has to be one.
     */
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final LinearLayout untilCard;
    @NonNull
    public final TextView untilLabel;
    @NonNull
    public final TextView untilSelectedDate;
    /**
     * viewPager is looked up last, so if it is missing, the error names it only after every other
     * view was found.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * rootView comes first and the other parameters follow the order inflate passes them; there is
     * no parameter for the legend container or the title section, although inflate requires both.
     */
    public MonthCalendarBottomSheetContentBinding(@NonNull ConstraintLayout rootView, @NonNull BrandAwareRaisedButton actionButton, @NonNull ImageView bookingImage, @NonNull TextView bookingLabel, @NonNull View divider, @NonNull TextView errorMessage, @NonNull ImageView exerciseImage, @NonNull TextView exerciseLabel, @NonNull LinearLayout fromCard, @NonNull TextView fromLabel, @NonNull TextView fromSelectedDate, @NonNull TextView headerText, @NonNull ImageView nextButton, @NonNull ImageView previousButton, @NonNull LinearLayout rowContainer, @NonNull TextView title, @NonNull LinearLayout untilCard, @NonNull TextView untilLabel, @NonNull TextView untilSelectedDate, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.bookingImage = bookingImage;
        this.bookingLabel = bookingLabel;
        this.divider = divider;
        this.errorMessage = errorMessage;
        this.exerciseImage = exerciseImage;
        this.exerciseLabel = exerciseLabel;
        this.fromCard = fromCard;
        this.fromLabel = fromLabel;
        this.fromSelectedDate = fromSelectedDate;
        this.headerText = headerText;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.rowContainer = rowContainer;
        this.title = title;
        this.untilCard = untilCard;
        this.untilLabel = untilLabel;
        this.untilSelectedDate = untilSelectedDate;
        this.viewPager = viewPager;
    }

    /**
     * Takes only an inflater: the layout is inflated with a null parent and attachToRoot false, so
     * the root gets no layout params from a container and is not added anywhere; whoever uses
     * getRoot has to place it.
     */
    @NonNull
    public static MonthCalendarBottomSheetContentBinding inflate(@NonNull LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.month_calendar_bottom_sheet_content, null, false);
        // id always holds the id of the lookup about to run, so when the chain stops it names the
        // view that was missing.
        int id = R.id.action_button;
        // findChildViewById searches rootView's descendants and returns null when no view has the
        // id; the cast assumes a match has the declared type and throws ClassCastException
        // otherwise.
        BrandAwareRaisedButton actionButton = (BrandAwareRaisedButton) ViewBindings.findChildViewById(rootView, R.id.action_button);
        if (actionButton != null) {
            id = R.id.booking_image;
            ImageView bookingImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.booking_image);
            if (bookingImage != null) {
                id = R.id.booking_label;
                TextView bookingLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.booking_label);
                if (bookingLabel != null) {
                    id = R.id.divider;
                    // The divider is kept as a plain View, so any view type with this id satisfies
                    // the lookup.
                    View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
                    if (divider != null) {
                        id = R.id.error_message;
                        TextView errorMessage = (TextView) ViewBindings.findChildViewById(rootView, R.id.error_message);
                        if (errorMessage != null) {
                            id = R.id.exercise_image;
                            ImageView exerciseImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.exercise_image);
                            if (exerciseImage != null) {
                                id = R.id.exercise_label;
                                TextView exerciseLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.exercise_label);
                                if (exerciseLabel != null) {
                                    id = R.id.fromCard;
                                    LinearLayout fromCard = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.fromCard);
                                    if (fromCard != null) {
                                        id = R.id.fromLabel;
                                        TextView fromLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.fromLabel);
                                        if (fromLabel != null) {
                                            id = R.id.fromSelectedDate;
                                            TextView fromSelectedDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.fromSelectedDate);
                                            if (fromSelectedDate != null) {
                                                id = R.id.header_text;
                                                TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.header_text);
                                                if (headerText != null) {
                                                    // The legend container must be present or inflate
                                                    // throws, even though the returned binding carries
                                                    // no reference to it.
                                                    id = R.id.legend_container;
                                                    LinearLayout legendContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.legend_container);
                                                    if (legendContainer != null) {
                                                        id = R.id.next_button;
                                                        ImageView nextButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.next_button);
                                                        if (nextButton != null) {
                                                            id = R.id.previous_button;
                                                            ImageView previousButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.previous_button);
                                                            if (previousButton != null) {
                                                                id = R.id.row_container;
                                                                LinearLayout rowContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.row_container);
                                                                if (rowContainer != null) {
                                                                    // The title is looked up with the title id from
                                                                    // androidx.media's R class instead of the app's R,
                                                                    // so it succeeds only if the layout's title view
                                                                    // carries that id value.
                                                                    id = androidx.media.R.id.title;
                                                                    TextView title = (TextView) ViewBindings.findChildViewById(rootView, androidx.media.R.id.title);
                                                                    if (title != null) {
                                                                        // Like the legend container, the title section is
                                                                        // required for inflate to succeed but is not passed
                                                                        // to the constructor.
                                                                        id = R.id.title_section;
                                                                        LinearLayout titleSection = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.title_section);
                                                                        if (titleSection != null) {
                                                                            id = R.id.untilCard;
                                                                            LinearLayout untilCard = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.untilCard);
                                                                            if (untilCard != null) {
                                                                                id = R.id.untilLabel;
                                                                                TextView untilLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.untilLabel);
                                                                                if (untilLabel != null) {
                                                                                    id = R.id.untilSelectedDate;
                                                                                    TextView untilSelectedDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.untilSelectedDate);
                                                                                    if (untilSelectedDate != null) {
                                                                                        id = R.id.view_pager;
                                                                                        ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.view_pager);
                                                                                        if (viewPager != null) {
                                                                                            // Reached only when all 21 lookups found a view; the
                                                                                            // root cast fails with ClassCastException if the
                                                                                            // layout's top element is not a ConstraintLayout.
                                                                                            return new MonthCalendarBottomSheetContentBinding((ConstraintLayout) rootView, actionButton, bookingImage, bookingLabel, divider, errorMessage, exerciseImage, exerciseLabel, fromCard, fromLabel, fromSelectedDate, headerText, nextButton, previousButton, rowContainer, title, untilCard, untilLabel, untilSelectedDate, viewPager);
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
        // Every failed lookup falls through to here, and the lookups after the missing one never
        // run. For example, if the layout lacks error_message, id was last set to
        // R.id.error_message. getResourceName then yields a name of the form
        // package:id/error_message, and the message ends with it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Returns the ConstraintLayout root built by inflate, typed as View as ViewBinding requires.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
