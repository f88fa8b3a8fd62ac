/*
 * Contract for cover checkers that expose a FeaCtrl and process frames. The two constants hold the
 * custom cover feature and index paths, read from DIYFmDbManager when the interface is
 * initialised.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;

import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;

import org.opencv.core.Mat;

public interface CoverChecker {
    String MYFM_FILE_PATH = DIYFmDbManager.getFengmianFea();
    String MYFM_FILE_FEAD_PATH = DIYFmDbManager.getFengmianFead();

    BaseMatchHandle.FeaCtrl getFeaCtrl();

    void init(Context context);

    void handleImg(Mat input, Mat g);

    void stopChecking();

    void unInit();

    void clearOnlineLimit();
}
