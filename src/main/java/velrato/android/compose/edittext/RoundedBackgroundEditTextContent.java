/*
 * Holds every argument of one RoundedBackgroundEditText call so that Compose can run that call
 * again when its scope recomposes. invoke takes the composer and an Integer it does not use. It
 * rebuilds the change masks and calls the composable with the stored arguments in their captured
 * order. The class keeps no state of its own, and the value state and callbacks are the caller's
 * objects, shared with the first composition.
 */
package velrato.android.compose.edittext;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The fields follow the composable's parameter order: 26 arguments, then three change masks and
 * one defaults mask.
 */
public final class RoundedBackgroundEditTextContent implements Function2 {
    public final Modifier modifier;
    public final MutableState valueState;
    public final String firstText;
    public final String secondText;
    public final int firstInt;
    public final int secondInt;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final boolean fourthFlag;
    public final boolean fifthFlag;
    public final int thirdInt;
    public final int fourthInt;
    public final long longValue;
    public final BorderStroke borderStroke;
    public final Function0 firstAction;
    public final TextStyle textStyle;
    public final TextStyle secondTextStyle;
    public final FocusRequester focusRequester;
    public final PaddingValues paddingValues;
    public final float floatValue;
    public final boolean sixthFlag;
    public final Function2 firstContent;
    public final Function2 secondContent;
    public final Function0 secondAction;
    public final Function1 callback;
    /**
     * Compose packs three bits per argument and ten arguments per mask int, so 26 arguments need
     * changed, changed1 and changed2 (10 + 10 + 6).
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    /**
     * Holds one bit per argument marking which arguments used their default. It is passed back
     * unchanged so that a restart picks the same defaults.
     */
    public final int defaults;

    public RoundedBackgroundEditTextContent(Modifier modifier, MutableState mutableState, String str, String str2, int i, int i2, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, int i3, int i4, long j, BorderStroke borderStroke, Function0 function0, TextStyle textStyle, TextStyle textStyle2, FocusRequester focusRequester, PaddingValues paddingValues, float f, boolean z6, Function2 function2, Function2 function22, Function0 function02, Function1 function1, int i5, int i6, int i7, int i8) {
        this.modifier = modifier;
        this.valueState = mutableState;
        this.firstText = str;
        this.secondText = str2;
        this.firstInt = i;
        this.secondInt = i2;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.thirdFlag = z3;
        this.fourthFlag = z4;
        this.fifthFlag = z5;
        this.thirdInt = i3;
        this.fourthInt = i4;
        this.longValue = j;
        this.borderStroke = borderStroke;
        this.firstAction = function0;
        this.textStyle = textStyle;
        this.secondTextStyle = textStyle2;
        this.focusRequester = focusRequester;
        this.paddingValues = paddingValues;
        this.floatValue = f;
        this.sixthFlag = z6;
        this.firstContent = function2;
        this.secondContent = function22;
        this.secondAction = function02;
        this.callback = function1;
        this.changed = i5;
        this.changed1 = i6;
        this.changed2 = i7;
        this.defaults = i8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is the force bit, so or-ing in 1 makes the restarted call run its body instead of
        // skipping it. Only the first mask carries that bit, which is why changed1 and changed2
        // are not or-ed.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed2);
        // The argument list must stay in the composable's parameter order, with the composer after
        // the 26 arguments. Swapping two fields of the same type, such as the boolean flags, would
        // still compile and would pass the wrong values.
        RoundedBackgroundEditTextKt.RoundedBackgroundEditText(this.modifier, this.valueState, this.firstText, this.secondText, this.firstInt, this.secondInt, this.firstFlag, this.secondFlag, this.thirdFlag, this.fourthFlag, this.fifthFlag, this.thirdInt, this.fourthInt, this.longValue, this.borderStroke, this.firstAction, this.textStyle, this.secondTextStyle, this.focusRequester, this.paddingValues, this.floatValue, this.sixthFlag, this.firstContent, this.secondContent, this.secondAction, this.callback, composer, updateChangedFlags, updateChangedFlags2, updateChangedFlags3, this.defaults);
        return Unit.INSTANCE;
    }
}
