/*
 * Wraps an integer variant in a no-argument Kotlin function whose invoke ends every branch by
 * returning Unit.INSTANCE. Some branches first read a static field of AccessFragment or
 * ActivityAudioPlayer into a local variable.
 */
package app.splash;

import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer;
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SplashAccessAction implements Function0 {
    // Selects which branch of invoke() runs; every branch is a no-op.
    public final int variant;

    public SplashAccessAction(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                int i = AccessFragment.INITIAL_STATE;
                return Unit.INSTANCE;
            case 1:
                int i2 = AccessFragment.INITIAL_STATE;
                return Unit.INSTANCE;
            case 2:
                // Reading SOUND_RESOURCES is a static field access on ActivityAudioPlayer, which
                // causes that class to be initialised if it has not been already. The array itself
                // is only read here.
                Integer[] numArr = ActivityAudioPlayer.SOUND_RESOURCES;
                return Unit.INSTANCE;
            case 3:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
