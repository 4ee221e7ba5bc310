/*
 * Re-invokes one of two composables, PickerButton or DialogInputTextField, when the Compose
 * runtime recomposes their scope. Both take a resource id, a colour and one more object plus a
 * callback, so they share the fields resId, color, data and callback. Each constructor sets kind,
 * and invoke uses kind to cast data and callback back to the types that constructor stored.
 */
package velrato.android.compose.button;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.input.TextFieldValue;

import velrato.android.compose.dialog.DialogInputTextFieldKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PickerButtonLambda implements Function2 {
    // Selects which composable is re-invoked when this restart lambda runs.
    public final int kind;
    public final int resId;
    public final long color;
    /**
     * Holds a Modifier when kind is 0 and a TextFieldValue when kind is 1; callback holds a
     * Function0 or a Function1 to match.
     */
    public final Object data;
    public final Function callback;
    public final int changed;

    public PickerButtonLambda(int resId, long color, Modifier modifier, Function0 onClick, int changed) {
        this.kind = 0;

        this.resId = resId;
        this.color = color;
        this.data = modifier;
        this.callback = onClick;
        this.changed = changed;
    }

    /**
     * Kind 1 puts textFieldValue in data even though it is the first parameter, and the case reads
     * it back first for DialogInputTextField.
     */
    public PickerButtonLambda(TextFieldValue textFieldValue, int resId, long color, Function1 onValueChange, int changed) {
        this.kind = 1;

        this.resId = resId;
        this.color = color;
        this.data = textFieldValue;
        this.callback = onValueChange;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kind 0 has its own case; kind 1 and any other value take the default branch and are cast
        // as a text-field call.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Setting bit 0 of the stored flags forces the picker button to run again instead
                // of being skipped.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Modifier modifier = (Modifier) this.data;
                Function0 onClick = (Function0) this.callback;
                PickerButtonKt.PickerButton(this.resId, this.color, modifier, onClick, composer, changedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // resId and color are primitive fields, so only data and callback need casts on
                // this path.
                DialogInputTextFieldKt.DialogInputTextField((TextFieldValue) this.data, this.resId, this.color, (Function1) this.callback, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
