/*
 * Routes a click on one of a custom dialog fragment's buttons to the matching static handler on
 * CustomDialogFragment, passing along the fragment, the captured Function0 callback and the
 * clicked view.
 */
package app.dialog;

import android.view.View;

import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment;

import kotlin.jvm.functions.Function0;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int button;
    public final CustomDialogFragment fragment;
    public final Function0 callback;

    public DialogButtonClickListener(CustomDialogFragment customDialogFragment, Function0 function0, int button) {
        this.button = button;
        this.fragment = customDialogFragment;
        this.callback = function0;
    }

    @Override
    public final void onClick(View view) {
        int button = this.button;
        CustomDialogFragment customDialogFragment = this.fragment;
        Function0 function0 = this.callback;
        // 0 selects the positive handler and 1 the negative; every other value, however large or
        // negative, falls through to the neutral handler.
        switch (button) {
            case 0:
                CustomDialogFragment.onPositiveButtonClicked(customDialogFragment, function0, view);
                return;
            case 1:
                CustomDialogFragment.onNegativeButtonClicked(customDialogFragment, function0, view);
                return;
            default:
                CustomDialogFragment.onNeutralButtonClicked(customDialogFragment, function0, view);
                return;
        }
    }
}
