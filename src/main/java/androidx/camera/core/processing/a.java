/*
 * Runnable that uses a stored integer selector to pick one of six static calls on
 * DefaultSurfaceProcessor, SurfaceOutputImpl or SurfaceProcessorWithExecutor. It passes the stored
 * target and argument to that call after casting them to the types that case expects. The objects
 * given to the constructor must therefore match the selector's case, or run throws
 * ClassCastException.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

import java.util.concurrent.atomic.AtomicReference;

public final class a implements Runnable {
    public final int a;
    public final Object b;
    public final Object s;

    public a(int opcode, Object processor, Object output) {
        this.a = opcode;
        this.b = processor;
        this.s = output;
    }

    @Override
    public final void run() {
        switch (a) {
            case 0:
                DefaultSurfaceProcessor.a((DefaultSurfaceProcessor) b, (AutoValue_DefaultSurfaceProcessor_PendingSnapshot) s);
                break;
            case 1:
                SurfaceOutputImpl.b((SurfaceOutputImpl) b, (AtomicReference) s);
                break;
            case 2:
                DefaultSurfaceProcessor.l((DefaultSurfaceProcessor) b, (SurfaceRequest) s);
                break;
            case 3:
                DefaultSurfaceProcessor.g((DefaultSurfaceProcessor) b, (SurfaceOutput) s);
                break;
            case 4:
                SurfaceProcessorWithExecutor.b((SurfaceProcessorWithExecutor) b, (SurfaceRequest) s);
                break;
            // Every selector outside 0 to 4 lands here, negative values included.
            default:
                SurfaceProcessorWithExecutor.a((SurfaceProcessorWithExecutor) b, (SurfaceOutput) s);
        }
    }
}
