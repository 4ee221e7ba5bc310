package velrato.android.logging

import android.util.Log

/**
 * The app's log: messages and caught exceptions go to logcat under one tag, with the caller's
 * own tag or label in front where it gives one.
 */
object Logger {

    private const val TAG = "Virtuagym"

    @JvmStatic
    @JvmOverloads
    fun log(message: String?, tag: String? = null) {
        // With tag "Sync" and a null message, this logs "[Sync] null".
        Log.i(TAG, withTag(message, tag))
    }

    @JvmStatic
    fun log(throwable: Throwable?) {
        // Info level, unlike logException, which logs at error level.
        Log.i(TAG, throwable?.message.toString(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun debug(message: String?, tag: String? = null) {
        Log.d(TAG, withTag(message, tag))
    }

    @JvmStatic
    fun info(message: String?) {
        Log.i(TAG, message.toString())
    }

    @JvmStatic
    fun error(message: String?) {
        Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun logException(throwable: Throwable?) {
        Log.e(TAG, throwable?.message.toString(), throwable)
    }

    @JvmStatic
    fun logValue(value: String?, label: String?) {
        // Nulls are printed as "null", e.g. "speed: null".
        Log.d(TAG, "$label: $value")
    }

    private fun withTag(message: String?, tag: String?) = if (tag == null) message.toString() else "[$tag] $message"
}
