/*
 * Adapts one stored delegate object to several RxJava 1 function shapes, so a single small class
 * can sit in different places of a reactive chain. The constructor fixes the delegate and an int
 * mode. The zip form reports how many singles a ZipSinglesAction holds. The action form runs a
 * no-argument function. The two-argument form combines its inputs through a CompositeFunction. The
 * one-argument mapping call_2 uses the mode to choose how the delegate is cast and how its result
 * is typed.
 */
package velrato.android.activity_core.domain.db.planinstance;

import velrato.android.coaching.domain.model.client.CoachClient;
import velrato.android.coaching.domain.model.note.MemberNote;
import velrato.android.common.data.ZipSinglesAction;
import velrato.android.common.domain.access.ActivityAccessChecker;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper;
import velrato.android.common.domain.model.payment.IABPayment;
import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker;
import velrato.android.common.domain.sync.worker.SyncWorkerAction;
import velrato.android.activity_core.domain.sync.plandefinition.MinePlanDefinitionSyncFunction;
import velrato.android.activity_core.domain.sync.plandefinition.send.SyncMappingFunction;

import app.mapping.MappingFunction;
import app.actions.ActionDispatcher;
import app.lambda.SwitchLambda;
import app.ui.handlers.CompositeFunction;

import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;

public final class DelegatingRxFunction implements Func1, FuncN, Func2, Action1 {
    /**
     * Fixed at construction and read only by call_2; the other entry points ignore it.
     */
    public final int mode;
    /**
     * Stored as Object and cast at every call. The cast must match the entry point or mode in use,
     * or a ClassCastException is thrown when the call runs.
     */
    public final Object delegate;

    public DelegatingRxFunction(Object delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override // rx.functions.FuncN
    public final Object call(Object[] args) {
        // The zipped values in args are not read; the result is only the count of singles in the
        // delegate, e.g. three zipped singles give 3.
        return Integer.valueOf(((ZipSinglesAction) this.delegate).singles.size());
    }

    @Override // rx.functions.Action1
    public final void call(Object value) {
        ((Function0) this.delegate).invoke();
    }

    @Override // rx.functions.Func1
    public final Object call_2(Object value) {
        Object coachClient;
        Object flag;
        Object ignoredResult;
        int mode = this.mode;
        Object delegate = this.delegate;
        // Each case casts the delegate to one type, invokes it with value and casts the result to
        // the type that mode expects. If the delegate returns anything else, the cast throws.
        // Modes 15 and 20 have no case, and neither does any value outside 0 to 27. These land in
        // default, which behaves exactly like mode 27.
        switch (mode) {
            case 0:
                return (Pair) ((MappingFunction) delegate).invoke(value);
            case 1:
                return (Single) ((MappingFunction) delegate).invoke(value);
            case 2:
                return (Single) ((SwitchLambda) delegate).invoke(value);
            case 3:
                return (Single) ((MinePlanDefinitionSyncFunction) delegate).invoke(value);
            case 4:
                return (Integer) ((SyncMappingFunction) delegate).invoke(value);
            case 5:
                return (Single) ((ActionDispatcher) delegate).invoke(value);
            case 6:
                // Mode 6 does not invoke the delegate. The input only has to be an Integer, or the
                // cast throws. The result is the delegate's stored target field, cast to Boolean.
                Integer it = (Integer) value;
                flag = ((SwitchLambda) delegate).target;
                return (Boolean) flag;
            case 7:
                return (Single) ((SyncMappingFunction) delegate).invoke(value);
            case 8:
                return (Single) ((SyncMappingFunction) delegate).invoke(value);
            case 9:
                return (Single) ((SyncMappingFunction) delegate).invoke(value);
            case 10:
                return (Single) ((SyncMappingFunction) delegate).invoke(value);
            case 11:
                return (Single) ((ActionDispatcher) delegate).invoke(value);
            case 12:
                return (Single) ((ActionDispatcher) delegate).invoke(value);
            case 13:
                coachClient = ((SyncMappingFunction) delegate).invoke(value);
                return (CoachClient) coachClient;
            case 14:
                return (MemberNote) ((SyncMappingFunction) delegate).invoke(value);
            case 16:
                return (Single) ((ActivityAccessChecker) delegate).invoke(value);
            case 17:
                return (Single) ((SwitchLambda) delegate).invoke(value);
            case 18: {
                int staticFlag = ClubFeatureDataMapper.STATIC_FLAG;
                return (Unit) ((SyncMappingFunction) delegate).invoke(value);
            }
            case 19: {
                int staticFlag = ClubFeatureDataMapper.STATIC_FLAG;
                return (Set) ((SyncMappingFunction) delegate).invoke(value);
            }
            case 21:
                return (Single) ((ActionDispatcher) delegate).invoke(value);
            case 22:
                return (String) ((SyncMappingFunction) delegate).invoke(value);
            case 23:
                return (String) ((SyncMappingFunction) delegate).invoke(value);
            case 24:
                return (List) ((SwitchLambda) delegate).invoke(value);
            case 25:
                // Mode 25 runs the delegate for its side effects and always returns 0, whatever
                // the delegate produced.
                ignoredResult = ((SyncMappingFunction) delegate).invoke(value);
                return 0;
            case 26:
                return (IABPayment) ((ActionDispatcher) delegate).invoke(value);
            case 27: {
                int defaultId = IABPaymentSyncWorker.DEFAULT_ID2;
                return (Single) ((SyncWorkerAction) delegate).invoke(value);
            }
            default: {
                int defaultId = IABPaymentSyncWorker.DEFAULT_ID2;
                return (Single) ((SyncWorkerAction) delegate).invoke(value);
            }
        }
    }

    @Override // rx.functions.Func2
    public final Object call(Object first, Object second) {
        // Both inputs go to the delegate in order, and its result must be a Pair.
        return (Pair) ((CompositeFunction) this.delegate).invoke(first, second);
    }
}
