/*
 * Routes a click on the custom registration screen to that activity's presenter: variant 0 calls
 * onPrimaryButtonClicked, and any other value calls onSecondaryButtonClicked. The presenter is
 * fetched through getPresenter() at click time rather than stored here, so the activity must be
 * able to supply one whenever a click arrives.
 */
package app.cma.registration;

import android.view.View;

import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity;

public final class CmaRegistrationClickListener implements View.OnClickListener {
    // Selects which button action is forwarded to the presenter.
    public final int variant;
    public final CmaCustomRegistrationActivity activity;

    public CmaRegistrationClickListener(CmaCustomRegistrationActivity cmaCustomRegistrationActivity, int variant) {
        this.variant = variant;
        this.activity = cmaCustomRegistrationActivity;
    }

    @Override
    public final void onClick(View it) {
        CmaCustomRegistrationActivity cmaCustomRegistrationActivity = this.activity;
        switch (this.variant) {
            case 0:
                CmaCustomRegistrationActivity.Companion companion = CmaCustomRegistrationActivity.Companion;
                cmaCustomRegistrationActivity.getPresenter().onPrimaryButtonClicked();
                return;
            // Any variant other than 0 is treated as the secondary button.
            default:
                CmaCustomRegistrationActivity.Companion companion2 = CmaCustomRegistrationActivity.Companion;
                cmaCustomRegistrationActivity.getPresenter().onSecondaryButtonClicked();
                return;
        }
    }
}
