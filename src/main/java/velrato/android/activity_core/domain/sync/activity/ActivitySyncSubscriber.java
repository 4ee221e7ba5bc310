/*
 * Wraps one of two activity sync operations as the subscribe step of an RxJava 1 Single. The work
 * runs inside call, during subscription. The step logs when it finishes and then emits 0L as a
 * completion signal. Mode 0 runs the full sync, and any other mode only sends local changes.
 */
package velrato.android.activity_core.domain.sync.activity;

import velrato.android.logging.Logger;

import rx.Single;
import rx.SingleSubscriber;

public final class ActivitySyncSubscriber implements Single.OnSubscribe {
    public final int mode;
    public final ActivitySyncTaskWrapper wrapper;

    public ActivitySyncSubscriber(ActivitySyncTaskWrapper activitySyncTaskWrapper, int mode) {
        this.mode = mode;
        this.wrapper = activitySyncTaskWrapper;
    }

    @Override // rx.functions.Action1
    public final void call(Object value) {
        // RxJava hands this subscriber in as an Object, so the cast is required before emitting.
        SingleSubscriber singleSubscriber = (SingleSubscriber) value;
        switch (this.mode) {
            case 0:
                this.wrapper.executeSync();
                Logger.log("Run Activity sync task finished");
                // The emitted 0L carries no result. If the sync call throws, this line is never
                // reached and no success is emitted.
                singleSubscriber.onSuccess(0L);
                return;
            default:
                this.wrapper.sendLocalChanges();
                Logger.log("Run Activity send local changes sync task finished");
                singleSubscriber.onSuccess(0L);
                return;
        }
    }
}
