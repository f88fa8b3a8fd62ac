/*
 * Builds the same key=value configuration text as the demo variant. It uses fixed matrix, ratio
 * and 600x800 size values and never reads JSON. Camera type and scores are copied from the reading
 * options at construction, and the constructor derives the flip flag. getCfgFromFile pushes these
 * values into the Task engine, logs them through print and returns toString. toString decrypts
 * model files into lannezo_temp, retrying through again(), and returns an empty string when that
 * fails or when a path or the key is empty.
 */
package com.lannezo.robot.utils;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;

import java.io.File;

public class Dooba2HandlerCfgNew {
    public int versionCode;

    public int maxpointnum = 800;
    public int maxwidthNR = 800;
    public int maxwidthFM = 800;

    public int thresh = 0;
    public int useclusternum = 5;
    public int dogeocheck = 1;

    /**
     * Copied when the object is built; later changes to the reading options are not seen by this
     * instance.
     */
    public int contentScore = ReadBookInIt.getReadBookOption().contentScore;
    public int coverScore = ReadBookInIt.getReadBookOption().coverScore;

    public double ratiothresh = 0.85;

    public int undistortflag = 1;
    public String undistortprefix = "";
    /**
     * Camera type from the reading options. The constructor reads it to pick the flip flag, and it
     * is pushed to the engine as the front-camera setting.
     */
    public int isusefrontcamera = ReadBookInIt.getReadBookOption().cameraType;
    public String homomat = "0.5642657062585769,-0.36676832676209997,213.05766083882554,0.007618921067075421,0.43163093799669733,60.98805319288018,1.3047519192182852e-05,-0.0009371755770123669,0.9925346196576837";
    public String amat = "";
    public String distort = "";
    /**
     * Width 600 and height 800 give a portrait size string of "600,800".
     */
    public int width = 600;
    public int height = 800;

    public String expandratio = "0.1,-0.1,0.35,0.6";

    public String size = width + "," + height;

    public int smallwinflag = 1;
    public int fixpoint = 1;
    public int flipflag;

    /**
     * Reading options must already exist, because the field initialisers above read them before
     * this body runs.
     */
    public Dooba2HandlerCfgNew() {

        // A zero flipflag in the options means derive it from the camera; any other value is
        // copied as-is.
        if (ReadBookInIt.getReadBookOption().flipflag == 0) {
            // For example, cameraType 1 gives 0, and cameraType 0 or 2 gives -1.
            flipflag = isusefrontcamera == 1 ? 0 : -1;
        } else {
            flipflag = ReadBookInIt.getReadBookOption().flipflag;
        }
        // Recomputes size from the current width and height, giving "600,800" as the initialiser
        // already did.
        size = width + "," + height;

    }


    /**
     * Same sequence as the demo variant but without JSON. saveConfigDate runs before print because
     * print reads camera type and scores from the engine.
     */
    public String getCfgFromFile(boolean isFM, boolean needCut) {
        try {
            // Fresh retry budget for again() on each call.
            count = 0;
            saveConfigDate(isusefrontcamera, contentScore, coverScore, homomat, expandratio, size);
            Log.d("camera_cv.cfg", "读取程序内部" + print(isFM));
            return toString(isFM, needCut);
        } catch (Exception e) {
            // The catch repeats the same save, log and build steps, so an exception thrown again
            // here reaches the caller.
            for (int i = 0; i < 5; i++) {
                Msg.t("/sdcard/camera_cv.cfg ... json is error.....,please check your json is right ...");
            }
            saveConfigDate(isusefrontcamera, contentScore, coverScore, homomat, expandratio, size);
            Log.d("camera_cv.cfg", " --- " + print(isFM));
            return toString(isFM, needCut);
        }
    }

    /**
     * Writes camera type, scores, matrix, size and ratio into the shared engine for print and
     * other readers.
     */
    private void saveConfigDate(int cameraType, int contentScore, int coverScore,
                                String homomat, String expandratio, String size) {
        Task.engine().setIsuseFrontCamera(cameraType);
        Task.engine().setContentScore(contentScore);
        Task.engine().setCoverScore(coverScore);
        Task.engine().setHomomat(homomat);
        Task.engine().setSize(size);
        Task.engine().setExpandratio(expandratio);
    }

    /**
     * Returns "" when needCut is false, skipping decryption. Otherwise it returns the text only
     * after a successful decrypt with non-empty paths and key.
     */
    public String toString(boolean isFM, boolean needCut) {
        String configs = "";
        if (!needCut) return configs;
        decrypt();
        if (!isDecrypt || TextUtils.isEmpty(ImageHandle.ariModleParam) || TextUtils.isEmpty(ImageHandle.lannezo_temp)
                || TextUtils.isEmpty(Task.engine().getPackageKey())) {
            return configs;
        }
        // maxwidth follows isFM. Empty amat or distort leave only a blank line. The key line holds
        // the real package key, unlike print.
        configs =
                "workfolder=" + ImageHandle.ariModleParam +
                        "\noutputfolder=" + ImageHandle.ariModleParam +
                        "\ndetect.paramfile=" + ImageHandle.lannezo_temp + "detection.param" +
                        "\ndetect.modelfile=detection.bin" +
                        "\ndetect.inputname=data\ndetect.outputname=pred" +
                        "\ndetect.mean=103.94, 116.78, 123.68" +
                        "\ndetect.scale=0.017 ,0.017 ,0.017" +
                        "\ndetect.inputw=160" +
                        "\ndetect.inputh=160" +
                        "\ndetect.convert2rgb=0" +
                        "\n\ncnnglobal.paramfile=" + ImageHandle.lannezo_temp + "classification.param" +
                        "\ncnnglobal.modelfile=classification.bin" +
                        "\ncnnglobal.inputname=data" +
                        "\ncnnglobal.outputname=fc_1" +
                        "\ncnnglobal.mean=103.94, 116.78, 123.68" +
                        "\ncnnglobal.scale=0.017,0.017,0.017" +
                        "\ncnnglobal.inputw=160" +
                        "\ncnnglobal.inputh=160" +
                        "\ncnnglobal.convert2rgb=0" +
                        "\ncnnglobal_scale=10.0" +
                        ("\n\n#global feature match" +
                                "\nglobalfeadim=" + "0") +
                        "\nusebrightnessregulation=0" +
                        "\ncutimagefilename=cutdrawlarge.jpg" +
                        "\n#alg    " +
                        "\nsmallwinflag=1" +
                        "\nfixpoint=1" +
                        "\ndetectormethod=0" +
                        "\nmaxpointnum=800" +
                        "\nmaxwidth=" + (isFM ? maxwidthFM : maxwidthNR) +
                        "\nthresh=0" +
                        "\nuseclusternum=5" +
                        "\ndogeocheck=1" +
                        "\nratiothresh=0.85" +
                        "\n\n#undistort" +
                        "\nundistortflag=1" +
                        "\nundistortfolder=." +
                        "\nundistortprefix=xu1." +
                        "\n\n\txu1.homomat=" + homomat +
                        "\n" + (TextUtils.isEmpty(amat) ? "" : "\txu1.amat=" + amat) +
                        "\n" + (TextUtils.isEmpty(distort) ? "" : "\txu1.distort=" + distort) +
                        "\n\txu1.width=" + width +
                        "\n\txu1.height=" + height +
                        "\n" + (TextUtils.isEmpty(expandratio) ? "" : "\txu1.expandratio=" + expandratio) +
                        "\n\ncompressmodel.dnnmodel.modelfile=dnn" +
                        "\ncompressmodel.dnnmodel.dnndim=64" +
                        "\n\ncompressmodel.knnmodel.modelfile=knn.model" +
                        "\ncompressmodel.knnmodel.feadim=128" +
                        "\ncompressmodel.knnmodel.total=256" +
                        "\ncompressmodel.compressscale=1.0" +
                        "\ncompressmodel.compressedsize=8" +
                        "\ncompressmodel.saveclusteridnum=4" +
                        "\nkey=" + Task.engine().getPackageKey()
                        + "\n";
        return configs;
    }

    /**
     * Result of the latest decrypt pass, read by toString.
     */
    boolean isDecrypt;
    /**
     * Counts again() calls since getCfgFromFile reset it.
     */
    int count;

    /**
     * Decrypts verified files into lannezo_temp. It needs exactly 7 entries in ariModleParam and
     * counts success by both .param files existing. Any failure or exception goes to again().
     */
    private void decrypt() {
        // Reset first so a failure here cannot report an earlier success.
        isDecrypt = false;
        try {
            File dir = new File(ImageHandle.ariModleParam);
            // Exactly seven folder entries are required. ariModleParam must end with a separator,
            // because names are appended directly.
            if (dir.exists() && dir.isDirectory() && dir.list().length == 7) {
                String key = Task.engine().getPackageKey();
                for (String file : dir.list()) {
                    // Entries failing verify are skipped silently, and makeDir runs before each
                    // write.
                    if (CryptorFile.verify(Task.engine().getContext(), ImageHandle.ariModleParam + file, key) > 0) {
                        FileTricks.makeDir(ImageHandle.lannezo_temp);
                        CryptorFile.decrypt(Task.engine().getContext(),
                                ImageHandle.ariModleParam + file, ImageHandle.lannezo_temp + file, key);
                    }
                }
                File detection = new File(ImageHandle.lannezo_temp + "detection.param");
                File classification = new File(ImageHandle.lannezo_temp + "classification.param");
                // Existence of both .param files is the only success test.
                if (detection.exists() && classification.exists()) {
                    isDecrypt = true;
                } else {
                    isDecrypt = false;
                    again();
                }
            } else {
                isDecrypt = false;
                again();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDecrypt = false;
            again();
        }
    }

    private void again() {
        count++;
        // Allows three retries (count 1 to 3), so there are at most four decrypt passes per
        // getCfgFromFile call.
        if (count > 3) {
            return;
        }
        ImageHandle.setEncryptFile(Task.engine().getContext());
        decrypt();
    }

    /**
     * Log text that skips decryption. It shows this object's flipflag and the engine's camera
     * type, scores and size.
     */
    public String print(boolean isFM) {
        String configs =
                "workfolder=" + ImageHandle.ariModleParam +
                        "\noutputfolder=" + ImageHandle.ariModleParam +
                        "\ndetect.paramfile=" + ImageHandle.lannezo_temp + "detection.param" +
                        "\ndetect.modelfile=detection.bin" +
                        "\ndetect.inputname=data\ndetect.outputname=pred" +
                        "\ndetect.mean=103.94, 116.78, 123.68" +
                        "\ndetect.scale=0.017 ,0.017 ,0.017" +
                        "\ndetect.inputw=160" +
                        "\ndetect.inputh=160" +
                        "\ndetect.convert2rgb=0" +
                        "\n\ncnnglobal.paramfile=" + ImageHandle.lannezo_temp + "classification.param" +
                        "\ncnnglobal.modelfile=classification.bin" +
                        "\ncnnglobal.inputname=data" +
                        "\ncnnglobal.outputname=fc_1" +
                        "\ncnnglobal.mean=103.94, 116.78, 123.68" +
                        "\ncnnglobal.scale=0.017,0.017,0.017" +
                        "\ncnnglobal.inputw=160" +
                        "\ncnnglobal.inputh=160" +
                        "\ncnnglobal.convert2rgb=0" +
                        "\ncnnglobal_scale=10.0" +
                        ("\n\n#global feature match" +
                                "\nglobalfeadim=" + "0") +
                        "\nusebrightnessregulation=0" +
                        "\ncutimagefilename=cutdrawlarge.jpg" +
                        "\n#alg    " +
                        "\nsmallwinflag=1" +
                        "\nfixpoint=1" +
                        "\ndetectormethod=0" +
                        "\nmaxpointnum=800" +
                        "\nmaxwidth=" + (isFM ? maxwidthFM : maxwidthNR) +
                        "\nthresh=0" +
                        "\nuseclusternum=5" +
                        "\ndogeocheck=1" +
                        "\nratiothresh=0.85" +
                        "\n\n#undistort" +
                        "\nundistortflag=1" +
                        "\nundistortfolder=." +
                        "\nundistortprefix=xu1." +
                        "\n\n\txu1.homomat=" + homomat +
                        "\n" + (TextUtils.isEmpty(amat) ? "" : "\txu1.amat=" + amat) +
                        "\n" + (TextUtils.isEmpty(distort) ? "" : "\txu1.distort=" + distort) +
                        "\n\txu1.width=" + width +
                        "\n\txu1.height=" + height +
                        "\n" + (TextUtils.isEmpty(expandratio) ? "" : "\txu1.expandratio=" + expandratio) +
                        "\n\ncompressmodel.dnnmodel.modelfile=dnn" +
                        "\ncompressmodel.dnnmodel.dnndim=64" +
                        "\n\ncompressmodel.knnmodel.modelfile=knn.model" +
                        "\ncompressmodel.knnmodel.feadim=128" +
                        "\ncompressmodel.knnmodel.total=256" +
                        "\ncompressmodel.compressscale=1.0" +
                        "\ncompressmodel.compressedsize=8" +
                        "\ncompressmodel.saveclusteridnum=4" +
                        // the package key is masked because this text is written to the log
                        "\nkey=***" +
                        "\n\ncameraType=" + Task.engine().getIsuseFrontCamera() +
                        "\nflipflag=" + flipflag +
                        "\ncontentScore=" + Task.engine().getContentScore() +
                        "\ncoverScore=" + Task.engine().getCoverScore() +
                        "\nsize=" + size
                        + "\n";
        return configs;
    }


}
