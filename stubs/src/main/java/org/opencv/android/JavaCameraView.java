/* Stand-in for OpenCV for Android's JavaCameraView (org.opencv.android), which no registry serves
 * for the JVM; a camera is a device. There is no android.hardware.Camera (mCamera stays null): a
 * worker thread plays the image files of the folder named by the system property
 * "lannezo.camera.frames" in name order, over and over, else a plain grey frame. */
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {
    private static final long FRAME_INTERVAL_MS = 100;

    protected Camera mCamera;
    private final List<Mat> mSources = new ArrayList<>();
    private Thread mThread;
    private volatile boolean mStopThread;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width and height are ignored, where OpenCV picks the preview size that fits them; here the
     * first readable image sets the frame size.
     */
    protected boolean initializeCamera(int width, int height) {
        String folder = System.getProperty("lannezo.camera.frames");
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                Mat image = Imgcodecs.imread(file.getAbsolutePath());
                if (!image.empty()) {
                    mSources.add(image);
                }
            }
        }
        if (mSources.isEmpty()) {
            mSources.add(new Mat(480, 640, CvType.CV_8UC3, Scalar.all(128)));
        }
        Mat first = mSources.get(0);
        mFrameWidth = first.cols();
        mFrameHeight = first.rows();
        for (Mat image : mSources) {
            if (image.cols() != mFrameWidth || image.rows() != mFrameHeight) {
                Imgproc.resize(image, image, first.size());
            }
        }
        return true;
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        if (!initializeCamera(width, height)) {
            return false;
        }
        mStopThread = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileFrame frame = new FileFrame();
                for (int i = 0; !mStopThread; i++) {
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!mStopThread) {
                        frame.source = mSources.get(i % mSources.size());
                        deliverAndDrawFrame(frame);
                    }
                }
            }
        }, "JavaCameraView");
        mThread.setDaemon(true);
        mThread.start();
        return true;
    }

    @Override
    protected void disconnectCamera() {
        mStopThread = true;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        for (Mat image : mSources) {
            image.release();
        }
        mSources.clear();
    }

    /**
     * Empty here; in OpenCV this takes each camera preview buffer and wakes the worker thread,
     * while here frames come from the file loop.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    private static class FileFrame implements CvCameraViewFrame {
        Mat source;
        private final Mat mRgba = new Mat();
        private final Mat mGray = new Mat();

        @Override
        public Mat rgba() {
            // The source is a BGR image from imread, where OpenCV's frame converts NV21 camera
            // data.
            Imgproc.cvtColor(source, mRgba, Imgproc.COLOR_BGR2RGBA);
            return mRgba;
        }

        @Override
        public Mat gray() {
            Imgproc.cvtColor(source, mGray, Imgproc.COLOR_BGR2GRAY);
            return mGray;
        }
    }
}
