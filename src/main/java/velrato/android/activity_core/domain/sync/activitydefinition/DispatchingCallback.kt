/*
 * Routes many callback interfaces into one class: Rx functions, a Play Services failure listener,
 * a billing purchases listener and three map listeners, with the behavior picked by the integer
 * type given at construction. The one- and many-argument call methods switch on that type. Some
 * branches cast the argument and return a fixed value, and others derive a value such as a club
 * name or the first list entry. The map and billing callbacks do nothing. The marker click still
 * reports the event as handled. The companion holds static helpers for preferences, timestamps,
 * error logging and Compose composer or modifier work.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import android.content.Context
import android.database.Cursor

import androidx.annotation.DimenRes
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnFailureListener

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.model.club.Club
import velrato.android.logging.Logger

import kotlinx.coroutines.CoroutineScope

import rx.Single
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.FuncN

class DispatchingCallback(val type: Int) :
    FuncN<Any?>,
    Func1<Any?, Any?>,
    OnFailureListener,
    PurchasesUpdatedListener,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener {

    /**
     * The source argument is dropped; only the type selects behavior.
     */
    constructor(source: Any?, type: Int) : this(type)

    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning true tells the map the click is handled, so its default reaction to a marker
        // click does not run.
        return true
    }

    override fun onCameraIdle() {
        return
    }

    override fun onInfoWindowClick(marker: Marker) {
    }

    private fun consume(obj: Any?) {
    }

    /**
     * Action1 form of this callback; Action1 and Func1 share the call(Object) signature,
     * so a single Kotlin class cannot implement both directly.
     */
    fun asAction(): Action1<Any?> = Action1 { obj ->
        when (type) {
            // Each cast only checks the argument and its result is discarded, so a wrong type
            // throws ClassCastException; type 16 accepts any value, including null.
            2 -> obj as Long
            3 -> obj as Long
            16 -> {}
            else -> obj as Number
        }
    }

    override fun call(obj: Any?): Any? {
        // Each branch casts first, so an argument of the wrong type throws instead of returning;
        // type 4 yields false, while 5, 6, 27 and any unlisted type yield true.
        return when (type) {
            4 -> {
                obj as Int
                false
            }
            5 -> {
                obj as Int
                true
            }
            6 -> {
                obj as ApiResponse
                true
            }
            10 -> AccessRequester.handleResponse(obj as ApiResponse)
            11 -> {
                val list = obj as List<*>
                // Returns the first element or null when the list is empty, so [] gives null and
                // [a, b] gives a.
                if (list.isEmpty()) null else list[0] as Club?
            }
            12 -> {
                val cursor = obj as Cursor
                // An empty cursor yields no name, so the read below only runs on a row.
                val value = if (cursor.moveToFirst()) CursorHelper.getString(cursor, ClubTable.NAME) else null
                // The cursor is closed here after the single read, so callers must not use it
                // afterwards.
                cursor.close()
                // Both a null and an empty name become "-", so the result is never null or blank.
                if (value.isNullOrEmpty()) "-" else value
            }
            // The Single passes through unchanged; the cast only checks its type.
            14 -> obj as Single<*>
            27 -> {
                obj as Int
                true
            }
            else -> {
                obj as Int
                true
            }
        }
    }

    /**
     * Type 1 ignores its arguments and returns 0. Every other type copies the arguments, in order,
     * into a new list, so (a, null) gives [a, null].
     */
    override fun call(vararg objArr: Any?): Any? {
        return when (type) {
            1 -> 0
            else -> {
                // Sized to the argument count, so the copy never needs to grow.
                val list = ArrayList<Any?>(objArr.size)
                for (obj in objArr) {
                    list.add(obj)
                }
                list
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
    }

    override fun onFailure(exc: Exception) {
        // Only the message is logged, not the stack trace. A message may be null.
        Logger.log(exc.message)
    }

    companion object {
        @JvmStatic
        fun getIntSetting(app: VelratoAppBase.Companion, key: String, defaultValue: Int): Int {
            // Falls back to defaultValue when the key is absent.
            return app.prefs.getInt(key, defaultValue)
        }

        @JvmStatic
        fun currentTimestamp(timestampFactory: Timestamp.Factory): Long {
            // Milliseconds of the factory's current time.
            return timestampFactory.now().getMillis()
        }

        @JvmStatic
        @Composable
        fun Modifier.clipRoundedCorners(@DimenRes radiusResId: Int): Modifier {
            // The radius comes from a dimension resource read during composition, so this must be
            // called from composable code.
            return clip(RoundedCornerShape(dimensionResource(id = radiusResId)))
        }

        @JvmStatic
        fun rememberValue(composer: Composer, key: Int): Any? {
            // Closes the caller's open replace group and opens a new one under key before reading
            // the stored slot value, so the caller must already be inside a replace group.
            composer.endReplaceGroup()
            composer.startReplaceGroup(key)
            return composer.rememberedValue()
        }

        @JvmStatic
        @Composable
        fun consumeLocalContext(expression: String): Any {
            val context: Context? = LocalContext.current
            // A missing context throws an NPE whose message names the given expression.
            return context ?: throw NullPointerException("$expression must not be null")
        }

        @JvmStatic
        fun setBooleanSetting(app: VelratoAppBase.Companion, key: String, value: Boolean) {
            app.prefs.putBoolean(key, value)
        }

        @JvmStatic
        fun logError(it: String?) {
            // Wraps the text in a new Exception so the logged trace starts here; a null text gives
            // an exception without a message.
            Logger.logException(Exception(it))
        }

        @JvmStatic
        fun hasScopeChanged(composer: Composer, key: Int, scope: CoroutineScope): Boolean {
            composer.endReplaceGroup()
            composer.startReplaceGroup(key)
            // Same group switch as rememberValue; the check compares the scope with the stored one
            // by identity.
            return composer.changedInstance(scope)
        }

        @JvmStatic
        fun getBooleanSetting(app: VelratoAppBase.Companion, key: String, defaultValue: Boolean): Boolean {
            return app.prefs.getBoolean(key, defaultValue)
        }
    }
}
