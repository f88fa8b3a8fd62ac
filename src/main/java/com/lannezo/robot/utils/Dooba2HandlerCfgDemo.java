/*
 * Builds the key=value configuration text for a native image-matching step and pushes camera
 * settings into the shared Task engine. The matrix and expand-ratio defaults are chosen once,
 * during field initialisation, from read-card mode and screen orientation. getCfgFromFile uses
 * either these defaults or JSON from the reading options and passes them to saveConfigDate. It
 * logs them through print and then returns toString. toString first runs decrypt, which writes
 * model files into ImageHandle.lannezo_temp and can retry through again(). It returns an empty
 * string when decryption or the paths and key are not usable.
 */
package com.lannezo.robot.utils;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;

import java.io.File;

public class Dooba2HandlerCfgDemo {

    public int maxpointnum = 800;
    public int maxwidthNR = 800;
    public int maxwidthFM = 800;

    public int thresh = 0;
    public int useclusternum = 5;
    public int dogeocheck = 1;

    public double ratiothresh = 0.85;

    public int undistortflag = 1;
    public String undistortprefix = "";
    /**
     * Computed once while the object is built, so it reflects the read-card flag and orientation
     * at construction time; later rotation does not change it.
     */
    public String homomat = getHomomat();
    public String amat = "";
    public String distort = "";
    public int width = 800;
    public int height = 600;

    /**
     * Chosen once at construction by the same read-card and orientation rules as homomat.
     */
    public String expandratio = getExpandratio();

    /**
     * Field initialisers run in declaration order, so width and height are already 800 and 600
     * here and size becomes "800,600"; moving this line above them would give "0,0".
     */
    public String size = width + "," + height;

    public int smallwinflag = 1;
    public int fixpoint = 1;

    public int versionCode;


    /**
     * Picks the expand ratio by rule. Read-card mode wins first; otherwise the screen orientation
     * decides.
     */
    private String getExpandratio() {
        String ratio = "0.1,-0.1,-0.45,-0.1";
        try {
            // The read-card check comes before the orientation lookup, so in read-card mode the
            // orientation is never read.
            if (TaskCenter.use().getIsReadCard()) {
                ratio = "-0.05,-0.15,-0.45,-0.1";
            } else {
                int ori = Task.engine().getContext().getResources().getConfiguration().orientation;//获取屏幕方向
                // Any value other than portrait, including landscape or undefined, takes the
                // second ratio.
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    ratio = "0.1,-0.1,-0.45,-0.15";
                } else {
                    ratio = "0.05,-0.15,-0.3,-0.2";
                }
            }
        } catch (Exception e) {
            // On any exception the initial value set above is returned, which differs from every
            // branch result.
            e.printStackTrace();
        }
        return ratio;

    }

    /**
     * Same selection pattern as getExpandratio. The initial value equals the portrait matrix, so
     * an exception yields the portrait result.
     */
    private String getHomomat() {
        String matrix = "0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424";
        try {
            if (TaskCenter.use().getIsReadCard()) {
                matrix = "0.8548584884728272,-0.2535049452069018,80.37054562086787,0.00981305915835001,0.7426162751234028,32.76925024192879,-3.6828188819010354e-06,-0.001019440322520147,0.9924768348705388";
            } else {

                int ori = Task.engine().getContext().getResources().getConfiguration().orientation;//获取屏幕方向
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    matrix = "0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424";
                } else {
                    matrix = "0.44622858218625977,-0.2720780827821387,115.76400043364184,-0.002931913404943624,0.3347873710083732,80.3200309645176,-7.737065043268728e-06,-0.001122405813052732,1.1886137952240237";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matrix;
    }

    /**
     * Returns the configuration text, or an empty string when needCut is false or decryption
     * fails. Every path calls saveConfigDate before print, because print reads camera type and
     * scores back from the engine.
     */
    public String getCfgFromFile(boolean isFM, boolean needCut) {
        try {
            Dooba2HandlerCfg cfg;
            // Resets the retry budget used by again(), so each call gets its own set of decrypt
            // retries.
            count = 0;
            // With no cameraParams in the options, this object's own built-in matrix, ratio and
            // size are used, and this object renders the text.
            if (TextUtils.isEmpty(ReadBookInIt.getReadBookOption().cameraParams)) {
                saveConfigDate(ReadBookInIt.getReadBookOption().cameraType, ReadBookInIt.getReadBookOption().contentScore, ReadBookInIt.getReadBookOption().coverScore,
                        homomat, expandratio, size);
                Log.d("camera_cv.cfg", "读取程序内部设置参数" + print(isFM));
                return toString(isFM, needCut);
            } else {
                // A parse exception, or a null result then dereferenced below, ends in the catch
                // block and falls back to the built-in values.
                cfg = JsonTricks.getSimpleObject(ReadBookInIt.getReadBookOption().cameraParams, Dooba2HandlerCfg.class);
            }

            // Camera type and the two scores always come from the reading options; only homomat,
            // expandratio and size come from the JSON.
            saveConfigDate(ReadBookInIt.getReadBookOption().cameraType, ReadBookInIt.getReadBookOption().contentScore, ReadBookInIt.getReadBookOption().coverScore,
                    cfg.homomat, cfg.expandratio, cfg.size);
            Log.d("camera_cv.cfg", "设置相机参数" + cfg.print(isFM));
            // The parsed object renders the text, so its own fields and decryption state apply,
            // not this object's.
            return cfg.toString(isFM, needCut);
        } catch (Exception e) {
            // The same toast is shown five times in a row.
            for (int i = 0; i < 5; i++) {
                Msg.t("camera_cv.cfg ... json is error.....,please check your json is right ...");
            }
            // The fallback runs outside any try, so an exception thrown here propagates to the
            // caller.
            saveConfigDate(ReadBookInIt.getReadBookOption().cameraType, ReadBookInIt.getReadBookOption().contentScore, ReadBookInIt.getReadBookOption().coverScore,
                    homomat, expandratio, size);
            Log.d("camera_cv.cfg", " --- " + print(isFM));
            return toString(isFM, needCut);
        }
    }

    /**
     * Copies camera type, scores, matrix, size and ratio into the shared engine, where print and
     * other engine users read them.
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
     * Returns "" without touching any files when needCut is false. Otherwise decryption runs
     * first, and the text is built only if it succeeded.
     */
    public String toString(boolean isFM, boolean needCut) {
        String configs = "";
        if (!needCut) return configs;
        decrypt();
        // Also gives up when either folder path or the package key is empty, even after a
        // successful decrypt.
        if (!isDecrypt || TextUtils.isEmpty(ImageHandle.ariModleParam) || TextUtils.isEmpty(ImageHandle.lannezo_temp)
                || TextUtils.isEmpty(Task.engine().getPackageKey())) {
            return configs;
        }
        // The param files point at the decrypted copies in lannezo_temp, while workfolder stays
        // the encrypted folder. maxwidth is maxwidthFM when isFM is true, otherwise maxwidthNR.
        // Empty amat, distort or expandratio drop their entry but keep the newline, leaving a
        // blank line. The last line carries the real package key.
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
     * Set by decrypt and read by toString right after it returns.
     */
    boolean isDecrypt;
    /**
     * Number of again() calls since getCfgFromFile last reset it.
     */
    int count;

    /**
     * Decrypts every verified file from ariModleParam into lannezo_temp. Success means both .param
     * files exist there afterwards.
     */
    private void decrypt() {
        // Cleared first so a failed pass never reports an earlier success; after retries, the
        // value reflects the innermost decrypt pass.
        isDecrypt = false;
        try {
            File dir = new File(ImageHandle.ariModleParam);
            // Requires exactly seven entries in the folder. File names are appended straight to
            // ariModleParam, so that path must already end with a separator.
            if (dir.exists() && dir.isDirectory() && dir.list().length == 7) {
                String key = Task.engine().getPackageKey();
                for (String file : dir.list()) {
                    // Only entries whose verify result is positive are decrypted; other entries
                    // are skipped without error.
                    if (CryptorFile.verify(Task.engine().getContext(), ImageHandle.ariModleParam + file, key) > 0) {
                        FileTricks.makeDir(ImageHandle.lannezo_temp);
                        CryptorFile.decrypt(Task.engine().getContext(),
                                ImageHandle.ariModleParam + file, ImageHandle.lannezo_temp + file, key);
                    }
                }
                File detection = new File(ImageHandle.lannezo_temp + "detection.param");
                File classification = new File(ImageHandle.lannezo_temp + "classification.param");
                // Success is judged only by both .param files existing in lannezo_temp afterwards,
                // not by how many files were decrypted.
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

    /**
     * Retries by asking ImageHandle to set up the encrypted files again and then calling decrypt,
     * which can call back here.
     */
    private void again() {
        count++;
        // count goes 1, 2, 3 with a retry each time and returns at 4. So one getCfgFromFile call
        // runs decrypt at most four times.
        if (count > 3) {
            return;
        }
        ImageHandle.setEncryptFile(Task.engine().getContext());
        decrypt();
    }

    /**
     * Builds log text like toString but without decrypting or checking paths. It adds camera type,
     * flip flag, scores and size, with the first three read back from the engine.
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
                        "\nflipflag=" + ReadBookInIt.getReadBookOption().flipflag +
                        "\ncontentScore=" + Task.engine().getContentScore() +
                        "\ncoverScore=" + Task.engine().getCoverScore() +
                        "\nsize=" + size
                        + "\n";
        return configs;
    }


}
