/*
 * Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf, which reports each call to the
 * app's Firebase project; this build has no such project): it hands the call to OkHttp unchanged.
 * Only the member the app calls is here.
 */
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Callback

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun enqueue(call: Call, callback: Callback) = call.enqueue(callback)
}
