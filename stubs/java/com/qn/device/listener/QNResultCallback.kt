/*
 * Stand-in for QNResultCallback of the QN scale library (com.qn.device, not served): the callback
 * that receives the library's result message. Only the member the app implements is here.
 */
package com.qn.device.listener

interface QNResultCallback {
    fun a(message: String?)
}
