/*
 * Shared top-level helpers for number and text formatting, bitmap decoding and encoding, parallel
 * mapping, reading Retrofit responses, turning cursors and JSON models into models, and observing
 * WorkManager state. Each parallel helper wraps its work in runBlocking and starts one async per
 * element, so the calling thread waits until every element has finished. mapJsonModels builds on
 * mapNotNullParallel. The body-mapping response helpers log failures and return null or an empty
 * list instead of throwing. The cursor helpers read the cursor to its end and then close it.
 */
@file:JvmName("ExtensionsUtils")
@file:JvmMultifileClass

package velrato.android.common.extensions

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import velrato.android.common.data.LifecycleWorkStateObserver
import velrato.android.common.data.Language
import velrato.android.common.data.Mapper
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.data.api.jsonModel.InvalidJsonModelException
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.branding.AccentColor
import velrato.android.logging.Logger
import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.virtuagym.pro.duplex.R
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import retrofit2.Response

/**
 * 50f gives 0.5f; a NaN or infinite input gives 0f instead of passing on a non-finite fraction.
 */
fun percentToFraction(percent: Float): Float
        = (percent / 100f).takeIf { !it.isNaN() && !it.isInfinite()} ?: 0f

/**
 * 25 gives 0.25f.
 */
fun intPercentToFraction(percent: Int): Float
        = (percent / 100f).takeIf { !it.isNaN() && !it.isInfinite()} ?: 0f

/**
 * Compresses at full quality into memory; `use` closes the stream once the bytes are taken.
 */
fun Bitmap.toJpegBytes(): ByteArray = ByteArrayOutputStream().use { stream ->
    compress(Bitmap.CompressFormat.JPEG, 100, stream)
    stream.toByteArray()
}

/**
 * Only a lowercase first character is changed, using the default locale: "abc" gives "Abc", while
 * "" and "Abc" stay as they are.
 */
fun String.capitalize() = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

@Deprecated("")
fun linkifyUrls(
    text: String?,
    context: Context,
    accentColor: AccentColor
): SpannableString {
    // Null or empty text gives an empty span with nothing clickable.
    return if (text == "" || text == null) {
        SpannableString("")
    } else {
        val spannedString = SpannableString(text)
        val matcher = Patterns.WEB_URL.matcher(text)

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            var url = text.substring(start, end)

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://$url"
            }

            spannedString.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // The activity is started from the application context, which has no task of
                    // its own, so NEW_TASK is needed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.applicationContext.startActivity(intent)
                }

                // Draws each link bold, underlined and in the brand accent color.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
                    ds.color = accentColor.getColor()
                    ds.isUnderlineText = true
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        spannedString
    }
}

@Suppress("DEPRECATION")
fun Uri.decodeBitmapFromUri(context: Context): Bitmap {
    val bitmap: Bitmap
    // ImageDecoder exists from API 28; older devices use the deprecated MediaStore call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, this))
    } else {
        bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, this)
    }
    return bitmap
}

@Suppress("DEPRECATION")
fun decodeBitmapFromResolver(resolver: ContentResolver, imageUri: Uri): Bitmap =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(resolver, imageUri))
    } else {
        MediaStore.Images.Media.getBitmap(resolver, imageUri)
    }

/**
 * All actions run as children of runBlocking on the calling thread and interleave only where they
 * suspend. If one throws, awaitAll rethrows and the others are cancelled.
 */
fun <T> Iterable<T>.forEachParallel(action: suspend (T) -> Unit): Unit = runBlocking {
    map { async { action(it) } }.awaitAll()
}

/**
 * Same as forEachParallel, but over the map's entries.
 */
fun <K, V> forEachParallelMap(map: LinkedHashMap<K, V>, action: suspend (Map.Entry<K, V>) -> Unit): Unit =
    runBlocking {
        map.map { async { action(it) } }.awaitAll()
    }

fun <T> Array<T>.forEachParallelArray(action: suspend (T) -> Unit): Unit =
    runBlocking {
        map { async { action(it) } }.awaitAll()
    }

/**
 * With 2 decimals, 2.5 becomes "2.50" and then "2.5", and 3 becomes "3.00", then "3.", then "3".
 * The separator comes from Language.currentLocale, so it may be a comma.
 */
fun Number.formatTrimmedDecimal(decimalPoints: Int) : String {
    val formatted = String.format(Language.currentLocale, "%." + decimalPoints + "f", this)
    // Without decimals there is no fraction to trim
    if (decimalPoints <= 0) return formatted
    return formatted
        .dropLastWhile { it == '0' }
        .dropLastWhile { it == '.' || it == ',' }
}

/**
 * "1|2|x|" splits into 1, 2, x and a trailing empty item. The empty item is dropped, and "x" is
 * logged and skipped, giving [1, 2]. An empty item between bars also fails to parse and is
 * skipped.
 */
fun String.parseLongList(): ArrayList<Long> {
    val longList: ArrayList<Long> = arrayListOf()
    if (this.isNotEmpty()) {
        val items = this.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }

        for (item in items) {
            try {
                longList.add(item.toLong())
            } catch (e: NumberFormatException) {
                Logger.log("String: $item is not mappable to long")
            }
        }
    }
    return longList
}

fun Date.yearsSince(): Int {
    // Both calendars use the device's default time zone.
    val now = Calendar.getInstance()
    val birthday = Calendar.getInstance()
    birthday.time = this

    // Age in whole years: one is taken off while this year's month and day have not yet reached
    // the date's month and day.
    var difference = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR)
    if (now.get(Calendar.MONTH) < birthday.get(Calendar.MONTH) ||
        (now.get(Calendar.MONTH) == birthday.get(Calendar.MONTH) &&
            now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
        difference--
    }
    return difference
}

fun Context.getGreenOverlayColor(): Int {
    val baseColor = ResourcesCompat.getColor(resources, R.color.green, theme)
    // 255 × 0.3 = 76.5 truncates to 76, so the green resource color is drawn at about 30% opacity.
    val alpha = (255 * 0.3f).toInt()
    val red = Color.red(baseColor)
    val green = Color.green(baseColor)
    val blue = Color.blue(baseColor)
    return Color.argb(alpha, red, green, blue)
}

fun <T> Response<T>.mapResponseBody(
    action: (T) -> Long?
): Long? =
    try {
        // A null body, as Retrofit gives for unsuccessful responses, yields null without calling
        // action. Anything action throws is logged and also yields null.
        body()?.let {
            Logger.log("Response ${raw().code} : $it")
            action(it)
        }
    } catch (e: Throwable) {
        Logger.logException(e)
        null
    }

fun <T : JsonModel, R : GetResponseWithListResult<T>, E : Any> Response<R>.mapResponseList(
    modelMapper: Mapper.JsonModelMapper<T, E>
): List<E> {
    try {
        // Non-successful responses, a null body or result, and any exception all end in an empty
        // list.
        if (raw().isSuccessful) {
            return body()?.result?.mapJsonModels(modelMapper) ?: emptyList()
        }
    } catch (e: Throwable) {
        Logger.logException(e)
    }
    return emptyList()
}

fun Context.isDarkFoodTracker(): Boolean {
    val uiModeNightMask = Configuration.UI_MODE_NIGHT_MASK
    // True only for a package name containing this text while the configuration is in night mode.
    return packageName.contains("velrato.virtuagym.foodtracker")
            && resources.configuration.uiMode and uiModeNightMask != Configuration.UI_MODE_NIGHT_UNDEFINED
            && resources.configuration.uiMode and uiModeNightMask == Configuration.UI_MODE_NIGHT_YES
}

/**
 * 420 is a non-standard status code, so it is compared directly against the raw code.
 */
fun <T> Response<T>.isStatus420(): Boolean = raw().code == 420

/** The answer when the server took the request or refused its data (420); null for other errors. */
fun <T> Response<T>.getValidResponseOrNull(): Response<T>? = takeIf { it.isSuccessful || it.isStatus420() }

fun <T> Response<T>.isNotFound(): Boolean = raw().code == 404

/** The error answer's text, read without using it up, so that several checks can read it. */
private fun <T> Response<T>.errorText(): String =
    errorBody()?.source()?.let { it.request(Long.MAX_VALUE); it.buffer.clone().readUtf8() }.orEmpty()

/** The server refused the call because an identifier it needs was not given or is unknown to it. */
fun <T> Response<T>.notSpecifiedError(): Boolean = errorText().contains("not specified", ignoreCase = true)

/** The server could not read the body that was sent. */
fun <T> Response<T>.invalidJsonError(): Boolean = errorText().contains("invalid json", ignoreCase = true)

/**
 * moveToNext starts at the first row of a fresh cursor. Rows for which fromCursor returns null or
 * throws are skipped. The cursor is closed afterwards, so callers must not reuse it.
 */
fun <T> Cursor.mapCursorWithFunction(
        fromCursor: (Cursor) -> T
) : ArrayList<T> {
    val mappedIds = ArrayList<T>()
    while (moveToNext()) {
        try {
            fromCursor(this)?.let {
                mappedIds.add(it)
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
    close()
    return mappedIds
}

fun <T : Any?, E : Any?> Iterable<T>.mapNotNullParallel(
    provideJsonModels: suspend (T) -> E?
) = runBlocking {
    // awaitAll keeps input order, so results follow the input order minus the nulls.
    map { async { provideJsonModels(it) } }.awaitAll().filterNotNull()
}

/**
 * Works like mapCursorWithFunction but uses the mapper; this cursor is also closed afterwards.
 */
fun <T> Cursor.mapCursor(
    modelMapper: Mapper.CursorMapper<T>
) : ArrayList<T> {
    val modelList = ArrayList<T>()
    while (moveToNext()) {
        try {
            val model = modelMapper.fromCursor(this)
            model?.let {
                modelList.add(it)
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
    close()
    return modelList
}

// Large lists are mapped in chunks of 100 models in parallel
fun <T : JsonModel, E : Any> List<T>.mapJsonModels(
    modelMapper: Mapper.JsonModelMapper<T, E>
): List<E> =
        if (size > 500) {
            // For example, 1200 models give 12 chunks, each passed whole to fromJsonModels; the
            // results are flattened in chunk order.
            chunked(100).mapNotNullParallel { jsonModels ->
                modelMapper.fromJsonModels(jsonModels)
            }.flatten()
        } else {
            // At 500 models or fewer, each model is mapped alone, and one raising
            // InvalidJsonModelException is dropped without failing the list.
            mapNotNullParallel { jsonModel ->
                try {
                    modelMapper.fromJsonModel(jsonModel)
                } catch (e: InvalidJsonModelException) {
                    null
                }
            }
        }

/**
 * With no replay, new collectors see only later values. The 64-slot buffer lets emit and tryEmit
 * proceed without suspending; once it fills, the oldest value is dropped.
 */
fun <T> createSharedFlow()
        = MutableSharedFlow<T>(
            extraBufferCapacity = 64,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

fun ContentValues.putPositiveLong(
    key: String,
    value: Long?
) {
    // Null, zero and negative values leave the key absent.
    if (value != null && value > 0) {
        put(key, value)
    }
}

/**
 * 1.236f with 2 decimals gives "1.24" and then 1.24f. The format uses Locale.ENGLISH, so the
 * result parses regardless of the device locale.
 */
fun Float.parseDecimalFloat(decimalPoints: Int)
        = String.format(Locale.ENGLISH, "%." + decimalPoints + "f", this)
    .replace(",", ".")
    .toFloat()

fun LiveData<List<WorkInfo>>.observeWorkInfo(
    callLoading: () -> Unit,
    callError: ((SyncWorker.SyncFailure) -> Unit)? = null,
    callSuccess: ((WorkInfo) -> Unit)? = null
) {
    // observeForever must be called on the main thread, and it keeps the observer until it is
    // removed. The observer is given this LiveData together with the three callbacks.
    observeForever(
        LifecycleWorkStateObserver(
            this@observeWorkInfo,
            callLoading,
            callError,
            callSuccess
        )
    )
}
