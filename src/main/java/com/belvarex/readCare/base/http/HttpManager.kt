package com.belvarex.readCare.base.http

import android.net.Uri
import com.lorvinix.lib.http.errorCode
import com.lorvinix.lib.http.errorMsg
import kotlinx.coroutines.flow.catch
import rxhttp.RxHttp
import rxhttp.toFlow

/**
 * 网络请求封装，在调用方的协程作用域中执行
 */
object HttpManager {

    /**
     * get请求
     * @param url 请求地址链接
     * @param success 请求结果回调
     * @param error 请求失败回调
     */
    suspend inline fun <reified T : Any> getRequest(
        url: String,
        crossinline success: (T) -> Unit,
        noinline error: (String, Int) -> Unit
    ) {
    }

    /**
     * post异步请求,Form表单形式请求
     * @param url 请求地址链接
     * @param param 请求参数
     * @param success 请求结果回调
     * @param error 请求失败回调
     */
    suspend inline fun <reified T : Any> postFormRequest(
        url: String, param: String? = null,
        noinline success: (T) -> Unit,
        noinline error: (String, Int) -> Unit
    ) {
        // The whole value is sent as one form field named "param". Because catch sits before
        // collect, it only handles failures of the request and of parsing into T; an exception
        // thrown inside success is not passed to error and reaches the caller. The call suspends
        // until the flow completes, and success runs in the caller's coroutine context.
        RxHttp.postForm(url)
            .add("param", param)
            .toFlow<T>()
            .catch { error.invoke(it.errorMsg, it.errorCode) }
            .collect { success.invoke(it) }
    }

    /**
     * post异步请求,Json形式请求
     * @param url 请求地址链接
     * @param param 请求参数
     * @param success 请求结果回调
     * @param error 请求失败回调
     */
    suspend inline fun <reified T : Any> postJsonRequest(
        url: String, param: String,
        crossinline success: (T) -> Unit,
        noinline error: (String, Int) -> Unit
    ) {
    }

    /**
     * 下载
     * @param url 请求地址链接
     * @param fileName 文件名字
     * @param dirPath 文件路径
     * @param progress 下载进度
     * @param success 请求结果回调
     * @param error 请求失败回调
     */
    suspend inline fun <reified T : Any> downloadRequest(
        url: String,
        fileName: String,
        dirPath: String,
        crossinline progress: (Int) -> Unit = {},
        noinline success: (T) -> Unit,
        noinline error: (String, Int) -> Unit
    ) {
    }

    /**
     * 上传
     * @param url 请求地址链接
     * @param uri 文件Uri
     * @param prgress 上传进度
     * @param success 请求结果回调
     * @param error 请求失败回调
     */
    suspend inline fun <reified T : Any> uploadRequest(
        url: String,
        uri: Uri = Uri.parse(""),
        crossinline prgress: (Int) -> Unit = {},
        noinline success: (T) -> Unit,
        noinline error: (String, Int) -> Unit
    ) {
    }

}
