/*
 * Fetches a list of Dooba2HandlerCfg through CartoonManager's identifyParam call, showing the
 * loading dialog while it runs. Both callbacks dismiss the dialog first. The outcome then goes to
 * one of two events: the result to identifyParam, or error text to requestFailed.
 */
package com.belvarex.readCare.base.viewmodel

import android.text.TextUtils
import com.lannezo.robot.sdk.app.appbean.base.Response2
import com.lannezo.robot.sdk.app.biz.CartoonManager
import com.lannezo.robot.sdk.phone.core.Task
import com.lannezo.robot.utils.Dooba2HandlerCfg
import com.belvarex.readCare.base.event.SingleLiveEvent

class SelectDistortionViewModel : BaseViewModel() {
    /**
     * Shares its name with the identifyParam function; Kotlin tells the property and the function
     * apart.
     */
    val identifyParam = SingleLiveEvent<List<Dooba2HandlerCfg>>()

    fun identifyParam() {
        showLoading()
        CartoonManager.getInstance().identifyParam(object :
            Task.OnHttp<Response2<List<Dooba2HandlerCfg>>> {
            override fun taskOk(taskId: String, response: Response2<List<Dooba2HandlerCfg>>?) {
                dismissLoading()
                // A null response gets a fixed message. A non-empty code with isSuccess false
                // sends the server's desc. Anything else, including a null or empty code,
                // publishes result, which may itself be null.
                when {
                    response == null -> {
                        requestFailed.value = "请求数据异常"
                    }
                    !TextUtils.isEmpty(response.code) && !response.isSuccess -> {
                        requestFailed.value = response.desc
                    }
                    else -> {
                        identifyParam.value = response.result
                    }
                }
            }

            // String concatenation turns a null msg into the text "null".
            override fun taskFail(taskId: String?, httpStatus: Int, msg: Any?) {
                dismissLoading()
                requestFailed.value = "请求失败==" + msg
            }
        })
    }
}
