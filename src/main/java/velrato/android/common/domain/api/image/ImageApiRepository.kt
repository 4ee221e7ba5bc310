/*
 * Turns a bitmap into JPEG bytes, Base64-encodes them and posts them as JSON to the image endpoint
 * through an authenticated, versioned Retrofit client. uploadImage wraps the outcome in ApiResult,
 * so callers get an Error value rather than an exception.
 */
package velrato.android.common.domain.api.image

import android.graphics.Bitmap
import android.util.Base64
import retrofit2.http.Body
import retrofit2.http.POST
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.api.ApiResult
import java.io.ByteArrayOutputStream
import javax.inject.Inject

/**
 * Uploads pictures to the platform's image store; the answer names the file it was stored under.
 */
class ImageApiRepository @Inject constructor() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Suppress("TooGenericExceptionCaught")
    suspend fun uploadImage(bitmap: Bitmap): ApiResult<ImageUploadResponse> = try {
        // Compresses at quality 90 of 100, and the in-memory stream grows to hold the bytes.
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val client = retrofitApiClient.getRetrofitClientAuthVersioned().create(ImageApiClient::class.java)
        // NO_WRAP keeps the Base64 text on one line, without the newline that is otherwise added
        // every 76 characters.
        ApiResult.Success(client.uploadImage(ImageUploadRequest(Base64.encodeToString(jpeg, Base64.NO_WRAP))))
    } catch (e: Exception) {
        ApiResult.Error(e)
    }

    interface ImageApiClient {
        @POST("v1/image")
        suspend fun uploadImage(@Body request: ImageUploadRequest): ImageUploadResponse
    }

    class ImageUploadRequest(val image: String)

    class ImageUploadResponse(val result: Result) {
        class Result(val filename: String?)
    }
}
