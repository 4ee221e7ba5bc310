/*
 * Renders a heart-rate tile that callers move through a set of display states: ready, message,
 * connected, loading and active. After picking a state, callers feed live data in through
 * setHeartRateValue, setDurationText and setCountText. The isActive flag picks the dark or light
 * background variant and the text colours. isRecording and isActivating control the record-button
 * loader and the dash placeholder coroutine. The showActiveState and showReadyState paths report
 * to the Listener through posted onStarted or onStopped calls, and showActiveState also sets which
 * sharing sections appear. init runs the injection and wires the switcher before any state method
 * is used.
 */
package velrato.android.features.heartrate.presentation.widget.heartratebox

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.setDebouncedOnClickListener
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.toJpegBytes
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.databinding.WidgetHeartrateBoxBinding
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingState
import velrato.android.logging.Logger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The layout is inflated into this FrameLayout itself, so every binding view is a descendant of
 * this view, and the companion helpers reach them through view.binding.
 */
class HeartRateBoxView : FrameLayout {

    /**
     * Receives onStarted or onStopped from clickListener when the switcher is tapped, and from the
     * calls posted by showReadyState and showActiveState.
     */
    interface Listener {
        fun onStarted()
        fun onStopped()
    }

    /**
     * Each option pairs a light and a dark drawable. getBackgroundResId picks between them from
     * isActive, and updateBackgroundForTheme uses the pairs to find the variant for the other
     * theme. OUTLINED uses the same drawable for both.
     */
    enum class BackgroundOption(val light: Int, val dark: Int) {
        OUTLINED_RIPPLE(R.drawable.heart_rate_box_outlined_with_ripple, R.drawable.heart_rate_box_outlined_with_ripple_dark),
        OUTLINED(R.drawable.heart_rate_box_outlined, R.drawable.heart_rate_box_outlined),
        FILLED_RIPPLE(R.drawable.heart_rate_box_filled_with_ripple, R.drawable.heart_rate_box_filled_with_ripple_dark),
        FILLED(R.drawable.heart_rate_box_filled, R.drawable.heart_rate_box_filled_dark)
    }

    /**
     * Filled by merge.inject(this) in init, so it is unset until a constructor has finished.
     */
    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Built on first access without locking. init's first use of binding (wiring the switcher) is
     * what inflates the layout.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetHeartrateBoxBinding.inflate(LayoutInflater.from(context), this)
    }
    /**
     * While true, setButtonAnimating starts the loader whatever its argument is. showReadyState
     * clears it before stopping the loader.
     */
    var isRecording = false

    /**
     * True while the dash placeholder coroutine in setHeartRateValue runs. A positive reading or
     * detaching from the window clears it, and the loop then exits at its next check.
     */
    var isActivating = false

    /**
     * Resolved once, on first use by updateZoneIndicators, and reused for every unlit indicator.
     */
    private val disabledColor by lazy {
        getColorValue(R.color.fg_text_secondary)
    }

    /**
     * The five indicator views in zone order. updateZoneIndicators tints view i-1 for
     * HeartRateZone entry i, because entry 0 has no view.
     */
    private val heartRateZoneViews: List<AppCompatImageView> by lazy {
        listOf(
            binding.heartRateIndicatorEasy,
            binding.heartRateIndicatorLight,
            binding.heartRateIndicatorModerate,
            binding.heartRateIndicatorHigh,
            binding.heartRateIndicatorMax
        )
    }

    /**
     * Selects the dark background variants, white text and zero elevation for the filled
     * background. It is written only by setActive and setInactive.
     */
    var isActive = false

    var listener: Listener? = null

    /**
     * Reads the switcher's checked state at click time: checked calls onStarted and unchecked
     * calls onStopped. The info icon forwards its clicks here too, through performClick on the
     * switcher.
     */
    val clickListener = OnClickListener {
        if (binding.fitzoneHubSwitcher.isChecked) {
            listener?.onStarted()
        } else {
            listener?.onStopped()
        }
    }

    /**
     * Read from the layout attribute in init, default false. showActiveState hides both sharing
     * sections and posts onStopped when this is false.
     */
    var isClubSharingEnabled = false

    /**
     * showActiveState reveals the timer only when this is true. Nothing here hides the timer again
     * when it is false.
     */
    var showDuration = true
    /**
     * When true, showConnected and showActiveState hide both sharing sections, and showActiveState
     * then posts no listener callback at all.
     */
    var showSharingButtons = false

    // Feature flags used instead of the club features when set
    var cachedFitPointsEnabled: Boolean? = null
    var cachedFitzoneEnabled: Boolean? = null

    /**
     * Passed to HeartRateZone.fromHeartRate to classify readings, and used as the upper clamp for
     * the demo values.
     */
    var maxHeartRate = 200

    companion object {
        /**
         * Needs the view to already have layoutParams (for example after it is added to a parent).
         * Reassigning them requests a new layout.
         */
        fun setWidthToMatchParent(view: HeartRateBoxView) {
            val params = view.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = params
        }

        /**
         * Same pattern as setWidthToMatchParent, with WRAP_CONTENT as the width.
         */
        fun setWidthToWrapContent(view: HeartRateBoxView) {
            val params = view.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams = params
        }

        /**
         * Touches views directly, so it must run on the main thread; setStateToInfoIconLoader
         * posts it there. INITIAL leaves both the icon and the loader as they are.
         */
        fun applyClubSharingState(state: ClubSharingState, view: HeartRateBoxView) {
            when (state) {
                ClubSharingState.INITIAL -> Unit
                ClubSharingState.LOADING -> {
                    view.binding.infoIcon.gone()
                    view.binding.infoReplacementHeartRateReconnectingLoader.visible()
                }
                ClubSharingState.CONNECTED -> {
                    view.binding.infoIcon.gone()
                    view.binding.infoReplacementHeartRateReconnectingLoader.gone()
                }
                ClubSharingState.DISCONNECTED -> {
                    view.binding.infoIcon.visible()
                    view.binding.infoReplacementHeartRateReconnectingLoader.gone()
                }
            }
        }

        /**
         * Transitions the HeartRateBox to show the Connected Devices state, meaning that devices are connected
         * but not started yet.
         *
         * @param onRecordClicked the listener to invoke when the Record Button is clicked.
         * @param animate whether the Record Button is shown
         */
        fun showConnected(
            view: HeartRateBoxView,
            onRecordClicked: () -> Unit = {},
            animate: Boolean = true
        ) {
            if (view.visibility != View.VISIBLE || view.binding.heartRateRecordButton.isVisible) {
                // We shouldn't change the state unless the view is visible and the hold record button is not visible
                return
            }

            // Hides the sharing sections only when sharing buttons are turned on; otherwise their
            // visibility from the previous state stays.
            if (view.showSharingButtons) {
                view.binding.fitpointsLayout.gone()
                view.binding.showOnFitzoneHubSection.gone()
            }
            // Captures the current layout first, so the visibility and size changes below animate
            // instead of jumping.
            view.animateLayoutChange()
            view.binding.heartRateIcon.setColorFilter(view.getColorValue(R.color.fg_text_secondary), PorterDuff.Mode.SRC_ATOP)
            view.binding.heartRateIcon.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_heartrate_filled))
            view.binding.heartRateTextValue.setTextColor(view.getColorValue(R.color.fg_text_secondary))
            // A null onClick clears the layout's click listener and uses the non-ripple outlined
            // drawable.
            view.setOutlinedBackground(onClick = null)
            view.setHeartRateIconSize(20)
            view.binding.heartRateConnectionLoader.gone()
            view.binding.heartRateDeviceName.gone()
            view.binding.heartRateIcon.visible()
            view.binding.heartRateTextValue.visible()
            view.binding.heartRateIndicators.gone()
            view.binding.timerTextValue.gone()

            // Without the record button the bottom padding is left unchanged.
            if (!animate) {
                return
            }

            val record = view.binding.heartRateRecordButton
            // 12 dp converted to pixels for the current density; at density 2.0 this gives 24 px.
            // It is used as bottom padding while the record button is shown.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, view.binding.heartRateLayout.resources.displayMetrics).toInt()
            view.binding.heartRateLayout.setPadding(view.binding.heartRateLayout.paddingLeft, view.binding.heartRateLayout.paddingTop, view
                .binding
                .heartRateLayout.paddingRight, px)
            record.visible()
            record.setDebouncedOnClickListener(2000) {
                onRecordClicked.invoke()
            }
        }
    }

    /**
     * Both constructors defer to init; the one taking attrs lets XML set isClubSharingEnabled.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    /**
     * Update the size of the heart rate icon (provided in dp).
     */
    private fun setHeartRateIconSize(sizeInDp: Int) {
        // Converts the dp value on every call and reassigns the params so the icon is laid out
        // again; for example, 20 dp at density 3.0 becomes 60 px in both dimensions.
        val params = binding.heartRateIcon.layoutParams
        params.height = sizeInDp.dpToPx(context)
        params.width = sizeInDp.dpToPx(context)
        binding.heartRateIcon.layoutParams = params
    }

    /**
     * Animates the record button, or stops its animation when not recording and not animating.
     * When animating the buttons are set to non-clickable.
     */
    fun setButtonAnimating(isAnimating: Boolean) {
        // Only the "not recording and not animating" case stops the loader: it calls stopLoading
        // if it is loading, otherwise reset, and then re-enables the switcher and info icon. Any
        // other input starts loading and disables them.
        if (!isRecording && !isAnimating) {
            with(binding.heartRateRecordButton) {
                if (isLoading) {
                    stopLoading()
                } else {
                    reset()
                }
            }
            setInteractive(true)
        } else {
            // startLoading is posted to the button's message queue, so it runs on a later
            // main-loop pass than the setInteractive(false) below.
            binding.heartRateRecordButton.post(Runnable {
                binding.heartRateRecordButton.startLoading()
            })
            setInteractive(false)
        }
    }

    /**
     * Sets the checked state of the HeartRateBox & Button while keeping the listener
     */
    @Suppress("unused")
    fun setCheckedSilently(isChecked: Boolean) {
        // An unchanged state returns before the listener is detached.
        if (binding.fitzoneHubSwitcher.isChecked == isChecked) {
            return
        }

        // We disable the listener while updating the checked state
        binding.fitzoneHubSwitcher.setOnClickListener(null)
        binding.fitzoneHubSwitcher.isChecked = isChecked
        // Reattaches the same clickListener instance that init installed.
        binding.fitzoneHubSwitcher.setOnClickListener(clickListener)
    }

    /**
     * Animated the layout change caused by an operation such as visibility changes
     */
    fun animateLayoutChange() {
        val transition = AutoTransition().apply {
            // Runs the fade and move parts of the AutoTransition at the same time instead of one
            // after another.
            ordering = TransitionSet.ORDERING_TOGETHER
        }
        // Animates only changes made to contentLayout's subtree after this call within the same
        // frame, so every caller invokes it before changing visibilities.
        TransitionManager.beginDelayedTransition(binding.contentLayout, transition)
    }

    fun setInactive() {
        // isActive is set before the background swap and colour changes, so later
        // getBackgroundResId calls return light variants.
        isActive = false
        updateBackgroundForTheme(false)
        binding.heartRateTextValue.setTextColor(ContextCompat.getColor(context, R.color.fg_text_primary))
        binding.timerTextValue.setTextColor(ContextCompat.getColor(context, R.color.fg_text_primary))
    }

    fun setActive() {
        // Mirror of setInactive: dark background variants and white text for the value and the
        // timer.
        isActive = true
        updateBackgroundForTheme(true)
        binding.heartRateTextValue.setTextColor(ContextCompat.getColor(context, R.color.white))
        binding.timerTextValue.setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    fun getBackgroundResId(bg: BackgroundOption): Int {
        // For example, FILLED while active resolves to heart_rate_box_filled_dark, and while
        // inactive to heart_rate_box_filled.
        return if (isActive) {
            bg.dark
        } else {
            bg.light
        }
    }

    fun getColorValue(@ColorRes colorRes: Int): Int {
        // A null theme resolves the colour resource without theme attribute lookup.
        return ResourcesCompat.getColor(context.resources, colorRes, null)
    }

    private fun init(attrs: AttributeSet?) {
        // Creates a component for this view and injects the @Inject fields before any listener is
        // wired.
        val merge = CommonInjector.componentFactory
            .create(HeartRateViewComponent::class, this)

        merge.inject(this)
        binding.fitzoneHubSwitcher.setOnClickListener(clickListener)

        // The icon delegates to the switcher, so it toggles the switch and reaches clickListener
        // like a direct tap.
        binding.infoIcon.setOnClickListener {
            binding.fitzoneHubSwitcher.performClick()
        }

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeartRateBoxView)

            // Reads index 0 of the HeartRateBoxView styleable, defaulting to false when the
            // attribute is absent.
            isClubSharingEnabled = typedArray.getBoolean(0, false)

            typedArray.recycle()
        }
    }

    /**
     * Covers only the switcher and the info icon; the heart-rate layout and the record button keep
     * their click handling.
     */
    fun setInteractive(isInteractive: Boolean) {
        with(binding) {
            fitzoneHubSwitcher.apply {
                isClickable = isInteractive
                isFocusable = isInteractive
            }
            infoIcon.apply {
                isClickable = isInteractive
                isFocusable = isInteractive
            }
        }
    }

    fun hasHeartRateText(): Boolean {
        // True only when the shown text parses as an integer: "72" gives true, while "--", "-" or
        // "" give false.
        return binding.heartRateTextValue.text.toString().toIntOrNull() != null
    }

    /**
     * Keeps showing demo values, updating them every second
     */
    suspend fun keepShowingDemoValues(heartRate: Int, counter: Int) {
        // The counter is capped at 5999 seconds for the timer text. On even counters the given
        // heartRate is shown unchanged; on odd ones it gets a random -5..5 offset clamped to [59,
        // maxHeartRate]. For example, heartRate 120, counter 3 and offset -5 show 115.
        val duration = Duration(min(5999, counter), TimeUnit.SECONDS)
        val hr = when (counter % 2 == 0) {
            true -> heartRate
            else -> min(maxHeartRate, max(59, heartRate + (-5..5).random()))
        }

        setDurationText(String.format("%02d:%02d", duration.inMinutes(), duration.inSeconds() % 60))

        setHeartRateValue(hr)

        // The function never returns on its own; it ends when the calling coroutine is cancelled,
        // which makes this delay throw.
        delay(1000L)

        // Passes on the value just shown, so each odd-step offset builds on the previous displayed
        // value.
        keepShowingDemoValues(hr, counter + 1)
    }

    /**
     * Sets the HeartRateBox background to a filled state with the given [onClick] listener.
     * If the [onClick] listener is null a non-clickable version is shown
     */
    fun setFilledBackground(onClick: ((View) -> Unit)?) {
        // The null branch clears the click listener and uses FILLED. A listener is installed with
        // setOnClick and uses FILLED_RIPPLE, while the outlined variant uses
        // setDebouncedOnClickListener(2000) instead.
        val backgroundRes = when (onClick) {
            null -> {
                binding.heartRateLayout.setOnClickListener(null)
                getBackgroundResId(BackgroundOption.FILLED)
            }
            else -> {
                binding.heartRateLayout.setOnClick(onClick)
                getBackgroundResId(BackgroundOption.FILLED_RIPPLE)
            }
        }
        binding.contentLayout.background = ContextCompat.getDrawable(context, backgroundRes)

        // The filled box gets 4 dp elevation when inactive and none when active.
        val elevation = if (isActive) {
            0
        } else {
            4
        }
        binding.contentLayout.elevation = elevation.dpToPx(context).toFloat()
    }

    /**
     * Sets the HeartRateBox background to an outlined state with the given [onClick] listener.
     * If the [onClick] listener is null a non-clickable version is shown
     */
    fun setOutlinedBackground(onClick: ((View) -> Unit)?) {
        // Same selection as setFilledBackground but with OUTLINED and OUTLINED_RIPPLE, and
        // elevation is always cleared.
        val backgroundRes = when (onClick) {
            null -> {
                binding.heartRateLayout.setOnClickListener(null)
                getBackgroundResId(BackgroundOption.OUTLINED)
            }
            else -> {
                binding.heartRateLayout.setDebouncedOnClickListener(2000) { onClick.invoke(it) }
                getBackgroundResId(BackgroundOption.OUTLINED_RIPPLE)
            }
        }
        binding.contentLayout.background = ContextCompat.getDrawable(context, backgroundRes)
        binding.contentLayout.elevation = 0f
    }

    /**
     * Shows the info view with the given message.
     * Nothing will happen of the state is already showing a message
     */
    fun showMessage(displayMessage: String) {
        val loader = binding.heartRateConnectionLoader
        // The connection loader doubles as the marker for message mode. While it is visible a new
        // displayMessage is ignored, until showReadyState or showConnected hides the loader.
        if (loader.visibility != View.VISIBLE /* = Not showing a message yet */) {
            animateLayoutChange()

            // Visibility updates
            binding.heartRateTextTrack.gone()
            binding.heartRateIcon.gone()
            binding.heartRateTextValue.gone()
            binding.heartRateRecordButton.gone()
            binding.heartRateIndicators.gone()
            binding.timerTextValue.gone()
            setOutlinedBackground(onClick = null)
            binding.heartRateConnectionLoader.visible()
            binding.heartRateDeviceName.visible()

            // Text updates
            binding.heartRateDeviceName.text = displayMessage

            // Size updates
            setHeartRateIconSize(20)
            // Resets the value text to "--" at the text_h4 size and a 44 dp width; showActiveState
            // later switches it to 30 sp and 62 dp.
            binding.heartRateTextValue.text = "--"
            binding.heartRateTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.text_h4).toFloat())
            binding.heartRateTextValue.updateLayoutParams<ViewGroup.LayoutParams> {
                width = 44.dpToPx(context)
            }

            // Makes the whole box visible, which showConnected requires before it will change
            // state.
            visible()
        }
    }

    /**
     * Returns the HeartRateBox back to the initial state, which shows everything as ready and clicked
     */
    fun showReadyState(color: Int, onStarted: () -> Unit) {
        // Cleared first so the setButtonAnimating(false) call below actually stops the loader
        // instead of restarting it.
        isRecording = false
        setButtonAnimating(isAnimating = false)

        binding.fitpointsLayout.gone()
        binding.showOnFitzoneHubSection.gone()
        // Posted, so the listener hears onStopped on a later main-loop pass, after these view
        // changes.
        post {
            listener?.onStopped()
        }

        animateLayoutChange()
        binding.heartRateIcon.visible()
        binding.heartRateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heartrate))
        // The given colour tints the outline icon; later states replace the tint with their own.
        binding.heartRateIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        binding.heartRateTextTrack.visible()
        binding.heartRateTextValue.gone()
        binding.heartRateRecordButton.gone()
        binding.heartRateIndicators.gone()
        binding.heartRateReconnectingLoader.invisible()
        binding.heartRateConnectionLoader.gone()
        binding.heartRateDeviceName.gone()
        binding.timerTextValue.gone()

        setHeartRateIconSize(20)

        // The outlined ripple background becomes the start control: a tap runs onStarted.
        setOutlinedBackground {
            onStarted()
        }
    }

    /**
     * Shows the club sharing icon which can be static or loading
     */
    fun setStateToInfoIconLoader(clubSharingState: ClubSharingState) {
        // Posting to the main looper lets callers on any thread use this, since
        // applyClubSharingState changes views.
        Handler(Looper.getMainLooper()).post {
            applyClubSharingState(clubSharingState, this)
        }
    }

    /**
     * Shows the HeartRateBox in a loading state.
     */
    fun showLoadingState() {
        animateLayoutChange()
        // A null listener gives the non-clickable filled background.
        setFilledBackground(null)

        // Render the text as disabled or inactive color as this state is an inbetween state
        binding.heartRateTextValue.setTextColor(getColorValue(R.color.fg_text_secondary))
        binding.timerTextValue.setTextColor(getColorValue(R.color.fg_text_secondary))

        // Push up the loader on top
        binding.heartRateReconnectingLoader.visible()
        // invisible rather than gone keeps the icon's space, so the reconnecting loader takes its
        // place without shifting the layout.
        binding.heartRateIcon.invisible()
        // Greys every indicator, but only if the indicators are already visible.
        updateZoneIndicators(null)
        // Starts the record-button loader and disables the switcher and info icon.
        setButtonAnimating(isAnimating = true)
    }

    /**
     * Shows the HeartRateBox in an active state.
     */
    fun showActiveState(onClick: ((View) -> Unit)?) {
        // Animates the enlarged value and icon (30 sp and 62 dp text, 26 dp icon) plus the section
        // visibilities below as a single transition.
        animateLayoutChange()

        binding.heartRateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heartrate_filled))
        binding.heartRateTextValue.visible()
        binding.heartRateTextValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        binding.heartRateTextValue.updateLayoutParams<ViewGroup.LayoutParams> {
            width = 62.dpToPx(context)
        }
        setHeartRateIconSize(26)
        setFilledBackground(onClick)

        if (showSharingButtons) {
            binding.fitpointsLayout.gone()
            binding.showOnFitzoneHubSection.gone()
        } else {
            // Here we configure the buttons based on the settings of the user
            // We use the cached flag values if available
            val isFitzoneEnabled = cachedFitzoneEnabled ?: ClubFeatures.isFitzoneEnabled()
            val isFitPointsEnabled = cachedFitPointsEnabled ?: ClubFeatures.isFitPointsEnabled()

            if (!isClubSharingEnabled) {
                // Club sharing is not enabled for this view
                binding.fitpointsLayout.gone()
                binding.showOnFitzoneHubSection.gone()
                post {
                    listener?.onStopped()
                }
            } else {
                // Having no primary club is checked before the feature flags, so such a user
                // always sees fitpoints and onStarted. With a primary club, fitpoints enabled and
                // fitzone disabled, only fitpoints shows and onStarted is posted; with both flags
                // disabled, onStopped is posted.
                if (!UserDetails.hasPrimaryClub()) {
                    // User is not in a club so we enable the activity
                    binding.fitpointsLayout.visible()
                    binding.showOnFitzoneHubSection.gone()
                    post {
                        listener?.onStarted()
                    }
                } else if (isFitPointsEnabled && isFitzoneEnabled) {
                    // We show both
                    binding.fitpointsLayout.visible()
                    binding.showOnFitzoneHubSection.visible()
                    post {
                        listener?.onStarted()
                    }
                } else if (isFitPointsEnabled) {
                    // We show fitpoints activity only
                    binding.fitpointsLayout.visible()
                    binding.showOnFitzoneHubSection.gone()
                    post {
                        listener?.onStarted()
                    }
                } else if (isFitzoneEnabled) {
                    // We show fitzone activity only
                    binding.fitpointsLayout.gone()
                    binding.showOnFitzoneHubSection.visible()
                    post {
                        listener?.onStarted()
                    }
                } else {
                    // Disabled
                    binding.fitpointsLayout.gone()
                    binding.showOnFitzoneHubSection.gone()
                    post {
                        listener?.onStopped()
                    }
                }
            }
        }

        // These visibility changes run for every branch above. The timer is only ever shown here,
        // never hidden.
        binding.heartRateRecordButton.gone()
        binding.heartRateTextTrack.gone()
        binding.heartRateIndicators.visible()
        if (showDuration) {
            binding.timerTextValue.visible()
        }
        binding.heartRateReconnectingLoader.invisible()
    }

    /**
     * Swaps the background of the HeartRateBox to its dark or light variant
     */
    fun updateBackgroundForTheme(isDark: Boolean) {

        // Find the background resource id from all resource ids and check if
        // the view already uses it
        val currentDrawable = binding.contentLayout.background
        // Stays null when nothing matches, and the current background is then kept.
        var newBackground: Drawable? = null
        // Every option is checked and a later match overwrites an earlier one. OUTLINED has the
        // same light and dark drawable, so its check compares the same image either way.
        for (bg in BackgroundOption.values()) {
            val previousBackgroundDrawableRes = if (isDark) bg.light else bg.dark
            val previousBackgroundDrawable = ContextCompat.getDrawable(context, previousBackgroundDrawableRes)!!
            val previousBackgroundBitmap = previousBackgroundDrawable.toBitmap(100, 100)

            val backgroundBitmap = currentDrawable!!.toBitmap(100, 100)
            // Renders both drawables at 100x100 and compares their JPEG bytes, matching on the
            // pixels that were drawn. For example, a light FILLED background with isDark true
            // matches FILLED and becomes heart_rate_box_filled_dark.
            if (backgroundBitmap != null &&
                previousBackgroundBitmap.width == backgroundBitmap.width &&
                previousBackgroundBitmap.height == backgroundBitmap.height &&
                Arrays.equals(previousBackgroundBitmap.toJpegBytes(), backgroundBitmap.toJpegBytes())) {

                // Background is loaded using this option's drawable,
                // so we use the same option's drawable for the new theme
                val bgDrawableResId = if (isDark) {
                    bg.dark
                } else {
                    bg.light
                }

                newBackground = ContextCompat.getDrawable(context, bgDrawableResId)!!
            }
        }

        // Only a matched option changes the background.
        if (newBackground != null) {
            binding.contentLayout.background = newBackground
        }
    }

    fun setCountText(count: Int) {
        // Counts below 1000 are shown as plain digits; for example, 999 gives "999".
        val countString = if (count < 1000) {
            count.toString()
        } else {
            // The grouping separator is forced to '.' whatever the default locale uses: 12345
            // gives "12.345" and 1234567 gives "1.234.567".
            val decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault()).apply {
                groupingSeparator = '.'
            }
            val formatter = DecimalFormat("#,###", decimalFormatSymbols)
            formatter.format(count)
        }

        binding.fitpointsValue.text = countString
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the dash placeholder with the view; the next missing reading starts it again.
        isActivating = false
    }

    fun setHeartRateValue(intBeatsPerMinute: Int) {
        // Only positive readings are classified and logged; zero or negative readings give a null
        // zone, which starts the dash placeholder.
        val zone: HeartRateZone? = if (intBeatsPerMinute > 0) {
            val heartRateZone = HeartRateZone.fromHeartRate(intBeatsPerMinute, maxHeartRate)
            Logger.log("BPM: $intBeatsPerMinute | ${heartRateZone.name}")
            heartRateZone
        } else {
            null
        }
        val writer: suspend () -> Unit

        when (zone) {
            null -> {
                // If a loop is already running, the flag makes this call skip starting another.
                if (!isActivating) {
                    isActivating = true

                    // The placeholder animation cycles "", "-", "--" every 250 ms. It runs until a
                    // real reading or the view's removal from the window clears isActivating, or
                    // heartRateText stops being visible. The
                    // isActivating guard keeps repeated zero readings from starting several loops
                    // that would write into the same TextView.
                    writer = {
                        binding.heartRateTextValue.text = ""

                        while (isActivating && binding.heartRateTextValue.visibility == View.VISIBLE) {
                            // Each tick steps the text "" to "-" to "--" and back to "", every 250
                            // ms.
                            if (binding.heartRateTextValue.text.length >= 2) {
                                binding.heartRateTextValue.text = ""
                            } else {
                                val bpmWithDash = binding.heartRateTextValue.text.toString() + "-"
                                binding.heartRateTextValue.text = bpmWithDash
                            }

                            delay(250L)
                        }
                    }

                    // The coroutine has its own scope on the main thread, so only the loop's own
                    // checks end it.
                    CoroutineScope(Dispatchers.Main).launch {
                        writer()
                    }
                }
            }
            else -> {
                // Clearing the flag makes a running loop exit after its current delay without
                // writing again, so this value stays.
                isActivating = false
                binding.heartRateTextValue.text = intBeatsPerMinute.toString()
            }
        }

        val colorRes: Int
        val textColorRes: Int
        // Zone colours apply only when the indicators are visible and a zone exists; otherwise the
        // icon and both texts are greyed. For example, during loading with a null zone everything
        // is secondary.
        if (binding.heartRateIndicators.visibility == View.VISIBLE && zone != null) {
            colorRes = zone.colorResId
            textColorRes = if (isActive) {
                R.color.white
            } else {
                R.color.fg_text_primary
            }
        } else {
            colorRes = R.color.fg_text_secondary
            textColorRes = R.color.fg_text_secondary
        }

        binding.heartRateTextValue.setTextColor(getColorValue(textColorRes))
        binding.timerTextValue.setTextColor(getColorValue(textColorRes))
        val heartrateColor = getColorValue(colorRes)
        binding.heartRateIcon.setColorFilter(heartrateColor, PorterDuff.Mode.SRC_ATOP)
        // The icon is made visible on every reading, including after showLoadingState hid it.
        binding.heartRateIcon.visible()

        updateZoneIndicators(zone)
    }

    fun setDurationText(durationFormatted: String) {
        val spannable = SpannableString(durationFormatted)
        // The whole timer string uses a monospace span, so digit widths stay fixed as it ticks.
        // EXCLUSIVE_INCLUSIVE extends the span to text appended at its end.
        val typefaceSpan = TypefaceSpan("monospace")
        val spanFlag = Spannable.SPAN_EXCLUSIVE_INCLUSIVE

        spannable.setSpan(typefaceSpan, 0, spannable.length, spanFlag)
        binding.timerTextValue.text = spannable
    }

    fun updateZoneIndicators(zone: HeartRateZone?) {
        // Does nothing while the indicators are hidden, so the grey-out in showLoadingState only
        // works when they are visible.
        if (binding.heartRateIndicators.visibility == View.VISIBLE) {
            HeartRateZone.entries.forEachIndexed { index, heartRateZone ->

                val statisticId = when (zone != null && heartRateZone.rangeStart <= (zone.rangeStart) && zone != HeartRateZone.REST) {
                    true -> {
                        ContextCompat.getColor(context, heartRateZone.colorResId)
                    }
                    else -> {
                        disabledColor
                    }
                }

                // The first zone has no indicator view
                if (index - 1 >= 0) {
                    heartRateZoneViews[index - 1].setColorFilter(statisticId, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
    }
}
