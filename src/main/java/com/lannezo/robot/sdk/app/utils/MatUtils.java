/*
 * Prepares camera frames held in OpenCV Mats for the rest of the program. resizeMat and disposeMat
 * convert a BGR frame to RGB, then rotate and mirror it to suit the screen orientation, the camera
 * side and the flip settings read from ReadBookInIt and Task.engine(); resizeMat also crops or
 * scales the frame to a fixed canvas. setReviseFlipflag applies only the engine's revise flip to a
 * Mat in place, and matToByte compresses a Mat to JPEG bytes. In every flip setting, 0 means no
 * flip, 2 becomes OpenCV flip code 0, and any other value is used as the flip code itself.
 */
package com.lannezo.robot.sdk.app.utils;

import android.content.res.Configuration;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.DateUtil;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class MatUtils {

    /**
     * Scratch output Mat that disposeMat reuses on every call, so the Mat it returns is
     * overwritten by the next call; the resizeMat parameter of the same name hides this field.
     */
    static Mat mRgba;

    /**
     * Portrait frames are optionally transposed and then mirrored according to the camera;
     * landscape frames are not rotated. In card mode a region is cropped and scaled to 400x400.
     * Otherwise the frame is scaled to fit 600x800 in portrait or 800x600 in landscape and padded
     * with black. The result lives in the local mRgba, which is either the caller's Mat or a new
     * one.
     */
    public static Mat resizeMat(Mat mat, Mat mRgba) {
        if (mRgba == null) {
            mRgba = new Mat();

        }

        Imgproc.cvtColor(mat, mRgba, Imgproc.COLOR_BGR2RGB);
        // Saves a debug copy right after colour conversion, before any rotation or scaling.
        ImageHandle.saveImage(mRgba, ReadBookOption.getAppFilePath(Task.engine().getContext(), "resize") + "handleImageyuantu");

        if (Task.engine().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (ReadBookInIt.getReadBookOption().transpose == 1) {
                Core.transpose(mRgba, mRgba);
            }


            // The front camera flips around the x-axis (code 0) and the back camera around the
            // y-axis (code 1); after a transpose these give opposite 90-degree rotations.
            if (Task.engine().getIsuseFrontCamera() == 1) {
                //前置摄像头
                Core.flip(mRgba, mRgba, 0);
            } else {
                //后置摄像头
                Core.flip(mRgba, mRgba, 1);
            }


            double width;
            double height;
            if (TaskCenter.use().getIsReadCard()) {
                // width() returns an int, so the sixth is truncated before it is widened. Example
                // 720x1280: x=120, and a 480-wide crop starts at column 120 and keeps the top 640
                // rows; it is then scaled to 400x400 whatever its aspect.
                double x = mRgba.width() / 6;
                double y = mRgba.height() / 2;
                width = mRgba.width() - x - x;
                height = y;
                mRgba = mRgba.submat(new Rect((int) x, 0, (int) width, (int) (height)));
                ImageHandle.saveImage(mRgba, ReadBookOption.getAppFilePath(Task.engine().getContext(), "resize") + "koutu" + DateUtil.getDateString(System.currentTimeMillis()));
                width = 400;
                height = 400;
                Imgproc.resize(mRgba, mRgba, new Size(width, height));
            } else {
                // The width-to-height ratio decides which side is pinned. Example 720x1280: the
                // ratio is 0.5625 < 0.75, so the frame is scaled to 450x800 and padded by 75
                // columns on each side to reach 600x800. A 600x600 frame gives ratio 1, is scaled
                // to 600x600 and is padded by 100 rows at top and bottom.
                double ratio = (mRgba.width() / (double) mRgba.height());
                if (ratio >= 3 / (double) 4) {//宽高比
                    width = 600;
                    height = 600 / ratio;
                    Imgproc.resize(mRgba, mRgba, new Size(width, height));
                    if (mRgba.height() < 800) {
                        Core.copyMakeBorder(mRgba, mRgba, (800 - mRgba.height()) / 2, (800 - mRgba.height()) / 2, 0, 0, Core.BORDER_CONSTANT, Scalar.all(0));
                    }
                } else {
                    width = 800 * ratio;
                    height = 800;
                    Imgproc.resize(mRgba, mRgba, new Size(width, height));

                    if (mRgba.width() < 600) {
                        Core.copyMakeBorder(mRgba, mRgba, 0, 0, (600 - mRgba.width()) / 2, (600 - mRgba.width()) / 2, Core.BORDER_CONSTANT, Scalar.all(0));
                    }

                }
            }
        } else {
            if (TaskCenter.use().getIsReadCard()) {

                // Example 1280x720: x=320 and y=240, so a 640x480 crop is taken from column 320,
                // row 0, and then scaled to 400x400.
                double x = mRgba.width() / 4;
                double y = mRgba.height() / 3;
                double width = mRgba.width() - x - x;
                double height = mRgba.height() - y;
                mRgba = mRgba.submat(new Rect((int) x, 0, (int) width, (int) (height)));
                ImageHandle.saveImage(mRgba, ReadBookOption.getAppFilePath(Task.engine().getContext(), "resize") + "koutu" + DateUtil.getDateString(System.currentTimeMillis()));
                width = 400;
                height = 400;
                Imgproc.resize(mRgba, mRgba, new Size(width, height));
            } else {
                // Here the ratio is height over width. Example 1280x720: 0.5625 < 0.75, so the
                // frame is scaled to 800x450 and padded by 75 rows at top and bottom to reach
                // 800x600. A 640x480 frame gives exactly 0.75 and scales straight to 800x600 with
                // no padding.
                double ratio = (mRgba.height() / (double) mRgba.width());
                if (ratio >= 3.0 / 4.0) {
                    double width = 600 / ratio;
                    double height = 600;
                    Imgproc.resize(mRgba, mRgba, new Size(width, height));

                    if (mRgba.width() < 800) {
                        Core.copyMakeBorder(mRgba, mRgba, 0, 0, (800 - mRgba.width()) / 2, (800 - mRgba.width()) / 2, Core.BORDER_CONSTANT, Scalar.all(0));
                    }
                } else {
                    double width = 800;
                    double height = 800 * ratio;
                    Imgproc.resize(mRgba, mRgba, new Size(width, height));
                    if (mRgba.height() < 600) {
                        Core.copyMakeBorder(mRgba, mRgba, (600 - mRgba.height()) / 2, (600 - mRgba.height()) / 2, 0, 0, Core.BORDER_CONSTANT, Scalar.all(0));
                    }
                }

            }
        }

        // The global flip setting is applied after sizing: 2 becomes code 0, and any other nonzero
        // value is passed on as the OpenCV flip code.
        if (ReadBookInIt.getReadBookOption().flipflag != 0) {
            int flipCode;
            if (ReadBookInIt.getReadBookOption().flipflag == 2) {
                flipCode = 0;
            } else {
                flipCode = ReadBookInIt.getReadBookOption().flipflag;
            }
            Core.flip(mRgba, mRgba, flipCode);
        }

        // A transpose followed by a y-axis flip rotates the frame 90 degrees clockwise, so the
        // width and height of the canvas swap.
        if (Task.engine().getTrance()) {
            Core.transpose(mRgba, mRgba);
            Core.flip(mRgba, mRgba, 1);
        }

        return mRgba;
    }


    /**
     * Flips the given Mat in place using the engine's revise flip setting, with the same mapping
     * of 2 to code 0, saves a debug image and returns the same object.
     */
    public static Mat setReviseFlipflag(Mat mat) {


        if (Task.engine().getReviseFlipflag() != 0) {
            int flipCode;
            if (Task.engine().getReviseFlipflag() == 2) {
                flipCode = 0;
            } else {
                flipCode = Task.engine().getReviseFlipflag();
            }
            Core.flip(mat, mat, flipCode);
        }
        ImageHandle.saveImage(mat, ReadBookOption.getAppFilePath(Task.engine().getContext(), "resize") + "handleImagtianchong");


        return mat;
    }


    /**
     * Unlike resizeMat, this always transposes in portrait, never crops or scales, and also
     * applies the revise flip; a null input returns null. The steps run in this order: colour
     * conversion, orientation rotation, engine rotation, global flip, revise flip.
     */
    public static Mat disposeMat(Mat mat) {
        if (mat == null) {
            Log.e(ReadBookInterface.TAG, "disposeMatFail mat is null");
            return null;
        }
        if (mRgba == null) {
            mRgba = new Mat();
        }


        Imgproc.cvtColor(mat, mRgba, Imgproc.COLOR_BGR2RGB);


        if (Task.engine().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            Core.transpose(mRgba, mRgba);
            if (Task.engine().getIsuseFrontCamera() == 1) {
                //前置摄像头
                Core.flip(mRgba, mRgba, 0);
            } else {
                //后置摄像头
                Core.flip(mRgba, mRgba, 1);
            }
        }

        if (Task.engine().getTrance()) {
            Core.transpose(mRgba, mRgba);
            Core.flip(mRgba, mRgba, 1);
        }


        if (ReadBookInIt.getReadBookOption().flipflag != 0) {
            int flipCode;
            if (ReadBookInIt.getReadBookOption().flipflag == 2) {
                flipCode = 0;
            } else {
                flipCode = ReadBookInIt.getReadBookOption().flipflag;
            }
            Core.flip(mRgba, mRgba, flipCode);
        }

        if (Task.engine().getReviseFlipflag() != 0) {
            int flipCode;
            if (Task.engine().getReviseFlipflag() == 2) {
                flipCode = 0;
            } else {
                flipCode = Task.engine().getReviseFlipflag();
            }
            Core.flip(mRgba, mRgba, flipCode);
        }

        return mRgba;
    }

    /**
     * Encodes as JPEG at quality 40. If encoding throws, the stack trace is printed and whatever
     * mob holds is returned, which is an empty array when nothing was written.
     */
    public static byte[] matToByte(Mat mat) {
        MatOfByte mob = new MatOfByte();
        MatOfInt params = new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 40);
        try {
            Imgcodecs.imencode(".jpg", mat, mob, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob.toArray();
    }
}
