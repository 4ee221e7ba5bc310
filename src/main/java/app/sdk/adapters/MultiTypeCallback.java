/*
 * Packs many small callbacks into one class: the int type chosen at construction selects the
 * branch that each switching method runs, and receiver and argument hold the two captured objects
 * that the branch casts back to the types it needs. An instance only makes sense through the
 * interface it was registered under; if the captured objects don't match what a branch expects,
 * the cast throws ClassCastException. The branches cover the transport uploader, camera and
 * coroutine future adapters, Firebase Remote Config cache and fetch steps, Health data service
 * calls, a check-in barcode result, a media player event and ExoPlayer analytics listener events.
 */
package app.sdk.adapters;

import android.app.Dialog;
import android.os.RemoteException;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.CameraX;
import androidx.camera.core.impl.Config;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.health.platform.client.impl.ServiceBackedHealthDataClient;
import androidx.health.platform.client.impl.ipc.RemoteFutureOperation;
import androidx.health.platform.client.proto.RequestProto;
import androidx.health.platform.client.request.DeleteDataRangeRequest;
import androidx.health.platform.client.request.DeleteDataRequest;
import androidx.health.platform.client.request.ReadDataRangeRequest;
import androidx.health.platform.client.request.ReadDataRequest;
import androidx.health.platform.client.service.IHealthDataService;
import androidx.privacysandbox.ads.adservices.java.internal.CoroutineAdapterKt;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.playback.MediaPlayerPlayback;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.properties.PropertyDelegateProvider;

import kotlinx.coroutines.Deferred;

import rx.functions.Action1;

public final class MultiTypeCallback implements Action1, Config.OptionMatcher, CallbackToFutureAdapter.Resolver, RemoteFutureOperation, PropertyDelegateProvider, EventListener, SynchronizationGuard.CriticalSection, ListenerSet.IterationFinishedEvent, ListenerSet.Event, SuccessContinuation, Continuation {
    /**
     * Branch selector for the methods that switch on it; methods without a switch ignore it, and
     * any value a switch doesn't list goes to that switch's default branch.
     */
    public final int type;
    /**
     * First captured object, cast per branch, such as the Uploader, the Executor, a
     * ConfigFetchHandler or an analytics EventTime.
     */
    public final Object receiver;
    /**
     * Second captured object, such as the events to pass on, the request for the health service,
     * the fetch Date or the Player.
     */
    public final Object argument;

    public MultiTypeCallback(int type, Object receiver, Object argument) {
        this.type = type;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Critical section run under the synchronization guard: type 16 passes the argument iterable
     * to the uploader's c.k, and every other type reads the argument as a map from log source name
     * to Integer count and records each count as dropped with reason INVALID_PAYLOD.
     */
    @Override
    public final Object execute() {
        switch (this.type) {
            case 16:
                ((Uploader) this.receiver).c.k((Iterable) this.argument);
                return null;
            default:
                Uploader uploader = (Uploader) this.receiver;
                // getClass here throws NullPointerException right away if the receiver is null,
                // before any entry is processed.
                uploader.getClass();
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.argument).entrySet()) {
                    // The Integer count is unboxed and widened to long; a null count throws
                    // NullPointerException at this point.
                    long droppedCount = (long) ((Integer) entry.getValue()).intValue();
                    uploader.i.d(droppedCount, LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    /**
     * Type 2 and type 13 delegate to the camera provider and the coroutine adapter helpers; every
     * other type runs the captured Function0 on the captured Executor and completes the future
     * with its result.
     */
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.type) {
            case 2:
                return ProcessCameraProvider.c((ProcessCameraProvider) this.receiver, (CameraX) this.argument, completer);
            case 13:
                return CoroutineAdapterKt.a((Deferred) this.receiver, this.argument, completer);
            default: {
                Executor executor = (Executor) this.receiver;
                Function0 function = (Function0) this.argument;
                // The cancellation listener runs inline through Runnable::run and sets this flag,
                // so a future cancelled before the executor gets to the task never invokes the
                // function.
                AtomicBoolean cancelled = new AtomicBoolean(false);
                completer.addCancellationListener(() -> cancelled.set(true), Runnable::run);
                executor.execute(() -> {
                    if (cancelled.get()) return;
                    // Any Throwable from the function, errors included, fails the future instead
                    // of escaping onto the executor's thread.
                    try {
                        completer.set(function.invoke());
                    } catch (Throwable throwable) {
                        completer.setException(throwable);
                    }
                });
                // CallbackToFutureAdapter uses the returned object only as a debug tag for the
                // future.
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Success continuation: ignores the Void result, stores a completed task holding the container
     * as the cache client's c under the client's own lock, and returns a second completed task for
     * the same container.
     */
    @Override
    public final Task c(Object value) {
        ConfigCacheClient configCacheClient = (ConfigCacheClient) this.receiver;
        ConfigContainer configContainer = (ConfigContainer) this.argument;
        Void ignored = (Void) value;
        HashMap hashMap = ConfigCacheClient.d;
        synchronized (configCacheClient) {
            configCacheClient.c = Tasks.f(configContainer);
        }
        return Tasks.f(configContainer);
    }

    /**
     * The Rx result is an Integer; here receiver is the Dialog and argument the presenter, the
     * reverse of how most branches use the two fields.
     */
    @Override
    public final void call(Object value) {
        Integer result = (Integer) value;
        // Dismisses the dialog and reloads the barcodes (CheckInBarcodesPresenter.onBarcodeDeleted).
        ((CheckInBarcodesPresenter) this.argument).onBarcodeDeleted((Dialog) this.receiver);
    }

    /**
     * Type 28 hands the task on to the fetch handler's b together with 0 and the captured map;
     * every other type records the fetch outcome in the metadata client and returns the task
     * unchanged.
     */
    @Override
    public final Object d(Task task) {
        switch (this.type) {
            case 28:
                ConfigFetchHandler configFetchHandler2 = (ConfigFetchHandler) this.receiver;
                HashMap hashMap = (HashMap) this.argument;
                int[] values2 = ConfigFetchHandler.k;
                return configFetchHandler2.b(task, 0L, hashMap);
            default:
                ConfigFetchHandler configFetchHandler = (ConfigFetchHandler) this.receiver;
                Date date = (Date) this.argument;
                int[] values = ConfigFetchHandler.k;
                configFetchHandler.getClass();
                // A successful task saves status -1 together with the captured Date in
                // milliseconds as the last fetch time, in a single edit.
                if (task.o()) {
                    ConfigMetadataClient configMetadataClient = configFetchHandler.h;
                    // Each write holds the metadata client's b lock so concurrent status updates
                    // to the same preferences do not interleave.
                    synchronized (configMetadataClient.b) {
                        configMetadataClient.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
                    }
                } else {
                    Exception exception = task.j();
                    // A failed task whose exception is null leaves the stored status as it was.
                    if (exception != null) {
                        // A throttled fetch saves status 2 and any other failure saves 1.
                        if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                            ConfigMetadataClient configMetadataClient2 = configFetchHandler.h;
                            synchronized (configMetadataClient2.b) {
                                configMetadataClient2.a.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            ConfigMetadataClient configMetadataClient3 = configFetchHandler.h;
                            synchronized (configMetadataClient3.b) {
                                configMetadataClient3.a.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }
                return task;
        }
    }

    /**
     * Remote operation on the health data service: types 3 to 10 each pick one static helper of
     * the health client by request type, and any other type is treated as a ReadDataRequest; the
     * bound service and the future pass straight through to that helper.
     */
    @Override
    public final void execute(Object service, SettableFuture settableFuture) throws RemoteException {
        switch (this.type) {
            case 3:
                ServiceBackedHealthDataClient.q((ServiceBackedHealthDataClient) this.receiver, (RequestProto.GetChangesRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
            case 4:
                ServiceBackedHealthDataClient.r((ServiceBackedHealthDataClient) this.receiver, (RequestProto.GetChangesTokenRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
            case 5:
                ServiceBackedHealthDataClient.n((ServiceBackedHealthDataClient) this.receiver, (RequestProto.AggregateDataRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
            case 6:
                ServiceBackedHealthDataClient.m((ServiceBackedHealthDataClient) this.receiver, (DeleteDataRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
            case 7:
                ServiceBackedHealthDataClient.k((ServiceBackedHealthDataClient) this.receiver, (DeleteDataRangeRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
            case 8:
                ServiceBackedHealthDataClient.j((ServiceBackedHealthDataClient) this.receiver, (RequestProto.RegisterForDataNotificationsRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
            case 9:
                ServiceBackedHealthDataClient.h((ServiceBackedHealthDataClient) this.receiver, (ReadDataRangeRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
            case 10:
                ServiceBackedHealthDataClient.p((ServiceBackedHealthDataClient) this.receiver, (RequestProto.UnregisterFromDataNotificationsRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
            default:
                ServiceBackedHealthDataClient.l((ServiceBackedHealthDataClient) this.receiver, (ReadDataRequest) this.argument, (IHealthDataService) service, settableFuture);
                return;
        }
    }

    /**
     * Ignores type and forwards the builder, the source Config and each matched option to the
     * builder's static helper, returning its boolean.
     */
    @Override
    public final boolean onOptionMatched(Config.Option option) {
        return CaptureRequestOptions.Builder.a((CaptureRequestOptions.Builder) this.receiver, (Config) this.argument, option);
    }

    /**
     * Ignores type and forwards each Brightcove event, with the captured Video, to the playback's
     * static event handler.
     */
    @Override
    public final void processEvent(Event event) {
        MediaPlayerPlayback.e((MediaPlayerPlayback) this.receiver, (Video) this.argument, event);
    }

    /**
     * Listener event for ExoPlayer's ListenerSet: types 19 to 25 each deliver one analytics
     * callback using the captured EventTime and payload, and any other type delivers the payload
     * as Metadata.
     */
    @Override
    public final void invoke(Object listener) {
        switch (this.type) {
            case 19:
                AnalyticsListener analyticsListener = (AnalyticsListener) listener;
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.receiver;
                VideoSize videoSize = (VideoSize) this.argument;
                analyticsListener.onVideoSizeChanged(eventTime, videoSize);
                // Type 19 reports the size through both onVideoSizeChanged overloads, the second
                // built from the size's a, b, s and x, so a listener that overrides either one
                // sees the change.
                analyticsListener.onVideoSizeChanged(eventTime, videoSize.a, videoSize.b, videoSize.s, videoSize.x);
                return;
            case 20:
                ((AnalyticsListener) listener).onPlaybackParametersChanged((AnalyticsListener.EventTime) this.receiver, (PlaybackParameters) this.argument);
                return;
            case 21:
                ((AnalyticsListener) listener).onCues((AnalyticsListener.EventTime) this.receiver, (CueGroup) this.argument);
                return;
            case 22:
                ((AnalyticsListener) listener).onAvailableCommandsChanged((AnalyticsListener.EventTime) this.receiver, (Player.Commands) this.argument);
                return;
            case 23:
                ((AnalyticsListener) listener).onTrackSelectionParametersChanged((AnalyticsListener.EventTime) this.receiver, (TrackSelectionParameters) this.argument);
                return;
            case 24:
                ((AnalyticsListener) listener).onCues((AnalyticsListener.EventTime) this.receiver, (List) this.argument);
                return;
            case 25:
                ((AnalyticsListener) listener).onTracksChanged((AnalyticsListener.EventTime) this.receiver, (Tracks) this.argument);
                return;
            default:
                ((AnalyticsListener) listener).onMetadata((AnalyticsListener.EventTime) this.receiver, (Metadata) this.argument);
                return;
        }
    }

    /**
     * Called when a round of listener events ends: wraps the flags and the collector's y in an
     * Events object and passes it with the Player held in argument to onEvents.
     */
    @Override
    public final void x(Object listener, FlagSet flagSet) {
        ((AnalyticsListener) listener).onEvents((Player) this.argument, new AnalyticsListener.Events(flagSet, ((DefaultAnalyticsCollector) this.receiver).y));
    }
}
