package velrato.android.networking.factory

import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import velrato.android.common.domain.util.MoshiInstance
import java.util.concurrent.TimeUnit

/**
 * The OkHttp and Retrofit settings every client of the app starts from.
 */
object OkHttpClientFactory {

    /**
     * The same limit applies to connecting, reading and writing; a stall longer than 30 seconds in
     * any one of them fails the call.
     */
    private const val TIMEOUT_SECONDS = 30L

    /**
     * Returns a builder, not a client, so callers can add their interceptors before building.
     */
    fun createOkHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)

    fun getConverter(): Converter.Factory = MoshiConverterFactory.create(MoshiInstance.moshi)

    /**
     * A client without the app's interceptors, for servers that take no user authentication.
     */
    fun createRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .client(createOkHttpClientBuilder().build())
        .addConverterFactory(getConverter())
        .baseUrl(baseUrl)
        .build()
}
