/*
 * Holds one owner object and two ints, and serves three callback interfaces through them. Each
 * interface method casts the owner to the type it expects, so an instance works only through the
 * interface that matches what it was built with.
 */
package androidx.camera.core.processing;

import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.TextRangeLayoutMeasureResult;
import androidx.compose.foundation.text.TextRangeLayoutMeasureScope;
import androidx.compose.foundation.text.TextRangeScopeMeasurePolicy;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * SAM object
 */
public final class d implements CallbackToFutureAdapter.Resolver, TextRangeScopeMeasurePolicy, ListenerSet.Event {
    public final Object s;
    public final int a;
    public final int b;

    public d(Object owner, int width, int height) {
        this.s = owner;
        this.a = width;
        this.b = height;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return DefaultSurfaceProcessor.e((DefaultSurfaceProcessor) s, a, b, completer);
    }

    /**
     * Here the owner slot holds the event time and the listener arrives as the argument, the
     * reverse of the other two methods. Both ints are reported as the new surface size.
     */
    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).onSurfaceSizeChanged((AnalyticsListener.EventTime) s, a, b);
    }

    @Override
    public final TextRangeLayoutMeasureResult measure(TextRangeLayoutMeasureScope scope) {
        return TextLinkScope.a((TextLinkScope) s, a, b, scope);
    }
}
