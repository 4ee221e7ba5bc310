/*
 * Runs one of many deferred two-argument actions, chosen by the integer a, with b as the receiver
 * and s and x as the arguments. This lets one Runnable class stand in for many small closures.
 * Most cases forward to a static helper on the receiver's class. Other cases do the work inline:
 * ExoPlayer event dispatch, Firebase Performance metric wrapping, an OTA error report, a YouTube
 * web view script call, training list binding and a countdown restart.
 */
package androidx.camera.core.processing

import android.content.Context
import android.os.CountDownTimer
import androidx.camera.core.ImageProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.room.QueryInterceptorDatabase
import androidx.work.WorkerParameters
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkerWrapper
import com.brightcove.player.event.EventEmitterImpl
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.common.util.BiConsumer
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.jieli.jl_bt_ota.model.DataInfo
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jieli.jl_bt_ota.tool.DataHandlerModify
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.db.plandefinition.MultiCaseFunction
import velrato.android.features.ui.activity.databinding.ViewHolderTrainingDetailsActivityListItemBinding
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.`TrainingDetailsActivityItemViewHolder$bindCardioData$1$1`
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.`TrainingDetailsActivityItemViewHolder$bindStrengthData$1$1`
import velrato.android.ui.activity.presentation.widget.activity.player.`ActivityPlayerCountdown$startCounter$1$1`
import diary.view.listeners.DiaryTouchListener
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

class c(
    val b: Any,
    val a: Int,
    val s: Any,
    val x: Any?
) : Runnable {

    override fun run() {
        // The case number is fixed at construction and decides how b, s and x are cast. Fields of
        // a type the case does not expect make the cast throw ClassCastException when run()
        // executes, not when the object is built.
        when (a) {
            0 -> {
                // Cases 0 to 10 and 15 only cast the three fields and pass them to a static
                // helper, so their effect lives entirely in those helpers.
                DefaultSurfaceProcessor.m(b as DefaultSurfaceProcessor, s as Runnable, x as Runnable)
            }
            1 -> {
                InternalImageProcessor.b(b as InternalImageProcessor, s as ImageProcessor.Request, x as CallbackToFutureAdapter.Completer<ImageProcessor.Response>)
            }
            2 -> {
                SurfaceProcessorNode.a(b as SurfaceProcessorNode, s as SurfaceEdge, x as MutableMap.MutableEntry<*, *>)
            }
            3 -> {
                DualSurfaceProcessor.a(b as DualSurfaceProcessor, s as Runnable, x as Runnable)
            }
            4 -> {
                AudioSource.b(b as AudioSource, s as Executor, x as AudioSource.AudioSourceCallback)
            }
            5 -> {
                BufferedAudioStream.e(b as BufferedAudioStream, s as AudioStream.AudioStreamCallback, x as Executor)
            }
            6 -> {
                QueryInterceptorDatabase.h(b as QueryInterceptorDatabase, s as String, x as Array<Any?>)
            }
            7 -> {
                QueryInterceptorDatabase.d(b as QueryInterceptorDatabase, s as String, x as List<Any?>)
            }
            8 -> {
                Processor.c(b as Processor, s as ListenableFuture<Boolean>, x as WorkerWrapper)
            }
            9 -> {
                WorkLauncherImpl.a(b as WorkLauncherImpl, s as StartStopToken, x as WorkerParameters.RuntimeExtras?)
            }
            10 -> {
                EventEmitterImpl.a(b as EventEmitterImpl, s as String, x as Map<String, Any>)
            }
            11 -> {
                val dispatcher = b as AudioRendererEventListener.EventDispatcher
                // The dispatcher's listener must be non-null here. It receives the format and the
                // possibly null reuse evaluation unchanged.
                dispatcher.listener!!.onAudioInputFormatChanged(s as Format, x as DecoderReuseEvaluation?)
            }
            12 -> {
                // Unlike cases 11 and 14, the listener arrives in s. The dispatcher only supplies
                // its window index and media period id, which are passed along with the exception.
                val dispatcher = b as DrmSessionEventListener.EventDispatcher
                (s as DrmSessionEventListener)
                    .onDrmSessionManagerError(
                        dispatcher.windowIndex, dispatcher.mediaPeriodId, x as Exception
                    )
            }
            13 -> {
                val dispatcher = b as MediaSourceEventListener.EventDispatcher
                (s as MediaSourceEventListener)
                    .onDownstreamFormatChanged(
                        dispatcher.windowIndex, dispatcher.mediaPeriodId, x as MediaLoadData
                    )
            }
            14 -> {
                val dispatcher = b as VideoRendererEventListener.EventDispatcher
                // This is the video counterpart of case 11: the listener must be non-null and
                // receives the format and the possibly null evaluation.
                dispatcher.listener!!.onVideoInputFormatChanged(s as Format, x as DecoderReuseEvaluation?)
            }
            15 -> {
                SessionManager.c(b as SessionManager, s as Context, x as PerfSession)
            }
            16 -> {
                // Cases 16 to 18 differ only in which metric field of a fresh PerfMetric builder
                // is set. The builder itself, not a built message, goes to d together with the
                // process state.
                val manager = b as TransportManager
                val builder = PerfMetric.newBuilder()
                builder.setGaugeMetric(s as GaugeMetric)
                manager.d(builder, x as ApplicationProcessState)
            }
            17 -> {
                val manager = b as TransportManager
                val builder = PerfMetric.newBuilder()
                builder.setTraceMetric(s as TraceMetric)
                manager.d(builder, x as ApplicationProcessState)
            }
            18 -> {
                val manager = b as TransportManager
                val builder = PerfMetric.newBuilder()
                builder.setNetworkRequestMetric(s as NetworkRequestMetric)
                manager.d(builder, x as ApplicationProcessState)
            }
            19 -> {
                (b as BiConsumer<String, ConfigContainer>).accept(s as String, x as ConfigContainer)
            }
            20 -> {
                // The item's callback e is optional and is skipped when null. The possibly null
                // error is passed to modify.a.D afterwards in every case, even when no item
                // callback exists.
                val modify = b as DataHandlerModify
                val callback = (s as DataInfo).e
                val error = x as BaseError?
                callback?.a(error)
                modify.a.D(error)
            }
            // Builds a JavaScript call from s as the function name and the list elements joined by
            // commas through toString. For example, "seekTo" with [12, true] gives
            // javascript:seekTo(12,true). Strings are inserted without quotes.
            21 -> {
                (b as WebViewYouTubePlayer)
                    .loadUrl("javascript:$s(${(x as ArrayList<*>).joinToString(",")})")
            }
            // The view is bound with a listener object built from the holder, the same way as in
            // case 23.
            22 -> {
                val holder = x as TrainingDetailsActivityItemViewHolder
                (b as CardioDataCollectionView).bind(s as ActivityEditableData, `TrainingDetailsActivityItemViewHolder$bindCardioData$1$1`(holder))
            }
            23 -> {
                val holder = x as TrainingDetailsActivityItemViewHolder
                val listener = `TrainingDetailsActivityItemViewHolder$bindStrengthData$1$1`(holder)
                val view = b as StrengthSetCollectionView
                view.bind(s as ActivityEditableData, listener)

                // The set list needs scrolling above five rows, or from five rows when the extra row is shown
                val scrollable = if (view.hasExtraRow(view.setViews.size)) {
                    view.setViews.size >= 5
                } else {
                    view.setViews.size > 5
                }
                // For example, with the extra row shown, 5 set views count as scrollable, so the
                // flag is false. Without it, 5 views fit and 6 do not.
                holder.fitsWithoutScrolling = !scrollable

                val touchInterceptEnabled = holder.isTouchInterceptEnabled
                val binding: ViewHolderTrainingDetailsActivityListItemBinding = holder.binding
                // Touch listeners are cleared only when interception is off and the list fits.
                // Otherwise both containers share one MultiCaseFunction handler, told apart by the
                // DiaryTouchListener argument 0 or 1.
                if (!touchInterceptEnabled && !scrollable) {
                    binding.primaryContainer.setOnTouchListener(null)
                    binding.secondaryContainer.setOnTouchListener(null)
                } else {
                    val touchHandler = MultiCaseFunction(holder, 8)
                    binding.primaryContainer.setOnTouchListener(DiaryTouchListener(touchHandler, 0))
                    binding.secondaryContainer.setOnTouchListener(DiaryTouchListener(touchHandler, 1))
                }
            }
            else -> {
                // The default case restarts the countdown: it shows the current count, plays the
                // sound, cancels any earlier timer and stores a newly started one in its place.
                val ref = s as Ref.IntRef
                val countdown = b as ActivityPlayerCountdown
                countdown.showCount(ref.element.toString())
                // Play is skipped when no player is set. The second argument is the count minus
                // one, so a count of 3 passes 2.
                countdown.soundPoolPlayer?.play(countdown.soundId, ref.element - 1)
                val timer: CountDownTimer? = countdown.counter
                timer?.cancel()
                countdown.counter = `ActivityPlayerCountdown$startCounter$1$1`(x as Ref.LongRef, ref, countdown).start()
            }
        }
    }
}
