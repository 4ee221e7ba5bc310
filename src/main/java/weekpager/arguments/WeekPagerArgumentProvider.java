/*
 * Lazy reader of one WeekPagerFragment argument, chosen by mode: 0 reads the timestamp array, 1
 * the selected day in millis and any other mode the indicator flag.
 */
package weekpager.arguments;

import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerFragment;

import kotlin.jvm.functions.Function0;

public final class WeekPagerArgumentProvider implements Function0 {
    public final WeekPagerFragment fragment;
    public final int mode;

    public WeekPagerArgumentProvider(WeekPagerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                WeekPagerFragment.Companion companion = WeekPagerFragment.Companion;
                // requireArguments throws IllegalStateException if the fragment has no arguments
                // Bundle; a missing key here yields null.
                return this.fragment.requireArguments().getLongArray("extra_timestamps");
            }
            case 1: {
                WeekPagerFragment.Companion companion = WeekPagerFragment.Companion;
                // Missing keys give defaults instead of null: 0 for the selected day and false for
                // the indicator flag.
                return Long.valueOf(this.fragment.requireArguments().getLong("extra_selected_day_millis"));
            }
            default: {
                WeekPagerFragment.Companion companion = WeekPagerFragment.Companion;
                return Boolean.valueOf(this.fragment.requireArguments().getBoolean("extra_uses_indicators", false));
            }
        }
    }
}
