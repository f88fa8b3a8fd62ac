/*
 * Turns failures from RxHttp requests and coroutines into a numeric code and a user-facing Chinese
 * message. For an unknown host, the message depends on whether ConnectivityManager reports an
 * active, available network.
 */
package com.lorvinix.lib.http

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonSyntaxException
import com.belvarex.readCare.App
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

val Throwable.errorCode: Int
    get() {
        // -1 means no code is known. For example, a ParseException whose errorCode is "abc" yields
        // -1, while an HttpStatusCodeException with status 404 yields 404.
        var code = -1
        when (this) {
            is HttpStatusCodeException -> code = this.statusCode
            is ParseException -> code = this.errorCode.toIntOrNull() ?: -1
        }
        return code
    }

val Throwable.errorMsg: String
    get() {
        // The first matching branch wins. Anything unmatched falls back to its message, or to
        // toString when the message is null.
        return when (this) {
            is UnknownHostException -> if (!isNetworkConnected(App.instance!!))
                "当前无网络，请检查你的网络设置" else "网络连接不可用，请稍后重试！"
            is SocketTimeoutException, is TimeoutException, is TimeoutCancellationException -> "连接超时,请稍后再试"
            is ConnectException -> "网络不给力，请稍候重试！"
            is HttpStatusCodeException -> "Http状态码异常 $message"
            is JsonSyntaxException -> "数据解析失败,请检查数据是否正确"
            is ParseException -> "数据格式转换异常"
            else -> message ?: toString()
        }
    }

/**
 * 判断当前是否有网络连接
 */
private fun isNetworkConnected(context: Context): Boolean {
    val mConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val mNetworkInfo = mConnectivityManager.activeNetworkInfo
    // activeNetworkInfo is null when there is no default network, which is reported as not
    // connected.
    if (mNetworkInfo != null) {
        return mNetworkInfo.isAvailable
    }
    return false
}
