/*
 * Gives cover checkers a default handleImg that warps the second image in place, using the native
 * image object held by the subclass's getFeaCtrl(). The warp runs only when a FeaCtrl exists, its
 * native handle is non-zero and the image is not null. Snapshots taken before and after the warp
 * go to the app's resize directory. In card-reading mode the warped image is then shrunk to 400
 * pixels wide.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public abstract class BaseChecker implements CoverChecker {
    String TAG = "BaseChecker";

    @Override
    public void handleImg(Mat input, Mat g) {
        warpMat(g);
    }
    /**
     * Returns true once g has been warped. Returns false, after logging, when there is no FeaCtrl,
     * its native handle is 0, or g is null. Both snapshot names share one timestamp, so each
     * before/after pair can be matched on disk.
     */
    private boolean warpMat(Mat g) {
        if (getFeaCtrl()!= null && getFeaCtrl().handleImageObj != 0 && g != null) {
            long time = System.currentTimeMillis();
            ImageHandle.saveImage(g, ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize")+"nativeWarpImagezhiqian"+time);
            ImageHandle.nativeWarpImage(getFeaCtrl().handleImageObj, g.nativeObj,true);
            //默认直接warpImage, 验证的时候再resize
            ImageHandle.saveImage(g,ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize")+"nativeWarpImagezhihou"+time);
            if (TaskCenter.use().getIsReadCard()) {
                // Keeps the aspect ratio. For example, an 800x600 image gives scale 1.333…, so it
                // is resized to 400x300.
                double scale = g.width() / (double) g.height();
                Imgproc.resize(g, g, new Size(400, 400 / scale));
                ImageHandle.saveImage(g,ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize")+"zaiciresize");
            }
            return true;
        }
        Log.d(TAG, "无法Warp..." + "getFeaCtrl()=="+getFeaCtrl()+"    getFeaCtrl().handleImageObj=="+(getFeaCtrl()==null? null:getFeaCtrl().handleImageObj));
        return false;

    }
}
