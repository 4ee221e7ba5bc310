/*
 * Forwards moves of a Material slider to the onboarding level fragment as whole-number levels.
 * Programmatic value changes are dropped, so only the user's drags reach the fragment.
 */
package onboarding.levelintake;

import com.google.android.material.slider.Slider;

import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment;

public final class LevelIntakeSliderListener implements Slider.OnChangeListener {
    public final LevelIntakeFragment fragment;

    public LevelIntakeSliderListener(LevelIntakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        int i = LevelIntakeFragment.STATIC_FLAG;
        // Only react to changes made by the user, not programmatic ones
        if (fromUser) {
            // The cast drops any fraction, so 3.0 becomes level 3 and 2.9 would become 2.
            this.fragment.onLevelSelected((int) value);
        }
    }
}
