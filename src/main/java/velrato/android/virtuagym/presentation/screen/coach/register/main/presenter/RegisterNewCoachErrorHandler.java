/*
 * Handles an Rx error callback for the coach registration presenter: the Throwable's message is
 * shown through the presenter, and the int given at construction picks whether progress is also
 * hidden. Action 0 only shows the error; any other value shows it and then calls hideProgress.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter;

import rx.functions.Action1;

public final class RegisterNewCoachErrorHandler implements Action1 {
    public final RegisterNewCoachPresenter presenter;
    public final int action;

    public RegisterNewCoachErrorHandler(RegisterNewCoachPresenter registerNewCoachPresenter, int i) {
        this.action = i;
        this.presenter = registerNewCoachPresenter;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        int i = this.action;
        RegisterNewCoachPresenter registerNewCoachPresenter = this.presenter;
        // The cast assumes the stream delivers a Throwable here; a null message from getMessage is
        // passed as is to showError.
        Throwable th = (Throwable) obj;
        String message = th.getMessage();
        switch (i) {
            case 0:
                registerNewCoachPresenter.showError(message);
                return;
            default:
                registerNewCoachPresenter.showError(message);
                registerNewCoachPresenter.hideProgress();
                return;
        }
    }
}
