/* Stand-in for OpenCV for Android's camera view base (org.opencv.android), which no registry serves
 * for the JVM; a camera is a device. A plain View: once enabled, granted and sized, it starts the
 * frame source (JavaCameraView), hands every frame to the listener and draws what the listener
 * returns. */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Unlike OpenCV's class, which extends SurfaceView and gets its surface callbacks from the holder,
 * this is a plain View whose surface state follows its laid-out size and window attachment.
 */
public abstract class CameraBridgeViewBase extends View {
    public static final int CAMERA_ID_ANY = -1;
    public static final int CAMERA_ID_BACK = 99;
    public static final int CAMERA_ID_FRONT = 98;

    protected int mFrameWidth;
    protected int mFrameHeight;
    protected int mMaxWidth;
    protected int mMaxHeight;
    protected int mCameraIndex = CAMERA_ID_ANY;
    private CvCameraViewListener2 mListener;
    private OnErrorEnterOpencv mErrorListener;
    private boolean mEnabled;
    private boolean mPermissionGranted;
    private boolean mSurfaceExist;
    private boolean mStarted;
    private int mPreView = -1;
    private volatile Bitmap mCacheBitmap;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface OnErrorEnterOpencv {
        void onErrorInOpencv(String msg);
    }

    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void regOnErrorEnterOpencv(OnErrorEnterOpencv listener) {
        mErrorListener = listener;
    }

    /** 0 leaves the preview undrawn; frames still reach the listener. */
    public void setPreView(int preView) {
        mPreView = preView;
    }

    public void setCameraPermissionGranted() {
        mPermissionGranted = true;
        checkCurrentState();
    }

    public void enableView() {
        mEnabled = true;
        checkCurrentState();
    }

    public void disableView() {
        mEnabled = false;
        checkCurrentState();
    }

    /** Called with the view's size once it is laid out (there is no real surface here). */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mStarted) {
            mSurfaceExist = false;
            checkCurrentState();
        }
        mSurfaceExist = true;
        checkCurrentState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // The holder passed on is null here, where OpenCV passes the SurfaceView's own holder.
            surfaceChanged(null, 0, w, h);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getWidth() > 0 && getHeight() > 0) {
            surfaceChanged(null, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mSurfaceExist = false;
        checkCurrentState();
        super.onDetachedFromWindow();
    }

    private void checkCurrentState() {
        boolean run = mEnabled && mPermissionGranted && mSurfaceExist;
        if (run == mStarted) {
            return;
        }
        mStarted = run;
        if (run) {
            if (!connectCamera(getWidth(), getHeight())) {
                mStarted = false;
                if (mErrorListener != null) {
                    mErrorListener.onErrorInOpencv("camera is not available");
                }
            } else if (mListener != null) {
                mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
            }
        } else {
            disconnectCamera();
            mCacheBitmap = null;
            postInvalidate();
            if (mListener != null) {
                mListener.onCameraViewStopped();
            }
        }
    }

    /** Runs on the frame thread. */
    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat shown = mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
        if (shown == null || shown.empty() || mPreView == 0) {
            return;
        }
        // OpenCV copies the Mat into its cached bitmap with Utils.matToBitmap, keeping alpha, and
        // draws it on a locked surface canvas; here RGB bytes are packed by hand into opaque ARGB
        // ints and drawn later in onDraw.
        Mat rgba = shown;
        if (shown.channels() != 4) {
            rgba = new Mat();
            Imgproc.cvtColor(shown, rgba, shown.channels() == 1 ? Imgproc.COLOR_GRAY2RGBA : Imgproc.COLOR_RGB2RGBA);
        }
        int w = rgba.cols(), h = rgba.rows();
        byte[] bytes = new byte[w * h * 4];
        rgba.get(0, 0, bytes);
        if (rgba != shown) rgba.release();
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (bytes[4 * i] & 0xff) << 16 | (bytes[4 * i + 1] & 0xff) << 8 | (bytes[4 * i + 2] & 0xff);
        }
        mCacheBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = mCacheBitmap;
        if (bitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        int w = (int) (bitmap.getWidth() * scale), h = (int) (bitmap.getHeight() * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
    }
}
