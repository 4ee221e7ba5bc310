/*
 * Fetches check-in QR data for the current member from a QR-code service and caches Resamania
 * identifiers in preferences. Each network call first gets an access token through getAuthToken,
 * then sends it as "<type> <token>" along with the club id and the member id stored in
 * preferences. getResamaniaQrData turns every outcome into a ResamaniaQrData. A success fills in
 * the identifiers; otherwise it carries the server's message or a local message tagged 101 (no
 * token) or 102 (exception or unreadable error body). The badge and identificator properties read
 * a club-keyed preference and fall back to the primary-club key.
 */
package velrato.android.qr_code_check_in.presentation.screen.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.api.response.KeyCloakTokenResponse
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.qr_code_check_in.model.QrCodeApiClient
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject
import okhttp3.ResponseBody
import org.json.JSONObject

class QrCodeGeneratorInteractor @Inject constructor() {
    @Inject lateinit var userCredentialsProvider: UserCredentialsProvider
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Read once per instance. It selects both the token request variant and the QR-code base URL.
     */
    private val resamaniaEnabled by lazy {
        FlagValueProvider.isEnabled(Flag.RESAMANIA_ENABLED)
    }

    /**
     * Holds UserDetails.getClubId(), read once. It is used as the prefix of the club-keyed
     * preference keys below.
     */
    val userId: Long by lazy {
        UserDetails.getClubId()
    }

    /**
     * Built on first network use, so the base URL reflects the flag's value at that moment.
     */
    private val qrCodeApiClient: QrCodeApiClient by lazy {
        val baseUrl: String = ApiResourcesMicroservices.getBaseUrl(resamaniaEnabled, ApiResourcesMicroservices.ServiceType.QR_CODE)
        OkHttpClientFactory.createRetrofit(baseUrl).create(QrCodeApiClient::class.java)
    }

    /**
     * Never throws. A non-successful HTTP response is logged with its status code, any caught
     * Throwable is logged, and both cases return null.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun getAuthToken(): KeyCloakTokenResponse? =
        try {
            val userCredentials = userCredentialsProvider.getCredentials()
            val retrieveInteractor = AccessTokenV3RetrieveInteractor(userCredentials, resamaniaEnabled)
            val response = retrieveInteractor.retrieveToken(resourceRetriever.getResources(), null)
            // A successful response can still have a null body, and callers handle that the same
            // as no token.
            if (response.raw().isSuccessful) {
                response.body()
            } else {
                Logger.logException(ResamaniaException("Request to retrieve access token was unsuccesful, error code: ${response.raw().code}"))
                null
            }
        } catch (e: Throwable) {
            Logger.logException(e)
            null
        }

    /**
     * Returns null when no token is available. Exceptions from getExternalQrCode are not caught
     * here and reach the caller.
     */
    suspend fun getQrCode() =
        getAuthToken()?.let { token ->
            val memberId = VelratoAppBase.prefs.preferences.getLong("member.member_id", 0L)
            // The member id is 0 when "member.member_id" has never been stored.
            qrCodeApiClient.getExternalQrCode(
                token = "${token.token_type} ${token.access_token}",
                clubId = UserDetails.getClubId(),
                memberId = memberId,
            )
        }

    @Suppress("TooGenericExceptionCaught")
    suspend fun getResamaniaQrData(): ResamaniaQrData {
        // With no token, the request is never made and the result carries only the 101 message.
        val token = getAuthToken() ?: return ResamaniaQrData(errorMessage = "${resourceRetriever.getString(R.string.qr_code_error_101)} (101)")
        val memberId = VelratoAppBase.prefs.preferences.getLong("member.member_id", 0L)

        try {
            val response =
                qrCodeApiClient.getResamaniaQrCodeInformation(
                    finalToken = "${token.token_type} ${token.access_token}",
                    clubId = UserDetails.getClubId(),
                    memberId = memberId,
                    languageCode = Language.currentLocale.language,
                )
            val rawResponse = response.raw()
            val data = response.body()
            return if (rawResponse.isSuccessful) {
                // The sync timestamp is recorded only for successful responses.
                CommonSyncTimestampTracker.setLastSyncTimestamp(
                    CommonSyncTimestampTracker.Options.RESAMANIA_INFORMATION,
                    Timestamp.Factory.now(),
                )
                // An empty success body makes data!! throw, and the catch below turns that into
                // the 102 message.
                ResamaniaQrData(
                    resamaniaIdentificator = data!!.identificator_id,
                    resamaniaBadgeNumber = data.badge_number,
                    widthPercentage = data.size_requirements?.width_percentage,
                )
            } else {
                ResamaniaQrData(
                    errorMessage = parseErrorMessage(response.errorBody()),
                )
            }
        } catch (e: Exception) {
            // Any exception from the request or the mapping ends up here as the 102 message. It is
            // not logged.
            return ResamaniaQrData(errorMessage = "${resourceRetriever.getString(R.string.qr_code_error_102)} (102)")
        }
    }

    /**
     * Expects a JSON body with "error_code" and "message". For {"error_code":"E1","message":"Card
     * blocked"} it returns "Card blocked". A null body, non-JSON text or a missing key all yield
     * the 102 message. Calling string() reads the body, so it can be parsed only once.
     */
    @Suppress("TooGenericExceptionCaught")
    fun parseErrorMessage(jsonString: ResponseBody?): String {
        return try {
            val jsonObject = JSONObject(jsonString!!.string())
            val errorCode = jsonObject.getString("error_code")
            val errorMessage = jsonObject.getString("message")
            Logger.logException(ResamaniaException("API error: errorCode: $errorCode, errorMessage: $errorMessage"))
            errorMessage
        } catch (e: Exception) {
            Logger.logException(ResamaniaException("Exception in parsing error result: ${e.message}"))
            "${resourceRetriever.getString(R.string.qr_code_error_102)} (102)"
        }
    }

    // Falls back to the value stored for the primary club.
    val resamaniaBadgeNumber: String?
        get() = VelratoAppBase.prefs.getString("${userId}resamania_badge_number")
            ?: VelratoAppBase.prefs.getString("primary_club.resamania_badge_number")

    // Falls back to the value stored for the primary club.
    val resamaniaIdentificator: String?
        get() = VelratoAppBase.prefs.getString("${userId}resamania_identificator")
            ?: VelratoAppBase.prefs.getString("primary_club.resamania_identificator")

    /**
     * A non-null value writes only the club-keyed entry. Null removes both keys, so the getter
     * cannot fall back to an old primary-club value.
     */
    fun setResamaniaBadgeNumber(value: String?) {
        if (value == null) {
            VelratoAppBase.prefs.removePreference("${userId.toLong()}resamania_badge_number")
            VelratoAppBase.prefs.removePreference("primary_club.resamania_badge_number")
        } else {
            VelratoAppBase.prefs.putString("${userId.toLong()}resamania_badge_number", value)
        }
    }

    /**
     * Same write and clear rules as setResamaniaBadgeNumber, applied to the identificator keys.
     */
    fun setResamaniaIdentificator(value: String?) {
        if (value == null) {
            VelratoAppBase.prefs.removePreference("${userId.toLong()}resamania_identificator")
            VelratoAppBase.prefs.removePreference("primary_club.resamania_identificator")
        } else {
            VelratoAppBase.prefs.putString("${userId.toLong()}resamania_identificator", value)
        }
    }
}
