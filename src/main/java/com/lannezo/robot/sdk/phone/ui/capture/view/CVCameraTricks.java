/*
 * Connects a CVCamera view to OpenCV loading and to per-frame image handlers. onCreate must run
 * first: it picks the front or back camera, builds the loader callback and registers itself as the
 * view's frame listener. onResume then initializes OpenCV from the bundled library or through
 * OpenCV Manager. On success the callback loads the ImageHandle library, enables the view and
 * notifies cameraInit. Each frame is flipped according to camera side, screen orientation and the
 * read-book option, then passed to the registered handlers, and the color mat is returned for
 * display.
 */
package com.lannezo.robot.sdk.phone.ui.capture.view;

import android.content.Context;
import android.content.res.Configuration;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.config.ReaderCfg;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.utils.Dooba2HandlerCfg;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public class CVCameraTricks implements org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2 {


    private static final String TAG = CVCameraTricks.class.getSimpleName();

    /**
     * Frame buffers that stay null until onCameraViewStarted. Until then, onCameraFrame returns
     * null.
     */
    private Mat mRgba;
    private Mat mGray;
    private BaseLoaderCallback mLoaderCallback;

    private CVCamera mOpenCvCameraView;
    private OnCameraInit cameraInit;

    private Context context;

    public static CVCameraTricks init() {
        return new CVCameraTricks();
    }

    public CVCameraTricks onCreate(final Context context, CVCamera mOpenCvCameraView, OnCameraInit cameraInit, final Runnable failListener) {
        this.mOpenCvCameraView = mOpenCvCameraView;
        // setPreView is called only when the option value is 0.
        if(ReadBookInIt.getReadBookOption().mPreView == 0) {
            this.mOpenCvCameraView.setPreView(ReadBookInIt.getReadBookOption().mPreView);
        }
        this.cameraInit = cameraInit;

        this.context = context;
        new Dooba2HandlerCfg().getCfgFromFile(true, false);
        // The camera index is set here, before the loader callback enables the view.
        ReaderCfg.IS_USE_FRONT_CAMERA = Task.engine().getIsuseFrontCamera() == 1;
        mOpenCvCameraView.setCameraIndex(ReaderCfg.IS_USE_FRONT_CAMERA ?
                CameraBridgeViewBase.CAMERA_ID_FRONT :
                CameraBridgeViewBase.CAMERA_ID_BACK);


        // On SUCCESS this loads the ImageHandle library once, grants camera permission, enables
        // the view and then calls cameraInit. Other statuses go to the base class handling. The
        // null checks make a callback that arrives after onDestroy do nothing.
        mLoaderCallback = new BaseLoaderCallback(context) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS:
                        Log.i(TAG, "OpenCV loaded successfully");
                        if (!ImageHandle.isLoadLib()) {
                            ImageHandle.loadLib();
                        }
                        if (CVCameraTricks.this.mOpenCvCameraView != null) {
                            CVCameraTricks.this.mOpenCvCameraView.setCameraPermissionGranted();
                            CVCameraTricks.this.mOpenCvCameraView.enableView();
                        }
                        if (CVCameraTricks.this.cameraInit != null) {
                            CVCameraTricks.this.cameraInit.initCamera();
                        }
                        break;
                    default:
                        super.onManagerConnected(status);
                        break;
                }
            }
        };
        mOpenCvCameraView.setCvCameraViewListener(this);

        // Errors reported from the OpenCV side are forwarded to failListener, which may be null.
        mOpenCvCameraView.regOnErrorEnterOpencv(new org.opencv.android.CameraBridgeViewBase.OnErrorEnterOpencv() {
            @Override
            public void onErrorInOpencv(String param) {
                if (failListener != null)
                    failListener.run();
            }
        });
        return CVCameraTricks.this;
    }



    /**
     * Exceptions from disableView are printed and swallowed, so pausing does not throw.
     */
    public void onPause() {
        if (mOpenCvCameraView != null) {
            try {
                mOpenCvCameraView.disableView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("CameraFragment", "mOpenCvCameraView is null ....");
        }
    }

    /**
     * Relies on mLoaderCallback from onCreate. When the library is bundled, initDebug succeeds and
     * the callback runs synchronously on this thread. Otherwise loading goes through OpenCV
     * Manager asynchronously, which is skipped once onDestroy has cleared context.
     */
    public void onResume() {
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            if (mLoaderCallback != null && context != null) {
                OpenCVLoader.initAsync("4.8.0", context, mLoaderCallback);
            }
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            if (mLoaderCallback != null)
                mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * Clears references so that later loader callbacks skip the view and cameraInit, and so that
     * onResume no longer starts asynchronous loading.
     */
    public void onDestroy() {
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
        mOpenCvCameraView = null;
        cameraInit = null;
        context = null;
    }

    /**
     * A flag that is only stored and returned; nothing in this class reads it.
     */
    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean ok) {
        isOK = ok;
    }

    private boolean isOK;

    public void regReviseOnImageHandle(OnReviseImageHandle rimageHandle){
        this.reviseListener = rimageHandle;
    }

    /**
     * Shares reviseListener with regReviseOnImageHandle, so whichever registers last is used.
     * isTakePhone moves the configured flip from the color frame to the gray frame.
     */
    public void  regTakePhoneOnImageHandle(OnReviseImageHandle rimageHandle , boolean isTakePhone){
        this.reviseListener = rimageHandle;
        this.isTakePhone = isTakePhone;
    }

    public void regOnImageHandle(OnImageHandle imageHandle) {
        this.onImageHandle = imageHandle;
    }
    private OnImageHandle onImageHandle;
    OnReviseImageHandle reviseListener;
    boolean isTakePhone;

    @Override
    public void onCameraViewStarted(int width, int height) {
        mGray = new Mat();
        mRgba = new Mat();
    }

    @Override
    public void onCameraViewStopped() {
        if (this.mGray == null || this.mRgba == null) {
            return;
        }
        mGray.release();
        mRgba.release();
    }

    @Override
    public Mat onCameraFrame(org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        if (this.mGray == null || this.mRgba == null) {
            return null;
        }
        mRgba = inputFrame.rgba();
        mGray = inputFrame.gray();
        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.autoFocus();
        }
        // Only front camera frames are flipped here. Code 0 turns the color image upside down in
        // portrait, and code 1 mirrors it left to right in landscape.
        int orientation = Task.engine().getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (Task.engine().getIsuseFrontCamera() == 1) {
                //镜像
                //翻转
                Core.flip(mRgba, mRgba, 0);//0>竖直翻转
            }
        }else {

            if (Task.engine().getIsuseFrontCamera() == 1) {
                //镜像
                //翻转
                Core.flip(mRgba, mRgba, 1);//1>水平翻转
            }

        }

        // mPreViewFlip is passed to Core.flip unchanged except for 2, which maps to 0. So 1 gives
        // a horizontal mirror, 2 a vertical flip, -1 a flip on both axes, and 0 skips flipping.
        if(!isTakePhone) {
            if(ReadBookInIt.getReadBookOption().mPreViewFlip!=0) {
                Core.flip(mRgba, mRgba, ReadBookInIt.getReadBookOption().mPreViewFlip != 2 ? ReadBookInIt.getReadBookOption().mPreViewFlip : 0);
            }
        }else {
            if(ReadBookInIt.getReadBookOption().mPreViewFlip!=0) {
                Core.flip(mGray, mGray, ReadBookInIt.getReadBookOption().mPreViewFlip != 2 ? ReadBookInIt.getReadBookOption().mPreViewFlip : 0);
            }
        }

        // onImageHandle runs before reviseListener with the same mats, so a change made by the
        // first is seen by the second. An exception is printed, and the frame is still returned.
        try {
            if (onImageHandle != null) {
                onImageHandle.handleImage(mGray, mRgba);
            }
            if (reviseListener != null) {
                reviseListener.handleImage(mGray, mRgba);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned color mat is what the view draws on screen.
        return mRgba;
    }


    /**
     * Both handler interfaces receive the gray mat first and the color mat second, for the current
     * frame.
     */
    public static interface OnImageHandle {
        public void handleImage(Mat grayMat, Mat colorMat);
    }

    public static interface OnReviseImageHandle {
        public void handleImage(Mat grayMat, Mat colorMat);
    }

    /**
     * Called after OpenCV loads and the view has been enabled.
     */
    public static interface OnCameraInit {
        void initCamera();
    }


}
