/*
 * Builds a plain-text key=value configuration that names detection and classification model files,
 * after decrypting those files into a working folder. Field initializers pick a homomat and an
 * expandratio string from the card-reading flag, the screen orientation and the camera type.
 * getCfgFromFile pushes these into Task.engine() through saveConfigDate, logs the masked text from
 * print, then calls toString, which runs decrypt and, through again, up to three retries. toString
 * and print read homomat and expandratio back from the engine, and paths from static ImageHandle
 * fields, so their output depends on that shared state.
 */
package com.lannezo.robot.utils;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;

import java.io.File;
import java.io.Serializable;

/**
 * Deserializing restores the stored field values without rerunning the initializers or the
 * constructor below, so homomat and expandratio keep the values chosen when the object was first
 * built.
 */
public class BandubaoDooba2HandlerCfgHouZhi implements Serializable {

    public int versionCode;
    public int maxpointnum = 800;
    /**
     * Of the numeric fields, only these two reach toString: isHasFeimaKu true picks maxwidthFM and
     * false picks maxwidthNR. Both default to 800, so the choice changes nothing until one of them
     * is assigned.
     */
    public int maxwidthNR = 800;
    public int maxwidthFM = 800;
    public int thresh=0;
    public int useclusternum=5;
    public int dogeocheck=1;
    public int contentScore=15;
    public int coverScore=15;
    public double ratiothresh=0.85;
    public int undistortflag=1;
    public String undistortprefix="";
    /**
     * Read once per instance. It is declared before homomat and expandratio, whose initializers
     * run after it and compare it with 1; if it were declared later, they would see 0.
     */
    public int isusefrontcamera= ReadBookInIt.getReadBookOption().cameraType;

    /**
     * When getIsReadCard() is true, camera type 1 gets the first string and any other type the
     * second. Otherwise portrait with camera 1 gets the third string, portrait with another camera
     * reuses the second, and any other orientation gets the last one for every camera. Example:
     * not reading cards, portrait, camera 0 gives the same string as reading cards with camera 0.
     */
    public String homomat = TaskCenter.use().getIsReadCard() ?
            (isusefrontcamera==1 ?
                    "0.8548584884728272,-0.2535049452069018,80.37054562086787,0.00981305915835001,0.7426162751234028,32.76925024192879,-3.6828188819010354e-06,-0.001019440322520147,0.9924768348705388"
                    :"0.27497748689060547,-0.24733065639679308,123.20817286026245,-0.008594555084113938,0.23182545790383619,39.69016713218744,-1.892131364595548e-05,-0.0013287963513262458,1.093859259311626")
            //竖屏
            :(Task.engine().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                    (isusefrontcamera==1 ?
                            "0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424"
                            :"0.27497748689060547,-0.24733065639679308,123.20817286026245,-0.008594555084113938,0.23182545790383619,39.69016713218744,-1.892131364595548e-05,-0.0013287963513262458,1.093859259311626")
                    :"0.44622858218625977,-0.2720780827821387,115.76400043364184,-0.002931913404943624,0.3347873710083732,80.3200309645176,-7.737065043268728e-06,-0.001122405813052732,1.1886137952240237");
    /**
     * Public and empty by default; a caller must assign amat or distort before toString for their
     * xu1 lines to carry values.
     */
    public String amat="";
    public String distort="";
    public int width=600;
    public int height=800;
    public int smallwinflag=1;
    public int fixpoint=1;
    public int flipflag;
    /**
     * Chosen the same way as homomat. Example: reading cards with camera 1 gives
     * -0.05,-0.15,-0.45,-0.1, while landscape without card reading gives 0.05,-0.15,-0.3,-0.2 for
     * every camera.
     */
    public String expandratio=TaskCenter.use().getIsReadCard()
            ?isusefrontcamera==1?"-0.05,-0.15,-0.45,-0.1":"-0.1,-0.03,-0.62,-0.58"
            :Task.engine().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT?(isusefrontcamera==1?"0.1,-0.1,-0.45,-0.15":"0.05,-0.05,-0.48,-0.15"):"0.05,-0.15,-0.3,-0.2";
    /**
     * saveConfigDate pushes size into the engine and print shows it, but toString does not write
     * it.
     */
    public String size="600,800";
    /**
     * Result of the latest decrypt pass. toString reads it as this.isDecrypt, because its
     * parameter of the same name only decides whether to try at all.
     */
    boolean isDecrypt;

    /**
     * Runs after every field initializer, so isusefrontcamera is already set: camera type 1 gives
     * flipflag 0 and any other type gives -1.
     */
    public BandubaoDooba2HandlerCfgHouZhi() {
        flipflag=isusefrontcamera==1?0:-1;
    }

    /**
     * Builds the text from values already in memory and reads no file itself. Resetting count to 0
     * gives every call a fresh set of retries. The catch branch repeats the same steps after the
     * Msg.t calls.
     */
    public String getCfgFromFile(boolean isHasFeimaKu, boolean isDecrypt) {
        count=0;
        try {
            // Must run before print and toString, because they read homomat and expandratio back
            // from Task.engine() rather than from this object.
            saveConfigDate(isusefrontcamera,contentScore,coverScore,homomat,expandratio,size);
            Log.d("camera_cv.cfg", "读取程序内部"+print(isHasFeimaKu));
            return toString(isHasFeimaKu, isDecrypt);
        } catch (Exception ex) {
            for (int i = 0; i < 5; i++) {
                Msg.t("/sdcard/camera_cv.cfg ... json is error.....,please check your json is right ...");
            }
            saveConfigDate(isusefrontcamera,contentScore,coverScore,homomat,expandratio,size);
            Log.d("camera_cv.cfg", " --- " + print(isHasFeimaKu));
            return toString(isHasFeimaKu, isDecrypt);

        }

    }

    /**
     * Copies the given values into the shared engine, overwriting whatever an earlier instance
     * stored there.
     */
    private void saveConfigDate(int isUseFrontCamera, int contentScore, int coverScore,  String homomat, String expandratio, String size) {
        Task.engine().setIsuseFrontCamera(isUseFrontCamera);
        Task.engine().setContentScore(contentScore);
        Task.engine().setCoverScore(coverScore);
        Task.engine().setHomomat(homomat);
        Task.engine().setSize(size);
        Task.engine().setExpandratio(expandratio);
    }

    /**
     * An overload taking two flags, not an override of Object.toString. With isDecrypt false it
     * returns an empty string without touching any files. Otherwise decrypt runs first, and an
     * empty result also means decryption did not succeed or a static path is empty.
     */
    public String toString(boolean isHasFeimaKu, boolean isDecrypt) {
        if (!isDecrypt) {
            return "";
        }
        decrypt();
        if (!this.isDecrypt || TextUtils.isEmpty(ImageHandle.ariModleParam) ||
                TextUtils.isEmpty(ImageHandle.lannezo_temp)) {
            return "";
        }
            // Paths are joined directly to file names, so ariModleParam and lannezo_temp must end
            // with a separator. Most lines are fixed text and ignore the fields. Only maxwidth,
            // amat, distort, homomat, expandratio and key vary. An empty amat or distort still
            // leaves its newline behind. The xu1 width and height are always 800 and 600, whatever
            // the fields hold.
            return "workfolder=" + ImageHandle.ariModleParam + "\noutputfolder=" + ImageHandle.ariModleParam + "\ndetect.paramfile=" + ImageHandle.lannezo_temp + "detection.param\n" +
                    "detect.modelfile=detection.bin\ndetect.inputname=data\ndetect.outputname=pred\ndetect.mean=103.94, 116.78, 123.68\ndetect.scale=0.017 ,0.017 ,0.017" +
                    "\ndetect.inputw=160\ndetect.inputh=160\ndetect.convert2rgb=0\n" +
                    "\n" +
                    "cnnglobal.paramfile=" + ImageHandle.lannezo_temp + "classification.param\n" +
                    "cnnglobal.modelfile=classification.bin\ncnnglobal.inputname=data\n" +
                    "cnnglobal.outputname=fc_1\n" +
                    "cnnglobal.mean=103.94, 116.78, 123.68\n" +
                    "cnnglobal.scale=0.017,0.017,0.017\n" +
                    "cnnglobal.inputw=160\n" +
                    "cnnglobal.inputh=160\n" +
                    "cnnglobal.convert2rgb=0\n" +
                    "cnnglobal_scale=10.0\n" +
                    "\n" +
                    "#global feature match\n" +
                    "globalfeadim=" + 0 + "\n"
                    + "usebrightnessregulation=0\n" +
                    "cutimagefilename=cutdrawlarge.jpg\n" +
                    "#alg    \n" +
                    "smallwinflag=1\n" +
                    "fixpoint=1\n" +
                    "detectormethod=0\n" +
                    "maxpointnum=800\n"
                    + "maxwidth="+
                    (isHasFeimaKu?maxwidthFM:maxwidthNR) + "\n" +
                    "thresh=0\n" +
                    "useclusternum=5\n" +
                    "dogeocheck=1\n" +
                    "ratiothresh=0.85\n" +
                    "\n" +
                    "#undistort\n" +
                    "undistortflag=1\n" +
                    "undistortfolder=.\n" +
                    "undistortprefix=xu1.\n" +
                    "\n"
                    + "\txu1.homomat=" + Task.engine().getHomomat() +"\n"
                    + (TextUtils.isEmpty(amat) ? "" : "\txu1.amat=" + amat) + "\n"
                    + (TextUtils.isEmpty(distort) ? "" : "\txu1.distort=" + distort) + "\n"
                    + "\txu1.width=800\n"
                    + "\txu1.height=600\n"
                    + (TextUtils.isEmpty(Task.engine().getExpandratio()) ? "" : ("\txu1.expandratio=" +Task.engine().getExpandratio())) + "\n"
                    +"\n"
                    +"compressmodel.dnnmodel.modelfile=dnn\n"
                    +"compressmodel.dnnmodel.dnndim=64\n"
                    +"\n"
                    +"compressmodel.knnmodel.modelfile=knn.model\n"
                    +"compressmodel.knnmodel.feadim=128\n"
                    +"compressmodel.knnmodel.total=256\n"
                    +"compressmodel.compressscale=1.0\n"
                    +"compressmodel.compressedsize=8\n"
                    +"compressmodel.saveclusteridnum=4\n"

                    + "key="+ Task.engine().getPackageKey()+"\n"
            ;


    }

    /**
     * Counts the retries made by again(). Only getCfgFromFile resets it, so calling toString
     * directly after an earlier run can start with no retries left.
     */
    int count;
    /**
     * Succeeds only if two things hold. ariModleParam must be a directory with exactly 7 entries.
     * After decrypting, both detection.param and classification.param must exist in lannezo_temp.
     * Every failure path goes through again(), including a thrown exception or a null listing.
     */
    private void decrypt() {
        // Cleared first so that a true left over from a previous call cannot count as success.
        isDecrypt = false;
        try {
            File modelFile = new File(ImageHandle.ariModleParam);
            if (!modelFile.exists() || !modelFile.isDirectory() || modelFile.list().length !=7) {
                // Each failure path sets false before again(), not after: a nested decrypt that
                // succeeds sets isDecrypt to true, and that value has to survive the return.
                isDecrypt = false;
                again();
            } else {
                String packageKey = Task.engine().getPackageKey();
                for (String name : modelFile.list()) {
                    // Only entries that verify against the package key are decrypted; the rest are
                    // skipped. Each decrypted entry keeps its name and goes into lannezo_temp. The
                    // directory is created only when at least one entry verifies.
                    if (CryptorFile.verify(Task.engine().getContext(), ImageHandle.ariModleParam + name, packageKey) > 0) {
                        FileTricks.makeDir(ImageHandle.lannezo_temp);
                        CryptorFile.decrypt(Task.engine().getContext(), ImageHandle.ariModleParam + name, ImageHandle.lannezo_temp + name, packageKey);
                    }
                }
                // Success rests only on these two files existing in lannezo_temp, so files left
                // there by an earlier run also count.
                if (new File(ImageHandle.lannezo_temp + "detection.param").exists() && new File(ImageHandle.lannezo_temp + "classification.param").exists()) {
                    isDecrypt = true;
                } else {
                    isDecrypt = false;
                    again();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isDecrypt = false;
            again();
        }
    }

    /**
     * The counter allows at most three retries per reset. Trace: from count 0, failing passes
     * raise it to 1, 2 and 3, each followed by setEncryptFile and a new decrypt; the fourth
     * failure raises it to 4 and returns, so decrypt runs at most four times.
     */
    private void again() {
        count++;
        if (count > 3) {
            return;
        }
        // Called before every retry, but never before the first decrypt pass.
        ImageHandle.setEncryptFile(Task.engine().getContext());
        decrypt();
    }

    /**
     * Same text as toString with the key masked, but without decrypting or checking the paths. It then appends a list
     * of field and engine values, so width, height and size here come from the fields. Used only
     * for logging in this class.
     */
    public String print(boolean isHasFeimaKu) {
        // The tail mixes sources: cameraType, contentScore and coverScore come from Task.engine(),
        // flipflag comes from ReadBookInIt rather than this object's flipflag field, and the rest
        // come from fields. Example: with the defaults it shows width=600 and height=800, while
        // the xu1 lines above still say 800 and 600.
        return "workfolder=" + ImageHandle.ariModleParam + "\noutputfolder=" + ImageHandle.ariModleParam + "\ndetect.paramfile=" + ImageHandle.lannezo_temp + "detection.param\n" +
                "detect.modelfile=detection.bin\ndetect.inputname=data\ndetect.outputname=pred\ndetect.mean=103.94, 116.78, 123.68\ndetect.scale=0.017 ,0.017 ,0.017" +
                "\ndetect.inputw=160\ndetect.inputh=160\ndetect.convert2rgb=0\n" +
                "\n" +
                "cnnglobal.paramfile=" + ImageHandle.lannezo_temp + "classification.param\ncnnglobal.modelfile=classification.bin\ncnnglobal.inputname=data\n" +
                "cnnglobal.outputname=fc_1\n" +
                "cnnglobal.mean=103.94, 116.78, 123.68\n" +
                "cnnglobal.scale=0.017,0.017,0.017\n" +
                "cnnglobal.inputw=160\n" +
                "cnnglobal.inputh=160\n" +
                "cnnglobal.convert2rgb=0\n" +
                "cnnglobal_scale=10.0\n" +
                "\n" +
                "#global feature match\n" +
                "globalfeadim=" + 0 + "\n"
                + "usebrightnessregulation=0\n" +
                "cutimagefilename=cutdrawlarge.jpg\n" +
                "#alg    \n" +
                "smallwinflag=1\n" +
                "fixpoint=1\n" +
                "detectormethod=0\n" +
                "maxpointnum=800\n"
                + "maxwidth="+(isHasFeimaKu?maxwidthFM:maxwidthNR) + "\n" +
                "thresh=0\n" +
                "useclusternum=5\n" +
                "dogeocheck=1\n" +
                "ratiothresh=0.85\n" +
                "\n" +
                "#undistort\n" +
                "undistortflag=1\n" +
                "undistortfolder=.\n" +
                "undistortprefix=xu1.\n" +
                "\n"
                + "\txu1.homomat=" + Task.engine().getHomomat() +"\n"
                + (TextUtils.isEmpty(amat) ? "" : "\txu1.amat=" + amat) + "\n"
                + (TextUtils.isEmpty(distort) ? "" : "\txu1.distort=" + distort) + "\n"
                + "\txu1.width=800\n"
                + "\txu1.height=600\n"
                + (TextUtils.isEmpty(Task.engine().getExpandratio()) ? "" : ("\txu1.expandratio=" +Task.engine().getExpandratio())) + "\n"

                +"\n"
                +"compressmodel.dnnmodel.modelfile=dnn\n"
                +"compressmodel.dnnmodel.dnndim=64\n"
                +"\n"
                +"compressmodel.knnmodel.modelfile=knn.model\n"
                +"compressmodel.knnmodel.feadim=128\n"
                +"compressmodel.knnmodel.total=256\n"
                +"compressmodel.compressscale=1.0\n"
                +"compressmodel.compressedsize=8\n"
                +"compressmodel.saveclusteridnum=4\n"
                + "key=***\n"
                +"\n"
                +"\n"
                + "maxpointnum=" + maxpointnum + "\n"
                + "thresh=" + thresh + "\n"
                + "versionCode=" + versionCode + "\n"
                + "useclusternum=" + useclusternum + "\n"
                + "dogeocheck=" + dogeocheck + "\n"
                + "ratiothresh=" + ratiothresh + "\n"
                + "undistortflag=" + undistortflag + "\n"
                + "undistortprefix=" + undistortprefix
                + (TextUtils.isEmpty(amat) ? "" : ("\namat=" + amat))
                + (TextUtils.isEmpty(distort) ? "" : ("\ndistort=" + distort))
                + "\n"
                + "width=" + width + "\n"
                + "height=" + height + "\n"
                + "smallwinflag=" + smallwinflag + "\n"
                + "fixpoint=" + fixpoint + "\n"
                + "cameraType=" + Task.engine().getIsuseFrontCamera() + "\n"
                +"flipflag="+ ReadBookInIt.getReadBookOption().flipflag+"\n"
                +"contentScore="+Task.engine().getContentScore()+"\n"
                +"coverScore="+Task.engine().getCoverScore()+"\n"
                +"size="+size+"\n";
    }
}
