/*
 * Shows a gym check-in QR code whose content and refresh behaviour depend on the primary club's QR
 * provider. `loadData` resolves the provider from the primary club, loads the club image and then
 * calls `loadQrCodeFromProvider`. That method builds or fetches the code, sets
 * `refreshIntervalSeconds`, starts a repeating timer when that interval is positive, sizes the
 * image view and displays the code. Each timer tick calls `refreshQrCode`, which rebuilds the code
 * for the same provider. The build paths share `qrCodeProvider` and `refreshIntervalSeconds`, so
 * the provider must be set before a load.
 */
package velrato.android.qr_code_check_in.presentation.screen.presenter

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.encryption.HexUtils
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.subscribeOnNext
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.qr_code_check_in.presentation.screen.model.QrCodeGeneratorInteractor
import velrato.android.qr_code_check_in.presentation.screen.model.ResamaniaException
import velrato.android.qr_code_check_in.presentation.screen.model.ResamaniaQrData
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.pro.duplex.R

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import org.json.JSONObject

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import kotlin.math.max
import kotlin.math.min

class QrCodeGeneratorPresenter @Inject constructor() : ScreenPresenter() {

    class QrCodeGenerationException(message: String) : Exception(message)

    @Inject
    @JvmField
    var cryptLib: CryptLib? = null

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var qrCodeGeneratorInteractor: QrCodeGeneratorInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Stays VIRTUAGYM until `loadData` replaces it with the primary club's provider, or the
     * default when the club has none.
     */
    private var qrCodeProvider = QrCodeProvider.VIRTUAGYM

    lateinit var view: QrCodeGeneratorActivity

    /**
     * Written by the provider branch of `loadQrCodeFromProvider` before the timer check; a value
     * of zero or below starts no timer.
     */
    private var refreshIntervalSeconds: Long = 0L

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Holds the refresh timer subscriptions that `loadQrCodeFromProvider` starts.
     */
    val subscriptions = CompositeSubscription()

    interface View

    /**
     * The Resamania branch also returns a screen-size percentage; the other branches return null,
     * so the size falls back to the intent extra.
     */
    private suspend fun loadQrCodeFromProvider() {
        val (qrCode, resamaniaQrSize) = when (qrCodeProvider) {
            QrCodeProvider.VIRTUAGYM -> {
                refreshIntervalSeconds = REFRESH_INTERVAL_VIRTUAGYM_SECONDS
                Pair(buildVirtuagymQrCode(), null)
            }
            QrCodeProvider.RESAMANIA -> loadResamaniaQrCode()
            else -> Pair(requestExternalQrCode(), null)
        }

        // A null code means the builder already showed or logged an error, so no timer starts and
        // the loader is not hidden here.
        qrCode?.let {
            if (qrCodeProvider == QrCodeProvider.RESAMANIA) {
                view.binding.qrCodeErrorTextView.text = view.resources.getString(R.string.resamania_qr_explainer)
            }

            if (refreshIntervalSeconds > 0L) {
                // The first tick comes one full interval after the code is shown, and ticks repeat
                // at that period; later changes to `refreshIntervalSeconds` do not change this
                // timer.
                subscriptions.add(Observable.interval(refreshIntervalSeconds,
                        refreshIntervalSeconds,
                        TimeUnit.SECONDS,
                        Schedulers.computation()
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeOnNext(QrCodeRefreshTimerSubscription(this))
                )
            }

            // Clamped to 20..80, so a size of 120 becomes 80 and a size of 10 becomes 20.
            var qrCodeScreenPercent = resamaniaQrSize ?: view.intent.getIntExtra("qr_code_size", DEFAULT_QR_CODE_PERCENT)
            qrCodeScreenPercent = max(qrCodeScreenPercent, MIN_QR_CODE_PERCENT)
            qrCodeScreenPercent = min(qrCodeScreenPercent, DEFAULT_QR_CODE_PERCENT)
            val windowWidth: Int
            // API 30 and above read the window bounds; older versions fall back to the default
            // display metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowWidth = view.windowManager.currentWindowMetrics.bounds.width()
            } else {
                val metrics = DisplayMetrics()
                (view.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
                windowWidth = metrics.widthPixels

            }
            // The width is divided by 100 before multiplying, e.g. a 1080 px window at 80 % gives
            // 10 * 80 = 800 px, used for both sides.
            val qrCodeSizePixels: Int = (windowWidth.div(100)).times(qrCodeScreenPercent)
            val layoutParams = view.binding.qrCodeImageView.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = qrCodeSizePixels
            layoutParams.height = qrCodeSizePixels
            view.binding.qrCodeImageView.layoutParams = layoutParams
            view.showQrCode(it)
            view.hideLoader()
        }
    }

    /**
     * Rebuilds only the code for the current provider, with no resizing or new timer. Resamania
     * here re-signs the stored data without a network request.
     */
    internal suspend fun refreshQrCode() {
        when (qrCodeProvider) {
            QrCodeProvider.VIRTUAGYM -> buildVirtuagymQrCode()
            QrCodeProvider.RESAMANIA -> buildResamaniaQrCode()
            else -> requestExternalQrCode()
        }?.let { view.showQrCode(it) }
    }

    /**
     * Returns the provider's code on a successful response and null in every other case, after
     * showing an error.
     */
    private suspend fun requestExternalQrCode(): String? {
        try {
            val result = qrCodeGeneratorInteractor.getQrCode()
            result?.let {
                if (it.isSuccessful) {
                    it.body()!!.run {
                        // The interval runs until shortly before expiry, e.g. valid until 1000 s
                        // with now at 900 s gives 1000 - 900 - 10 = 90 s.
                        valid_until_timestamp?.let { validUntil ->
                            refreshIntervalSeconds =
                                validUntil.toLong() - Timestamp.Factory.now().getSeconds() - QR_CODE_REFRESH_SAFETY_BUFFER_SECONDS
                        }
                        return qr_code
                    }
                }
                // Reached only for unsuccessful responses, because the success branch returns.
                handleExternalQrError(it.errorBody())
            } ?: run {
                // A null result from the interactor gets the generic message.
                view.showError(resourceRetriever.getString(R.string.unable_to_create_qr_code))
            }
        } catch (throwable: Exception) {
            // Any exception from the request or body handling is logged and shown as the generic
            // error.
            Logger.logException(QrCodeGenerationException("External QR code request crashed: " +
                    "${throwable}"))
            view.showError(resourceRetriever.getString(R.string.unable_to_create_qr_code))
        }
        return null
    }

    /**
     * Shows the `message` field of the JSON error body. A missing body, unparsable JSON or a
     * missing field falls back to the generic text.
     */
    private fun handleExternalQrError(errorBody: ResponseBody?) {
        val errorMessage = try {
            val errorBodyObject = JSONObject(errorBody!!.string())
            errorBodyObject.getString("message")
        } catch (throwable: Exception) {
            val errorMessage = "External QR provider error could not be parsed: ${throwable}"
            Logger.logException(QrCodeGenerationException(errorMessage))
            resourceRetriever.getString(R.string.unable_to_create_qr_code)
        }
        view.showError(errorMessage)

        // Logged in every case, whether the parsed message or the fallback was shown.
        val errorMessageToShow = "External QR provider error showm: ${errorMessage}"
        Logger.logException(QrCodeGenerationException(errorMessageToShow))
    }

    /**
     * Returns null and shows an error when `cryptLib` is not injected.
     */
    private fun buildVirtuagymQrCode(): String? {
        val prefs = VelratoAppBase.prefs
        val memberId = prefs.preferences.getLong("member.member_id", 0L)
        // The intent extra picks the club member id over the external member id.
        var memberExternalId: String?
        if (view.intent.getBooleanExtra("use_club_member_id", false)) {
            memberExternalId = prefs.getStringOrDefault("member.club_member_id", "")
        } else {
            memberExternalId = prefs.getStringOrDefault("member.external_member_id", "")
        }
        // The stored device-to-server offset is subtracted so the timestamp follows server time.
        val timeOffset = prefs.preferences.getLong("device_server_time_offset_seconds", 0L)
        val qrJson = JSONObject().apply {
            put("timestamp", Timestamp.Factory.now().getSeconds() - timeOffset)
            put("vg_member_id", memberId)
            putOpt("club_member_id", memberExternalId)
        }

        var result: String? = null
        // The encryption key is computed from the superclub id when it is positive, otherwise from
        // the club id.
        cryptLib?.let {
            result = "vg_checkin_qr=${
                it.encrypt(qrJson.toString(), (UserDetails.getSuperclubId().takeIf { id ->
                    id > 0 } ?: UserDetails.getClubId()).run { (65 + this) * 754 * this + 9476221 }.toString())}"
        } ?: run {
            // Error is shown and logged, and `result` stays null.
            view.showError(resourceRetriever.getString(R.string.unable_to_create_qr_code))
            Logger.logException(QrCodeGenerationException("Virtuagym QR code enryptor is null"))
        }

        return result
    }

    /**
     * Builds the signed QR1 payload from the Resamania identificator and badge number.
     */
    private fun buildResamaniaQrCode(): String? {
        // Both values come from the interactor's stored cache filled by
        // `requestResamaniaInformation`.
        val clubId = qrCodeGeneratorInteractor.resamaniaIdentificator
        val badgeNumber = qrCodeGeneratorInteractor.resamaniaBadgeNumber
        // Null or blank data only logs; the caller gets null and shows nothing.
        if (clubId.isNullOrBlank() || badgeNumber.isNullOrBlank()) {
            Logger.logException(ResamaniaException("resamaniaIdentificator or resamaniaBadgeNumber is empty. " +
                    "qrCodeGeneratorInteractor.resamaniaIdentificator: " +
                    "${qrCodeGeneratorInteractor.resamaniaIdentificator}, " +
                    "qrCodeGeneratorInteractor.resamaniaBadgeNumber is blank: " +
                    qrCodeGeneratorInteractor.resamaniaBadgeNumber.isNullOrBlank()))
            return null
        }
        val prefs = VelratoAppBase.prefs
        val prefTimeOffset = prefs.preferences.getLong("device_server_time_offset_seconds",
                0)

        // Server-adjusted seconds, signed together with the version and identificator.
        val timestamp = Timestamp.Factory.now().getSeconds() - prefTimeOffset
        val version = "QR1"
        val valueToSign = "$version+$timestamp+$clubId"
        // The badge number is the HMAC key and never goes into the JSON.
        val hmacSecretKey = SecretKeySpec(badgeNumber.toByteArray(), "HmacSHA256")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(hmacSecretKey)
        val hmacValue = mac.doFinal(valueToSign.toByteArray())
        // Only the first six hex characters of the HMAC, lowercased, are kept as the signature.
        val sg = HexUtils.bytesToHex(hmacValue).subSequence(0, 6).toString().lowercase(Locale.ROOT)
        val qrJson = JSONObject().apply {
            put("id", clubId)
            put("sg", sg)
            put("t", timestamp)
            put("v", version)
        }
        return qrJson.toString()
    }

    /**
     * Makes sure the cached Resamania data exists and is fresh enough, builds the code, and
     * returns it with the QR screen percentage.
     */
    private suspend fun loadResamaniaQrCode(): Pair<String?, Int?> {
        refreshIntervalSeconds = REFRESH_INTERVAL_RESAMANIA_SECONDS

        // Clear the cached Resamania data when the cache minimum timestamp lies after the
        // last Resamania sync but not in the future.
        val prefs = VelratoAppBase.prefs
        // A stored value of 0 means no cache minimum, so this check is skipped.
        if (prefs.preferences.getLong("primary_club.qr_code_cache_min_timestamp", 0) > 0) {
            val clubQrCodeCacheMinimumTimestamp = Timestamp.Factory.fromMillis(prefs.preferences.getLong(
                "primary_club.qr_code_cache_min_timestamp",
                0))
            if ( clubQrCodeCacheMinimumTimestamp.isAfter(
                    CommonSyncTimestampTracker.getLastSyncTimestamp(
                        CommonSyncTimestampTracker.Options.RESAMANIA_INFORMATION))
                && false == clubQrCodeCacheMinimumTimestamp.isAfter(Timestamp.Factory.now())) {
                Logger.log("External QR provider now clearing cache because of QR_CODE_CACHE_MIN_TIMESTAMP")
                qrCodeGeneratorInteractor.setResamaniaIdentificator(null)
                qrCodeGeneratorInteractor.setResamaniaBadgeNumber(null)
            }
        }

        // Request QR information the first time, when there are no values available yet.
        val resamaniaIdentificatorSize = qrCodeGeneratorInteractor.resamaniaIdentificator?.isBlank() != false
        // Null and blank both count as missing.
        val resamaniaBadgeNumberSize = qrCodeGeneratorInteractor.resamaniaBadgeNumber?.isBlank() != false
        val resamaniaQrDataMissing = resamaniaIdentificatorSize || resamaniaBadgeNumberSize
        // Missing data always forces a request.
        var resamaniaClubBadgeNeedRefresh = resamaniaQrDataMissing
        // Request QR data every 30 days.
        val providerResamaniaFeatureFlag = QrCodeProvider.fromName(
            prefs.getStringOrDefault("feature.qr_code_provider",
                QrCodeProvider.getDefault().technicalName))
        // The 30-day age check applies only when the feature flag itself names Resamania.
        if (QrCodeProvider.RESAMANIA == providerResamaniaFeatureFlag) {
            val clubBadgeInformationGeneratedTimestamp = CommonSyncTimestampTracker.getLastSyncTimestamp(
                CommonSyncTimestampTracker.Options.RESAMANIA_INFORMATION)
            resamaniaClubBadgeNeedRefresh = resamaniaClubBadgeNeedRefresh ||
                clubBadgeInformationGeneratedTimestamp.daysBetween(Timestamp.Factory.now()) >= 30
        }
        // Errors are shown to the user only when data is missing; a refresh of existing data fails
        // silently.
        if (resamaniaClubBadgeNeedRefresh) {
            requestResamaniaInformation(resamaniaQrDataMissing)
        }

        // Built from whatever data is now stored, so a failed refresh still uses the older values.
        val qrcode = buildResamaniaQrCode()

        // The per-user size wins; when it is absent, the club setting is used, or 40 when that is
        // absent too.
        val storedQrSize = prefs.getInt("${qrCodeGeneratorInteractor.userId}resamania_qr_size", -1)
        val qrSize = if (storedQrSize == -1) prefs.getInt("primary_club.resamania_qr_size", 40) else storedQrSize

        return Pair(qrcode, qrSize)
    }

    /**
     * Request [ResamaniaQrData] from [QrCodeGeneratorInteractor] and store results.
     *
     * @param showErrorToUser Show an error to the user if problems occures during the Qr
     * information request.
     */
    private suspend fun requestResamaniaInformation(showErrorToUser: Boolean) {
        // The response carries either an error message or the identificator, badge number and
        // width.
        val resamaniaClubResponse = qrCodeGeneratorInteractor.getResamaniaQrData()
        val errorMessage = resamaniaClubResponse.errorMessage
        if (errorMessage != null) {
            // Handle exception met during QR information request.
            if (false == showErrorToUser) {
                // Existing QR data stays in use, so the error is only logged.
                Logger.logException(ResamaniaException("Error while refreshing Qr data: ${errorMessage}"))
            } else {
                Logger.logException(ResamaniaException("Showing error to user: " +
                        errorMessage))
                view.showError(errorMessage)
            }
        } else {
            // Only a response without an error overwrites the cache, so a failure keeps the old
            // values.
            qrCodeGeneratorInteractor.setResamaniaIdentificator(resamaniaClubResponse.resamaniaIdentificator)
            qrCodeGeneratorInteractor.setResamaniaBadgeNumber(resamaniaClubResponse.resamaniaBadgeNumber)
            // The width is stored per user under the key `loadResamaniaQrCode` reads, defaulting
            // to 40.
            VelratoAppBase.prefs.putInt(resamaniaClubResponse.widthPercentage ?: 40,
                "${qrCodeGeneratorInteractor.userId}resamania_qr_size")
        }
    }

    /**
     * Re-runs the full load, including the provider-specific interval and timer start.
     */
    fun onErrorRetryClicked() {
        presenterScope.launch {
            view.showLoader()
            loadQrCodeFromProvider()
        }
    }

    /**
     * Screen tracking runs right away, without waiting for the coroutine.
     */
    fun loadData() {
        view.showLoader()

        presenterScope.launch {
            clubRepository.findPrimaryClubAsync()?.run {
                // Must be set before `loadQrCodeFromProvider`, which branches on it.
                this@QrCodeGeneratorPresenter.qrCodeProvider = qrCodeProvider ?: QrCodeProvider.getDefault()

                withContext(Dispatchers.Main) {
                    // A non-empty logo URL takes priority over the header image, and an empty
                    // string is used when neither is set.
                    var imageUrl = headerImageUrl ?: ""
                    if (!TextUtils.isEmpty(logoUrl)) {
                        imageUrl = logoUrl!!
                    }
                    view.imageLoader.load(imageUrl).into(view.binding.clubImageView)
                }

                loadQrCodeFromProvider()
            } ?: run {
                // Without a primary club nothing loads and the loader stays visible.
                return@launch
            }
        }

        analyticsInteractor.trackScreen(AnalyticsScreen.QR_GENERATOR)
    }

    companion object {
        /**
         * Periods in seconds for the timer-driven providers; the external provider derives its own
         * period from the response.
         */
        private const val REFRESH_INTERVAL_VIRTUAGYM_SECONDS = 15L
        private const val REFRESH_INTERVAL_RESAMANIA_SECONDS = 15L
        private const val QR_CODE_REFRESH_SAFETY_BUFFER_SECONDS = 10L
        private const val MIN_QR_CODE_PERCENT = 20
        public const val DEFAULT_QR_CODE_PERCENT = 80
    }
}
