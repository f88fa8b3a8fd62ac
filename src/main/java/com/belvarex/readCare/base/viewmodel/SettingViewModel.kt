/*
 * Requests the camera configuration from SystemManager and publishes its camera field on
 * cameraConfigShow. Failures are only logged, so neither cameraConfigShow nor requestFailed fires.
 * No loading dialog is shown.
 */
package com.belvarex.readCare.base.viewmodel

import com.elvishew.xlog.XLog
import com.lannezo.robot.sdk.app.appbean.base.CameraConfigResponse
import com.lannezo.robot.sdk.app.biz.SystemManager
import com.lannezo.robot.sdk.phone.core.Task
import com.belvarex.readCare.base.event.SingleLiveEvent

class SettingViewModel : BaseViewModel() {
    val cameraConfigShow = SingleLiveEvent<String>()
    fun getCameraConfig() {
        SystemManager.getInstance().getCameraConfig(object : Task.OnHttp<CameraConfigResponse<String>> {
            // The camera value is forwarded unchanged, then logged.
            override fun taskOk(taskId: String, cameraConfigResponse: CameraConfigResponse<String>) {
                cameraConfigShow.value = cameraConfigResponse.camera
                XLog.i("getCameraConfig   ${cameraConfigResponse.camera}")
            }

            override fun taskFail(taskId: String, httpStatus: Int, msg: Any) {
                XLog.i("taskFail  taskFail   httpStatus==$httpStatus")
            }
        })
    }
}
