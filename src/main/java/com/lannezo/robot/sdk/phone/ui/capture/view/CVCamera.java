/*
 * Wraps OpenCV's Java camera view so the app can show, hide, focus and photograph with the device
 * camera. Autofocus runs from camera setup, from screen touches and from frame processing, and two
 * flags keep it to one pass until a focus succeeds. Open and close requests are posted to the UI
 * thread and tracked by a flag, and closing also resets the focus state. A still capture detaches
 * the preview callback, writes the JPEG bytes to a file, and then hands the file name to a
 * listener.
 */
package com.lannezo.robot.sdk.phone.ui.capture.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.utils.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.opencv.android.JavaCameraView;

public class CVCamera extends JavaCameraView implements Camera.PictureCallback {

    private static final String TAG = CVCamera.class.getSimpleName();
    private String mPictureFileName;
    private OnPictureOver onPictureOver;
    /**
     * True only while a capture may start. It is set by surfaceChanged and by a successful
     * initializeCamera, cleared when takePicture fires, and set again at the end of
     * onPictureTaken, so overlapping shots are dropped rather than queued.
     */
    private boolean safeToTakePicture = false;
    /**
     * Starts true, so openCamera only makes the view visible until closeCamera has run once. Both
     * methods change this flag on the UI thread.
     */
    boolean isOpenAlready = true;

    public CVCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        safeToTakePicture = true;
        super.surfaceChanged(holder, format, width, height);
    }


    @Override
    protected boolean initializeCamera(int width, int height) {
        Log.d(TAG, "w-->" + width + " h--> " + height);
        boolean success = super.initializeCamera(width, height);
        // A failed initialization leaves pictures blocked until a later surfaceChanged sets the
        // flag.
        safeToTakePicture = success;
        autoFocus();
        return success;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        autoFocus();

        return super.onTouchEvent(event);
    }

    /**
     * Focus state shared by autoFocus and its callback. closeCamera resets both flags so that the
     * next open focuses again.
     */
    boolean isFocusSuccess;
    boolean isFocusing;
    public void autoFocus() {

        // Runs only while no focus pass has succeeded and none is running. After a success, the
        // calls from every frame and every touch do nothing until closeCamera clears the flag.
        if (mCamera != null&&mCamera.getParameters() != null&&!isFocusSuccess&&!isFocusing) {
            try {
                // Any pending focus is cancelled before the mode changes. If FOCUS_MODE_AUTO is
                // unsupported, the mode stays as it is and autoFocus is still requested, with any
                // failure printed and swallowed.
                mCamera.cancelAutoFocus();
                Camera.Parameters parameters = mCamera.getParameters();
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    mCamera.setParameters(parameters);
                }
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        isFocusSuccess = success;
                        isFocusing = false;
                        Log.e("isFocusSuccess", "isFocusSuccess==" + isFocusSuccess);

                    }
                });
                // Set only after the request succeeds, so if autoFocus throws the flag stays false
                // and the next frame or touch retries.
                isFocusing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openCamera() {
        Log.d("wangnan", "open camera..");
        // The visibility change and enableView run later on the UI thread, so this method returns
        // before the camera is open.
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {//打开CVCamera
                CVCamera.this.setVisibility(VISIBLE);
                if (!isOpenAlready) {
                    Log.d(TAG, "open openCamera");
                    CVCamera.this.enableView();
                    isOpenAlready = true;
                } else {
                    Log.d(TAG, "already open Camera");
                }
            }
        });
        Log.d("wangnan", "open camera..");
    }

    public void closeCamera() {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                CVCamera.this.setVisibility(INVISIBLE);
                if (isOpenAlready) {
                    Log.d(TAG, "close closeCamera");
                    CVCamera.this.disableView();
                    isFocusSuccess =false;
                    isFocusing = false;
                    isOpenAlready = false;
                } else {
                    Log.d(TAG, "already close Camera");
                }
            }
        });
    }

    public interface OnPictureOver {
        void taskForPicture(String fileName);
    }

    /**
     * These parameter accessors read mCamera directly and need a connected camera. Before
     * connecting, mCamera is null.
     */
    @SuppressWarnings("WeakerAccess")
    public List<String> getEffectList() {
        return mCamera.getParameters().getSupportedColorEffects();
    }

    @SuppressWarnings("unused")
    public boolean isEffectSupported() {
        return (mCamera.getParameters().getColorEffect() != null);
    }

    @SuppressWarnings("unused")
    public String getEffect() {
        return mCamera.getParameters().getColorEffect();
    }

    @SuppressWarnings("unused")
    public void setEffect(String effect) {
        Camera.Parameters params = mCamera.getParameters();
        params.setColorEffect(effect);
        mCamera.setParameters(params);
    }

    public List<Camera.Size> getResolutionList() {
        return mCamera.getParameters().getSupportedPreviewSizes();
    }


    /**
     * Reconnecting is needed because the frame size is chosen at connect time. The given width and
     * height become the upper bounds for the preview size picked for the current view size.
     */
    public void setResolution(Camera.Size resolution) {
        disconnectCamera();
        mMaxHeight = resolution.height;
        mMaxWidth = resolution.width;
        connectCamera(getWidth(), getHeight());
    }

    public Camera.Size getResolution() {
        return mCamera.getParameters().getPreviewSize();
    }

    public void takePicture(final String fileName, OnPictureOver onPictureOver) {
        Log.i(TAG, "Taking picture");
        this.mPictureFileName = fileName;
        this.onPictureOver = onPictureOver;
        // Preview frames are detached before capture, and onPictureTaken attaches this view again
        // as the preview callback.
        mCamera.setPreviewCallback(null);
        if (safeToTakePicture) {
            safeToTakePicture = false;
            mCamera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i(TAG, "Saving a bitmap to file");
        // The camera stops its preview after a still capture, so the preview is restarted here
        // before the bytes are written to the stored file name.
        mCamera.startPreview();
        mCamera.setPreviewCallback(this);
        try {
            FileOutputStream out = new FileOutputStream(mPictureFileName);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // The listener runs only after the stream is closed, so the file is complete. If an
            // IOException occurs, the listener is not called.
            if (onPictureOver != null) {
                onPictureOver.taskForPicture(mPictureFileName);
            }
        } catch (IOException e) {
            Log.e("PictureDemo", "Exception in photoCallback", e);
        }
        // Reset even when writing failed, so that a failed save does not block later pictures.
        safeToTakePicture = true;
    }
}
