/*
 * Runs one of thirty actions chosen by an integer mode: the branches for modes 0 to 28 each cast
 * input to the type they expect and act on it, and every other mode falls to a final branch. The
 * object holds only the two constructor values, so the caller must pair each mode with an input of
 * the matching type. Most branches call into the given object. Modes 2, 8 and 25 hold their own
 * view logic: starting or blocking playback, setting grid margins, and padding a header list.
 */
package app.lambdas

import velrato.android.common.extensions.fadeIn
import android.widget.GridLayout
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.impl.CameraStateRegistry
import androidx.camera.core.impl.DeferrableSurfaces
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.SilentAudioStream
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.helper.widget.Carousel
import androidx.paging.LivePagedList
import androidx.room.InvalidationTracker
import com.brightcove.player.controller.zooming.ZoomController
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent
import com.brightcove.player.event.BackgroundEventListener
import com.brightcove.player.playback.MediaPlayerPlayback
import com.brightcove.player.view.BaseVideoView
import com.google.common.util.concurrent.ListenableFuture
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalenderPageGridLayout
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.OtaDialog
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.Job

/**
 * The mode and input are fixed at construction, so one instance repeats the same action on every
 * run.
 */
class ActionRunnable(val input: Any?, val mode: Int) : Runnable {
    override fun run() {
        // Each branch casts input before acting, so a null input or one of another type throws at
        // the cast before any call is made. Modes outside 0 to 28, negative ones included, reach
        // the last branch.
        when (mode) {
            0 -> {
                val fragment = input as MonthCalendarBottomSheetContent
                // Input on the pager is switched on only while it is off, so running this again
                // leaves an already enabled pager untouched.
                if (!MonthCalendarBottomSheetContent.getBinding(fragment).viewPager.isUserInputEnabled) {
                    MonthCalendarBottomSheetContent.getBinding(fragment).viewPager.isUserInputEnabled = true
                }
            }
            1 -> {
                val fragment = input as WorkoutCompletedView
                WorkoutCompletedView.refresh(fragment)
            }
            2 -> {
                val fragment = input as ActivityPlayerPageFragment
                // The page is marked initialized before the presenter is read, whichever way the
                // pro check below goes.
                fragment.isPageInitialized = true
                val presenter = fragment.getPresenter()
                // The info wraps the presenter's activity definition with a null first argument.
                // It is used only by load in the allowed branch.
                val info = ActivityInfo(null, presenter.activityDefinition)
                // Playback is allowed when the activity is not pro-only or the user is a pro user.
                // For example, a pro-only activity with a non-pro user takes the else branch.
                if (!presenter.activityDefinition.isProOnly || presenter.userDetails.isProUser) {
                    presenter.view.hideLoader()
                    presenter.view.showVideoPlayer()
                    presenter.view.getBinding().videoView.load(info)
                } else {
                    // Both branches hide the loader. Here the video view is reset instead of
                    // loaded, and the overlay fades in with a 200L argument.
                    presenter.view.hideLoader()
                    presenter.view.getBinding().videoView.reset()
                    presenter.view.getBinding().overlay.fadeIn(200L)
                }
            }
            3 -> {
                val fragment = input as CustomHomeScreenFragment
                fragment.adapter.notifyDataSetChanged()
            }
            4 -> {
                val fragment = input as FilterEquipmentBottomSheetFragment
                fragment.list.scrollToPosition(0)
            }
            5 -> {
                val fragment = input as OtaDialog
                fragment.setLoading(false)
            }
            6 -> {
                val fragment = input as ProgressCard
                fragment.refresh()
            }
            7 -> {
                // Same check as mode 0, but for the MonthCalendarBottomSheetContent class in the
                // common package, which needs the fully qualified name to tell it apart from the
                // imported one.
                val fragment = input as velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
                if (!velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent.getBinding(fragment).viewPager.isUserInputEnabled) {
                    velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent.getBinding(fragment).viewPager.isUserInputEnabled = true
                }
            }
            8 -> {
                val fragment = input as CalenderPageGridLayout
                for (i in 0 until fragment.childCount) {
                    val child = fragment.getChildAt(i)
                    // Every child must carry GridLayout.LayoutParams, or this cast throws.
                    val childParams = child.layoutParams as GridLayout.LayoutParams
                    // Top and bottom margins become 4 dp in pixels, truncated by toInt: a density
                    // of 2.75 gives 11 and a density of 1.5 gives 6. Without a context the raw
                    // value 4 is used. Left and right margins are set to 0, replacing any earlier
                    // values.
                    childParams.setMargins(
                        0,
                        fragment.context?.let { (4 * it.resources.displayMetrics.density).toInt() }
                            ?: 4,
                        0,
                        fragment.context?.let { (4 * it.resources.displayMetrics.density).toInt() }
                            ?: 4
                    )
                    // Assigning the params back makes the child request a new layout, so the
                    // changed margins take effect.
                    child.layoutParams = childParams
                }
            }
            9 -> {
                val fragment = input as Camera2CameraControl
                Camera2CameraControl.d(fragment)
            }
            10 -> {
                val fragment = input as CameraStateRegistry.OnOpenAvailableListener
                fragment.onOpenAvailable()
            }
            11 -> {
                val fragment = input as CameraStateRegistry.OnConfigureAvailableListener
                fragment.onConfigureAvailable()
            }
            12 -> {
                val fragment = input as ListenableFuture<*>
                return DeferrableSurfaces.b(fragment)
            }
            13 -> {
                val fragment = input as CallbackToFutureAdapter.Completer<*>
                return Futures.g(fragment)
            }
            14 -> {
                val fragment = input as DualSurfaceProcessor
                DualSurfaceProcessor.d(fragment)
            }
            15 -> {
                val fragment = input as DualSurfaceProcessorNode
                DualSurfaceProcessorNode.a(fragment)
            }
            16 -> {
                val fragment = input as ProcessCameraProvider
                ProcessCameraProvider.b(fragment)
            }
            17 -> {
                val fragment = input as AudioStream.AudioStreamCallback
                return SilentAudioStream.a(fragment)
            }
            18 -> {
                val fragment = input as RippleHostView
                RippleHostView.a(fragment)
            }
            19 -> {
                val fragment = input as AndroidContentCaptureManager
                AndroidContentCaptureManager.a(fragment)
            }
            20 -> {
                val fragment = input as TextInputServiceAndroid
                TextInputServiceAndroid.a(fragment)
            }
            21 -> {
                val fragment = input as Carousel
                Carousel.a(fragment)
            }
            22 -> {
                val fragment = input as LivePagedList<*, *>
                LivePagedList.a(fragment)
            }
            23 -> {
                val fragment = input as InvalidationTracker
                InvalidationTracker.a(fragment)
            }
            24 -> {
                val fragment = input as Job
                // Cancelling also cancels the job's children. Running this on an already cancelled
                // job has no further effect.
                fragment.cancel()
            }
            25 -> {
                val fragment = input as HeaderImageViewActivity
                // The padding work lives in a helper because it reads the binding several times.
                setHeaderHeight(fragment)
            }

            26 -> {
                val fragment = input as ZoomController
                ZoomController.e(fragment)
            }

            27 -> {
                val fragment = input as BaseVideoView
                ExoPlayerVideoDisplayComponent.a(fragment)
            }

            28 -> {
                val fragment = input as BackgroundEventListener
                BackgroundEventListener.a(fragment)
            }

            else -> {
                // Any mode not matched above lands here, so an unexpected mode casts input to
                // MediaPlayerPlayback.
                val fragment = input as MediaPlayerPlayback
                return MediaPlayerPlayback.b(fragment)
            }
        }
    }

    /**
     * The top padding is the header's measured height minus the list's y position minus the card
     * spacing. For example, a 600 px header, list.y of 120f and 24 px spacing give 456f, which
     * toInt turns into 456. It is only meaningful after measurement, because measuredHeight is 0
     * until the header has been measured.
     */
    private fun setHeaderHeight(fragment: HeaderImageViewActivity) {
        val height = fragment.getBinding().headerContainer.measuredHeight - fragment.getBinding().list.y - fragment.resources.getDimensionPixelSize(R.dimen.workout_card_spacing)
        // Only the top padding changes. Left, right and bottom are read back so they keep their
        // values, and the scroll view below gets the same top value.
        fragment.getBinding().list.setPadding(
            fragment.getBinding().list.paddingLeft,
            height.toInt(),
            fragment.getBinding().list.paddingRight,
            fragment.getBinding().list.paddingBottom
        )
        fragment.getBinding().scrollView.setPadding(
            fragment.getBinding().scrollView.paddingLeft,
            height.toInt(),
            fragment.getBinding().scrollView.paddingRight,
            fragment.getBinding().scrollView.paddingBottom
        )
    }
}
