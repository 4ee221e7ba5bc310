/*
 * Runs one of many small deferred tasks from a single Runnable: the constructor fixes a selector
 * code and two untyped arguments, and run() casts those arguments to the types the chosen branch
 * needs before doing that branch's work. The branches are independent and keep no state in this
 * class; each reads or changes fields of the objects it is given, such as a video surface view, a
 * thread, OTA and scale objects, views, animators and player listeners. A caller must pair each
 * code with arguments of the matching types, because a mismatch fails with a ClassCastException
 * only when run() executes, not at construction.
 */
package com.google.android.exoplayer2.video.spherical

import android.animation.AnimatorSet
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.DisplayMetrics
import android.view.Surface
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.recyclerview.widget.LinearSmoothScroller
import com.google.android.material.button.MaterialButton
import com.google.common.base.Supplier
import com.google.common.util.concurrent.Callables
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.TraceMetric
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager
import com.jieli.jl_bt_ota.impl.RcspAuth
import com.jieli.jl_bt_ota.interfaces.IActionCallback
import com.jieli.jl_bt_ota.model.OTAError
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jieli.jl_bt_ota.thread.ReadFileThread
import com.jieli.jl_bt_ota.util.CommonUtil
import com.jieli.jl_bt_ota.util.JL_Log
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.qingniu.qnble.utils.QNBleLogger
import com.qingniu.scale.model.BleScale
import com.qingniu.scale.wsp.ble.ScaleNewWspServiceManager
import com.qingniu.scale.wsp.ble.ScaleWspBleServiceManager
import com.qingniu.scale.wsp.decoder.NewWspDecoderImpl
import com.qingniu.scale.wsp.decoder.WspDoubleDecoderImpl
import com.qingniu.utils.QNWspLogger
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.history.view.ParallelLinearLayoutManager
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderAnimatorHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderStateHandler
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.scanner.presenter.QrCapturePresenter
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.pro.duplex.R
import app.training.onboarding.TrainingOnboardingAction
import java.io.IOException

/**
 * Runnable whose behaviour is selected by [a_3]; [b] and [s] are the arguments of the selected action.
 */
public class b_2(@JvmField val a_3: Int, @JvmField val b: Any?, @JvmField val s: Any?) : Runnable {
    override fun run() {
        // Codes 0 through 28 each pick their own branch; every other value, negatives included,
        // falls to the final playback-rate branch.
        when (this.a_3) {
            0 -> {
                val view = b as SphericalGLSurfaceView
                // The current texture and surface are captured before the fields are overwritten,
                // so they can be released only after the new pair is stored and announced.
                val oldSurfaceTexture = view.I
                val oldSurface = view.J
                val surfaceTexture = s as SurfaceTexture
                val surface = Surface(surfaceTexture)
                view.I = surfaceTexture
                view.J = surface
                // Each registered listener is handed the new Surface through r before the old pair
                // is released below.
                val it = view.a.iterator()
                while (it.hasNext()) {
                    (it.next() as SphericalGLSurfaceView.VideoSurfaceListener).r(surface)
                }
                // The ?. calls skip release on the first swap, when no earlier texture or surface
                // exists.
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
            1 -> {
                val runnable = s as Runnable?
                val currentThread = Thread.currentThread()
                // The original name is saved so the finally block can restore it even when the
                // wrapped task throws.
                val oldName: String = currentThread.getName()
                // The new name is read from the Supplier when the task runs, not when it is built;
                // trySetName reports whether renaming worked, and only a successful rename is
                // undone afterwards.
                val renamed: Boolean = Callables.trySetName((b as Supplier<*>).get() as String, currentThread)
                try {
                    runnable!!.run()
                } finally {
                    if (renamed) {
                        Callables.trySetName(oldName, currentThread)
                    }
                }
            }
            2 -> {
                val deviceCacheManager = b as DeviceCacheManager
                val context = s as Context?
                if (deviceCacheManager.a == null && context != null) {
                    deviceCacheManager.a = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            3 -> {
                val appStartTrace = b as AppStartTrace
                // The value l() returns from the builder is passed to c on the trace's b, tagged
                // with the FOREGROUND_BACKGROUND process state.
                val metric = (s as TraceMetric.Builder).l()
                appStartTrace.b.c(metric, ApplicationProcessState.FOREGROUND_BACKGROUND)
            }
            4 -> {
                val bluetoothOTAManager = b as BluetoothOTAManager
                val bluetoothDevice = s as BluetoothDevice?
                var removed = false
                if (bluetoothDevice != null && CommonUtil.a(bluetoothOTAManager.f)) {
                    try {
                        // removeBond is not public API, so it is called reflectively
                        val invoke: Any? = bluetoothDevice.javaClass.getMethod("removeBond").invoke(bluetoothDevice)
                        if (invoke is Boolean) {
                            removed = invoke
                        }
                    } catch (e: Exception) {
                        // A failure to find or invoke the method is printed and logged, and
                        // execution still reaches the log below with removed as false.
                        e.printStackTrace()
                        JL_Log.d("BluetoothUtil", "Invoke removeBond : " + e.message)
                    }
                }
                JL_Log.e(
                    bluetoothOTAManager.a_3,
                    com.google.firebase.crashlytics.internal.send.a.k("-startUpgradeReConnect- removeBond >>> ", removed)
                )
                return
            }
            // The read failure goes to the callback as an OTAError built from 20486 and a message
            // that appends the IOException's message; a null message appends the text null.
            5 -> {
                (b as IActionCallback<*>).a(
                    OTAError.c(
                        20486,
                        "readBlockData :: failed. " + (s as IOException).message
                    )
                )
                return
            }
            6 -> {
                // Delegates entirely to RcspAuth.b, passing the possibly null device through.
                RcspAuth.b(b as RcspAuth, s as BluetoothDevice?)
                return
            }
            7 -> {
                val newWspDecoderImpl = b as NewWspDecoderImpl
                // Only the byte at index 2 is read, so the array needs at least three bytes or an
                // ArrayIndexOutOfBoundsException is thrown; the value 1 takes the success path and
                // any other value the failure path.
                val status = (s as ByteArray)[2]
                val manager: ScaleNewWspServiceManager = newWspDecoderImpl.J
                if (status.toInt() != 1) {
                    // On failure the decoder gets k(21), a line is logged and the service
                    // manager's D receives 1240 before returning.
                    newWspDecoderImpl.k(21)
                    QNBleLogger.b(
                        QNWspLogger.a("\u79e4\u7aef\u914d\u7f51\u5931\u8d25")
                    )
                    manager.D(1240)
                    return
                }
                QNBleLogger.c(
                    QNWspLogger.a("\u79e4\u7aef\u914d\u7f51\u6210\u529f")
                )
                // On success only the log line and k(22) follow; nothing is called on the manager.
                newWspDecoderImpl.k(22)
                return
            }
            8 -> {
                // Same status test as the previous branch, for the other decoder type, but success
                // continues past k(22) into checks on the manager.
                val wspDoubleDecoderImpl = b as WspDoubleDecoderImpl
                val status = (s as ByteArray)[2]
                val manager2: ScaleWspBleServiceManager = wspDoubleDecoderImpl.J
                if (status.toInt() != 1) {
                    wspDoubleDecoderImpl.k(21)
                    QNBleLogger.a(
                        QNWspLogger.a("\u79e4\u7aef\u914d\u7f51\u5931\u8d25")
                    )
                    manager2.E(1240)
                    return
                }
                QNBleLogger.a(
                    QNWspLogger.a("\u79e4\u7aef\u914d\u7f51\u6210\u529f")
                )
                wspDoubleDecoderImpl.k(22)
                // After success nothing more happens when the manager's k is null; otherwise J()
                // runs only when the scale's L or M flag is set.
                if (manager2.k == null) {
                    return
                }
                val bleScale: BleScale = manager2.j
                if (bleScale.L || bleScale.M) {
                    manager2.J()
                    return
                }
                return
            }
            9 -> ClubNameHeader.bindContact(b as ClubNameHeader, s as ClubContactItem?)
            10 -> {
                val materialButton = b as MaterialButton
                materialButton.setEnabled(true)
                // The color int -1 is 0xFFFFFFFF, opaque white.
                materialButton.setTextColor(-1)
                // A null color falls back to the accent color resource; a non-null value becomes
                // the background tint directly.
                val num = s as Int?
                val valueOf: ColorStateList =
                    ColorStateList.valueOf(if (num != null) num.toInt() else ContextCompat.getColor(materialButton.getContext(), R.color.accent))
                materialButton.setBackgroundTintList(valueOf)
                return
            }
            11 -> {
                val rect = Rect()
                val view = b as View
                // getHitRect gives the rectangle in the coordinates of b's parent, and
                // TouchDelegate reads its bounds in the coordinates of the view it is set on, so s
                // is expected to be that parent for the areas to line up.
                view.getHitRect(rect)
                val dimensionPixelSize: Int =
                    view.getResources().getDimensionPixelSize(R.dimen.keyline1)
                // Each side grows by keyline1, so a 48 by 48 pixel hit rect with a 16 pixel
                // keyline becomes 80 by 80, and touches in that ring are forwarded to b.
                rect.top -= dimensionPixelSize
                rect.left -= dimensionPixelSize
                rect.right += dimensionPixelSize
                rect.bottom += dimensionPixelSize
                (s as View).touchDelegate = TouchDelegate(rect, view)
                return
            }
            12 -> {
                val view2 = b as View
                // The view takes focus first, because showSoftInput acts on the view the input
                // method is serving; flags 0 passes neither SHOW_IMPLICIT nor SHOW_FORCED.
                view2.requestFocus()
                (s as SoftKeyboardController).inputMethodManager.showSoftInput(view2, 0)
                return
            }
            13 -> HeartRateBoxView.applyClubSharingState(b as ClubSharingState, s as HeartRateBoxView?)
            14 -> {
                val parallelLinearLayoutManager = b as ParallelLinearLayoutManager
                val linearSmoothScroller = s as LinearSmoothScroller?
                try {
                    // An IllegalArgumentException from startSmoothScroll is caught and ignored, so
                    // the scroll simply does not start.
                    parallelLinearLayoutManager.startSmoothScroll(linearSmoothScroller)
                    return
                } catch (e: IllegalArgumentException) {
                    return
                }
            }
            15 -> {
                val rect = Rect()
                val activityListItemViewHolder = b as ActivityListItemViewHolder
                // Same enlargement as branch 11, but the rectangle comes from the item's
                // touchTarget and touches are forwarded to it; s should be the view whose
                // coordinates match touchTarget's parent.
                activityListItemViewHolder.binding.touchTarget.getHitRect(rect)
                val dimensionPixelSize: Int =
                    activityListItemViewHolder.itemView.resources.getDimensionPixelSize(R.dimen.keyline1)
                rect.top -= dimensionPixelSize
                rect.left -= dimensionPixelSize
                rect.right += dimensionPixelSize
                rect.bottom += dimensionPixelSize
                val touchDelegate =
                    TouchDelegate(rect, activityListItemViewHolder.binding.touchTarget)
                (s as View).touchDelegate = touchDelegate
                return
            }
            16 -> {
                // An empty item list shows the footer and lifts the FAB container, while a
                // non-empty list moves the activity content and list up; each path ends by handing
                // a target state to StateChangeListener.
                val empty = (b as ClubFinderActivity).items.isEmpty()
                val clubFinderAnimatorHandler = s as ClubFinderAnimatorHandler
                if (empty) {
                    // When the state is already 3, it is set to 3 again and no animation runs.
                    if (ClubFinderStateHandler.getInstance().getState() == 3) {
                        ClubFinderStateHandler.getInstance().setState(3)
                        return
                    }
                    val animatorSet = AnimatorSet()
                    // All animators in the set share this 400 millisecond duration.
                    animatorSet.setDuration(400)
                    val measuredHeight = clubFinderAnimatorHandler.footer!!.measuredHeight
                    val clubFinderFabContainer = clubFinderAnimatorHandler.fabContainer!!
                    // The target top is bottomOffset minus the footer's measured height, so with
                    // bottomOffset 1800 and a 200 pixel footer the container's top animates to
                    // 1600; the footer must already be measured.
                    val valueAnimator = clubFinderFabContainer.animateTop(
                        clubFinderFabContainer.bottomOffset - measuredHeight
                    )
                    val footer2 = clubFinderAnimatorHandler.footer!!
                    animatorSet.playTogether(valueAnimator, footer2.slideUpAnimator)
                    // The listener carries 3, the same state tested above, which is why a second
                    // empty result does not replay this animation.
                    animatorSet.addListener(
                        ClubFinderAnimatorHandler.StateChangeListener(3)
                    )
                    animatorSet.start()
                    return
                }
                val a2 = ClubFinderStateHandler.getInstance().getState()
                val animatorSet2 = AnimatorSet()
                animatorSet2.setDuration(400)
                // Only when leaving state 3 are the FAB container and footer brought back, through
                // toOriginal and slideDownAnimator.
                if (a2 == 3) {
                    val clubFinderFabContainer2 = clubFinderAnimatorHandler.fabContainer!!
                    val toOriginal = clubFinderFabContainer2.toOriginal
                    val footer3 = clubFinderAnimatorHandler.footer!!
                    animatorSet2.playTogether(toOriginal, footer3.slideDownAnimator)
                }
                val clubFinderActivity2 = clubFinderAnimatorHandler.activity!!
                var f2 = 0.0f
                try {
                    // The offset is a quarter of the screen height, so a 2400 pixel tall display
                    // moves the activity by -600; if reading resources throws
                    // IllegalStateException the move is by 0.
                    f2 = clubFinderActivity2.getResources().getDisplayMetrics().heightPixels / 4.0f
                } catch (e: IllegalStateException) {
                    // keep an offset of 0
                }
                // play with no with or after call places each animator at the set's start, so
                // these run alongside the optional group above.
                animatorSet2.play(
                    clubFinderActivity2.moveBy(-f2)
                )
                val listLayout = clubFinderAnimatorHandler.listLayout!!
                animatorSet2.play(listLayout.toTopAnimator)
                // The listener carries state 2 for the non-empty path.
                animatorSet2.addListener(
                    ClubFinderAnimatorHandler.StateChangeListener(
                        2
                    )
                )
                animatorSet2.start()
                return
            }
            // The QR scanner's steps are the scanner screen's own: the viewfinder's size and the
            // camera with its QR code analysis.
            17 -> (b as QrCaptureActivity).sizeViewfinder(s as RelativeLayout)
            18 -> (b as QrCapturePresenter).bindCamera(s as ListenableFuture<ProcessCameraProvider>)
            // Delegates the binding of the services item, which may be null, to
            // ClubServicesCard.bindServices.
            19 -> ClubServicesCard.bindServices(b as ClubServicesCard, s as ClubServicesItem?)
            20 -> {
                val videoWorkoutOverviewActivity = b as VideoWorkoutOverviewActivity
                // A null title is passed straight to setText.
                videoWorkoutOverviewActivity.binding.titleText.setText(s as String?)
                return
            }
            // Violation handling is delegated to FragmentStrictMode.a with a policy here and to
            // FragmentStrictMode.b with a string in the next branch.
            21 -> FragmentStrictMode.a(b as FragmentStrictMode.Policy, s as Violation)
            22 -> FragmentStrictMode.b(b as String, s as Violation)
            23 -> (b as TrainingDetailsOnboardingActivity).animateTouchRelease(s as TrainingOnboardingAction)
            24 -> {
                val workoutOverviewActivity = b as WorkoutOverviewActivity
                workoutOverviewActivity.binding.titleText.setText(s as String?)
                return
            }
            // The cast to a non-null String makes a null s fail at the cast before bindBankName is
            // reached.
            25 -> CoachClientBankForm.bindBankName(b as CoachClientBankForm, s as String)
            26 -> {
                val readFileThread = b as ReadFileThread
                // Both read results go through the thread's callback field a; when it is null the
                // result is dropped. This branch passes an error, the next one the bytes read.
                val callback = readFileThread.a
                if (callback != null) {
                    callback.a(s as BaseError?)
                    return
                }
                return
            }
            27 -> {
                val readFileThread2 = b as ReadFileThread
                val callback2 = readFileThread2.a
                if (callback2 != null) {
                    callback2.onSuccess(s as ByteArray?)
                    return
                }
                return
            }
            28 -> {
                val youTubePlayerBridge = b as YouTubePlayerBridge
                val playbackQuality = s as PlayerConstants.PlaybackQuality
                // Every listener of the bridge's owner is told of the quality change, with the
                // owner's getInstance() passed as the player.
                val owner = youTubePlayerBridge.a
                val iterator = owner.getListeners().iterator()
                while (iterator.hasNext()) {
                    iterator.next().onPlaybackQualityChange(owner.getInstance(), playbackQuality)
                }
                return
            }
            else -> {
                val youTubePlayerBridge2 = b as YouTubePlayerBridge
                val playbackRate = s as PlayerConstants.PlaybackRate
                val owner2 = youTubePlayerBridge2.a
                val iterator2 = owner2.getListeners().iterator()
                while (iterator2.hasNext()) {
                    iterator2.next().onPlaybackRateChange(owner2.getInstance(), playbackRate)
                }
            }
        }
    }
}
