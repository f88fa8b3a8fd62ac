/*
 * Passes a picture-gathering request to the active camera fragment's cover handle. If there is no
 * fragment, recognition has not started or the fragment has no handle, it reports failure through
 * the callback with code -1 instead.
 */
package com.lannezo.robot.sdk.phone.ui.capture;

import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;

public class DemoUs {
    public static void gatherPicture(AutoCorrectCallBack callBack) {
        CameraFragment cameraFragment = TaskCenter.use().getCameraFragment();
        if (cameraFragment != null && TaskCenter.use().getIsStartDiscern() && cameraFragment.coverHandle != null) {
            cameraFragment.coverHandle.startGatherPicture(callBack);
        } else if (callBack != null) {
            callBack.fail(-1, "退出识别请重试");
        }
    }
}
