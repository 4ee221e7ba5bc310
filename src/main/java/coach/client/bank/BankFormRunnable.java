/*
 * Runnable that forwards to one of two static actions on a CoachClientBankForm. The mode given at
 * construction picks the action, so one class serves both posted tasks.
 */
package coach.client.bank;

import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm;

public final class BankFormRunnable implements Runnable {
    public final CoachClientBankForm form;
    public final int mode;

    public BankFormRunnable(CoachClientBankForm coachClientBankForm, int i) {
        this.mode = i;
        this.form = coachClientBankForm;
    }

    @Override
    public final void run() {
        // Mode 0 selects the primary action, and every other value, negatives included, falls to
        // the secondary one.
        switch (this.mode) {
            case 0:
                CoachClientBankForm.runPrimaryPostedAction(this.form);
                return;
            default:
                CoachClientBankForm.runSecondaryPostedAction(this.form);
                return;
        }
    }
}
