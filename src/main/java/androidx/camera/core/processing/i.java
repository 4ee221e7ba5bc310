/*
 * Runnable that picks a static call by its stored kind. Kind 0 runs DefaultSurfaceProcessor.j and
 * kind 1 runs DualSurfaceProcessor.b. Every other kind takes the default branch, which only reads
 * a static field of AlarmManagerSchedulerBroadcastReceiver.
 */
package androidx.camera.core.processing;

import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class i implements Runnable{
    public final int a;

    public i(int kind) {
        this.a = kind;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                DefaultSurfaceProcessor.j();
                break;
            case 1:
                DualSurfaceProcessor.b();
                break;
            default:
                int value = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
        }
    }
}
