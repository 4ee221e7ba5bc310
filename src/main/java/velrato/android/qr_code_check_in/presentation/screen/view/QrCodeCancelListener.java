/*
 * Handles cancellation of a PromptDialog shown over QrCodeGeneratorActivity. It cancels that
 * stored dialog and then finishes the activity, so cancelling the prompt also closes the QR code
 * screen.
 */
package velrato.android.qr_code_check_in.presentation.screen.view;

import android.content.DialogInterface;

import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog;

public final class QrCodeCancelListener implements DialogInterface.OnCancelListener {
    public final PromptDialog promptDialog;
    public final QrCodeGeneratorActivity activity;

    public QrCodeCancelListener(PromptDialog promptDialog, QrCodeGeneratorActivity qrCodeGeneratorActivity) {
        this.promptDialog = promptDialog;
        this.activity = qrCodeGeneratorActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        QrCodeGeneratorActivity.Companion companion = QrCodeGeneratorActivity.Companion;
        this.promptDialog.cancel();
        this.activity.finish();
    }
}
