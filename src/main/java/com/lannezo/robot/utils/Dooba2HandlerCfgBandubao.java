/*
 * Builds the same configuration text as Dooba2HandlerCfg, but its camera calibration comes from
 * fixed values chosen in the constructor instead of from JSON. The constructor reads the camera
 * type from the reader option and picks homomat and expandratio by read-card mode first, then by
 * camera type or screen orientation. getCfgFromFile pushes those fields and the score fields into
 * Task.engine(), logs print, and returns toString. toString decrypts the model files through
 * decrypt and again and returns an empty string when that fails.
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

/**
 * Unlike Dooba2HandlerCfg this class is not Serializable and has no JSON path; its calibration
 * values are set in the constructor.
 */
public class Dooba2HandlerCfgBandubao {

    public int versionCode;

    /**
     * Like thresh, useclusternum, dogeocheck and ratiothresh, this reaches only print's dump,
     * while toString writes literal values for the same keys.
     */
    public int maxpointnum = 800;
    //Global feature match
    public int maxwidthNR = 800;
    /**
     * toString and print use maxwidthFM when isFM is true and maxwidthNR otherwise; both are 800
     * by default.
     */
    public int maxwidthFM = 800;
    public int thresh = 0;
    public int useclusternum = 5;
    public int dogeocheck = 1;
    public double ratiothresh = 0.85;
    //undistort parameter
    public int undistortflag = 1;
    public String undistortprefix = "";
    /**
     * Camera type copied from the reader option in the constructor; the value 1 selects the
     * front-camera branches and also sets flipflag to 0.
     */
    public int isusefrontcamera;
    /**
     * Null at declaration; every constructor branch assigns it before getCfgFromFile can pass it
     * to the engine.
     */
    public String homomat;
    public String amat ="";
    public String distort = "";
    public int width  = 600;
    public int height = 800;
    /**
     * Also null at declaration and assigned in every constructor branch.
     */
    public String expandratio;
    public int smallwinflag = 1;
    public int fixpoint = 1;
    /**
     * The defaults of 15 are pushed to the engine by getCfgFromFile; unlike Dooba2HandlerCfg, the
     * scores do not come from the reader option.
     */
    public int contentScore = 15;
    public int coverScore = 15;
    /**
     * Built from width and height in the constructor, giving "600,800".
     */
    public String size ;
    /**
     * Stays -1 unless the camera type is 1, in which case it becomes 0; it is shown only in
     * print's dump.
     */
    public int flipflag;

    /**
     * Must run once ReadBookInIt, TaskCenter and Task.engine() are ready, since it reads the
     * camera type, the read-card flag and the screen orientation from them.
     */
    public Dooba2HandlerCfgBandubao(){
        flipflag =-1;
        isusefrontcamera = ReadBookInIt.getReadBookOption().cameraType;
        // Read-card mode chooses by camera type alone and ignores orientation.
        if(TaskCenter.use().getIsReadCard()){
            if (isusefrontcamera == 1) {
                homomat = "0.8548584884728272,-0.2535049452069018,80.37054562086787,0.00981305915835001,0.7426162751234028,32.76925024192879,-3.6828188819010354e-06,-0.001019440322520147,0.9924768348705388";
            }else{
                homomat = "0.27497748689060547,-0.24733065639679308,123.20817286026245,-0.008594555084113938,0.23182545790383619,39.69016713218744,-1.892131364595548e-05,-0.0013287963513262458,1.093859259311626";

            }
        }else{

            // Orientation is read once during construction, so a later rotation does not change
            // the chosen values unless a new instance is built.
            int orientation = Task.engine().getContext().getResources().getConfiguration().orientation;
            // Portrait chooses by camera type; the front-camera value here equals
            // Dooba2HandlerCfg's default homomat, and the back-camera value equals the read-card
            // back-camera one.
            if(orientation== Configuration.ORIENTATION_PORTRAIT){
                if(isusefrontcamera==1) {
                    homomat = "0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424";
                }else {
                    homomat = "0.27497748689060547,-0.24733065639679308,123.20817286026245,-0.008594555084113938,0.23182545790383619,39.69016713218744,-1.892131364595548e-05,-0.0013287963513262458,1.093859259311626";

                }
            }else{

                // Landscape uses one value for both camera types.
                homomat = "0.44622858218625977,-0.2720780827821387,115.76400043364184,-0.002931913404943624,0.3347873710083732,80.3200309645176,-7.737065043268728e-06,-0.001122405813052732,1.1886137952240237";

            }

        }

        // These reassign the same values the field initializers already set.
        amat ="";
        distort = "";
        width  = 600;
        height = 800;
        // expandratio follows the same branch order as homomat; for example, portrait outside
        // read-card mode with camera type 1 gives "0.1,-0.1,-0.45,-0.15", the same as
        // Dooba2HandlerCfg's default.
        if(TaskCenter.use().getIsReadCard()){
            if (isusefrontcamera == 1) {
                expandratio  = "-0.05,-0.15,-0.45,-0.1";
            }else{
                expandratio  = "-0.1,-0.03,-0.62,-0.58";
            }
        }else{
            int orientation = Task.engine().getContext().getResources().getConfiguration().orientation;
            if(orientation== Configuration.ORIENTATION_PORTRAIT){

                if(isusefrontcamera==1) {
                    expandratio  = "0.1,-0.1,-0.45,-0.15";
                }else {
                    expandratio  = "0.05,-0.05,-0.48,-0.15";
                }

            }else{
                expandratio  = "0.05,-0.15,-0.3,-0.2";
            }
        }

        // Must follow the width and height assignments; with 600 and 800 it yields "600,800".
        size = width + ","+height;
        smallwinflag = 1;
        fixpoint = 1;

        // Only camera type 1 changes flipflag; any other value keeps -1.
        if(isusefrontcamera==1){
            flipflag = 0;
        }

    }

    /**
     * Retry counter shared by decrypt and again; it is reset only at the start of getCfgFromFile.
     */
    int count ;
    /**
     * Saves this instance's fields to the engine, then logs and returns toString. The catch
     * repeats the same steps with the same fields, so a failure in the first attempt leads to a
     * second save, log and toString with its own decryption.
     */
    public String getCfgFromFile(boolean isFM,boolean fileIo) {
        count=0;
        try {
            saveConfigDate(isusefrontcamera,contentScore,coverScore,homomat, expandratio, size);
            Log.d("camera_cv.cfg","读取程序内部"+ print(isFM));
            return toString(isFM,fileIo);
        } catch (Exception e) {
            for (int i=0;i<5;i++) {
                Msg.t("/sdcard/camera_cv.cfg ... json is error.....,please check your json is right ...");
            }
            saveConfigDate(isusefrontcamera, contentScore,coverScore, homomat, expandratio, size);
            Log.d("camera_cv.cfg"," --- "+print(isFM));
            return toString(isFM,fileIo);
        }
    }

    /**
     * Writes the six values into the shared Task engine; toString and print read homomat,
     * expandratio and the scores back from there.
     */
    private void saveConfigDate(int type,int contentScore,int coverScore,String homo,String ratio,String size) {
        Task.engine().setIsuseFrontCamera(type);
        Task.engine().setContentScore(contentScore);
        Task.engine().setCoverScore(coverScore);
        Task.engine().setHomomat(homo);
        Task.engine().setSize(size);
        Task.engine().setExpandratio(ratio);
    }

    /**
     * Returns "" when fileIo is false, when decryption is not confirmed after the retries, or when
     * either folder path is empty; decrypt runs on every call that gets past the fileIo check.
     */
    public String toString(boolean isFM,boolean fileIo){
        if(!fileIo) return "";
        decrypt();
        if(!isDecrypt|| TextUtils.isEmpty(ImageHandle.ariModleParam)||TextUtils.isEmpty(ImageHandle.lannezo_temp)){
            return "";
        }
        // The paramfile entries point into lannezo_temp, where decrypt wrote the plain files,
        // while workfolder and outputfolder name the encrypted folder.
        return "workfolder="+ImageHandle.ariModleParam+"\n" +
                "outputfolder="+ImageHandle.ariModleParam+"\n" +
                "detect.paramfile="+ImageHandle.lannezo_temp+"detection.param\n" +
                "detect.modelfile=detection.bin\n" +
                "detect.inputname=data\n" +
                "detect.outputname=pred\n" +
                "detect.mean=103.94, 116.78, 123.68\n" +
                "detect.scale=0.017 ,0.017 ,0.017\n" +
                "detect.inputw=160\n" +
                "detect.inputh=160\n" +
                "detect.convert2rgb=0\n" +
                "\n" +
                "cnnglobal.paramfile="+ImageHandle.lannezo_temp+"classification.param\n" +
                "cnnglobal.modelfile=classification.bin\n" +
                "cnnglobal.inputname=data\n" +
                "cnnglobal.outputname=fc_1\n" +
                "cnnglobal.mean=103.94, 116.78, 123.68\n" +
                "cnnglobal.scale=0.017,0.017,0.017\n" +
                "cnnglobal.inputw=160\n" +
                "cnnglobal.inputh=160\n" +
                "cnnglobal.convert2rgb=0\n" +
                "cnnglobal_scale=10.0\n"  +
                "\n" +
                "#global feature match\n" +
                "globalfeadim="+0+"\n" +
                "usebrightnessregulation=0\n" +
                "cutimagefilename=cutdrawlarge.jpg\n" +
                "#alg    \n" +
                "smallwinflag="+1+"\n" +
                "fixpoint="+1+"\n" +
                "detectormethod=0\n" +
                "maxpointnum=800\n" +
                "maxwidth="+(isFM?maxwidthFM:maxwidthNR)+"\n" +
                "thresh=0\n" +
                "useclusternum=5\n" +
                "dogeocheck=1\n" +
                "ratiothresh=0.85\n" +
                "\n" +
                "#undistort\n"+
                "undistortflag=1\n"+
                "undistortfolder=.\n"+
                "undistortprefix=xu1.\n"+
                "\n" +
                "\txu1.homomat="+ Task.engine().getHomomat() +"\n"+
                (TextUtils.isEmpty(amat)?"":"\txu1.amat="+amat)+"\n"+
                (TextUtils.isEmpty(distort)?"":"\txu1.distort="+distort) +
                "\n" +
                "\txu1.width=800\n" +
                "\txu1.height=600\n" +
                (TextUtils.isEmpty(Task.engine().getExpandratio())?"":"\txu1.expandratio="+Task.engine().getExpandratio()) +
                "\n" +
                "\n" +
                "compressmodel.dnnmodel.modelfile=dnn\n" +
                "compressmodel.dnnmodel.dnndim=64\n" +
                "\n" +
                "compressmodel.knnmodel.modelfile=knn.model\n" +
                "compressmodel.knnmodel.feadim=128\n" +
                "compressmodel.knnmodel.total=256\n" +
                "compressmodel.compressscale=1.0\n" +
                "compressmodel.compressedsize=8\n" +
                "compressmodel.saveclusteridnum=4\n" +
                "key="+Task.engine().getPackageKey()+"\n" ;
    }

    /**
     * Decrypts each verified file in ariModleParam into lannezo_temp. It succeeds only if
     * detection.param and classification.param then exist. Otherwise it re-extracts through again
     * and recurses until count passes 3.
     */
    private void decrypt(){
        // Cleared first so that an exception or failed check never leaves an earlier true in
        // place.
        isDecrypt = false;
        try {
            File file = new File(ImageHandle.ariModleParam);
            // the model folder is expected to hold exactly seven encrypted files
            if (file.exists() && file.isDirectory() && file.list().length == 7) {
                // The same package key verifies and decrypts each file and is written as the key
                // line of toString.
                String packageKey = Task.engine().getPackageKey();
                for (String fileName : file.list()) {
                    // A file that fails verification is skipped silently. Files left in
                    // lannezo_temp by earlier calls still satisfy the checks below.
                    int verifyResult = CryptorFile.verify(Task.engine().getContext(), ImageHandle.ariModleParam + fileName, packageKey);
                    if (verifyResult > 0) {//验证正确
                        FileTricks.makeDir(ImageHandle.lannezo_temp);
                        CryptorFile.decrypt(Task.engine().getContext(), ImageHandle.ariModleParam + fileName, ImageHandle.lannezo_temp + fileName, packageKey);
                    }
                }
                File detection = new File(ImageHandle.lannezo_temp+"detection.param");
                File classification = new File(ImageHandle.lannezo_temp+"classification.param");
                // Both named files must exist for success; no other decrypted file is checked.
                if(detection.exists()&&classification.exists()){
                    isDecrypt = true;
                }else{
                    isDecrypt = false;
                    // again recurses into decrypt, and the innermost attempt's isDecrypt stays in
                    // effect, because this frame does nothing after the call returns.
                    again();
                }
            }else {
                // A missing folder, a plain file or a file count other than seven also triggers a
                // re-extraction.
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
     * Result of the latest decrypt attempt, read by toString right after decrypt returns.
     */
    boolean isDecrypt;

    // re-extracts the encrypted files and retries decrypting, at most three times
    private void again(){
        // Starting from count 0, the first failed pass is followed by retries at counts 1, 2 and
        // 3, and count 4 stops, so each getCfgFromFile call makes at most four decrypt passes.
        if(++count>3){
            return;
        }
        ImageHandle.setEncryptFile(Task.engine().getContext());
        decrypt();
    }

    /**
     * toString's text, key masked, plus a dump of this instance's fields and the engine values, for logging. It
     * never decrypts, so it works even when toString returns "".
     */
    public String print(boolean isFM){
        // Reads homomat, expandratio, camera type and scores from the engine, so before
        // getCfgFromFile runs it shows whatever the engine already held; flipflag and size come
        // from this instance.
        return "workfolder="+ImageHandle.ariModleParam+"\n" +
                "outputfolder="+ImageHandle.ariModleParam+"\n" +
                "detect.paramfile="+ImageHandle.lannezo_temp+"detection.param\n" +
                "detect.modelfile=detection.bin\n" +
                "detect.inputname=data\n" +
                "detect.outputname=pred\n" +
                "detect.mean=103.94, 116.78, 123.68\n" +
                "detect.scale=0.017 ,0.017 ,0.017\n" +
                "detect.inputw=160\n" +
                "detect.inputh=160\n" +
                "detect.convert2rgb=0\n" +
                "\n" +
                "cnnglobal.paramfile="+ImageHandle.lannezo_temp+"classification.param\n" +
                "cnnglobal.modelfile=classification.bin\n" +
                "cnnglobal.inputname=data\n" +
                "cnnglobal.outputname=fc_1\n" +
                "cnnglobal.mean=103.94, 116.78, 123.68\n" +
                "cnnglobal.scale=0.017,0.017,0.017\n" +
                "cnnglobal.inputw=160\n" +
                "cnnglobal.inputh=160\n" +
                "cnnglobal.convert2rgb=0\n" +
                "cnnglobal_scale=10.0\n"  +
                "\n" +
                "#global feature match\n" +
                "globalfeadim="+0+"\n" +
                "usebrightnessregulation=0\n" +
                "cutimagefilename=cutdrawlarge.jpg\n" +
                "#alg    \n" +
                "smallwinflag="+1+"\n" +
                "fixpoint="+1+"\n" +
                "detectormethod=0\n" +
                "maxpointnum=800\n" +
                "maxwidth="+(isFM?maxwidthFM:maxwidthNR)+"\n" +
                "thresh=0\n" +
                "useclusternum=5\n" +
                "dogeocheck=1\n" +
                "ratiothresh=0.85\n" +
                "\n" +
                "#undistort\n"+
                "undistortflag=1\n"+
                "undistortfolder=.\n"+
                "undistortprefix=xu1.\n"+
                "\n" +
                "\txu1.homomat="+ Task.engine().getHomomat() +"\n"+
                (TextUtils.isEmpty(amat)?"":"\txu1.amat="+amat)+"\n"+
                (TextUtils.isEmpty(distort)?"":"\txu1.distort="+distort) +
                "\n" +
                "\txu1.width=800\n" +
                "\txu1.height=600\n" +
                (TextUtils.isEmpty(Task.engine().getExpandratio())?"":"\txu1.expandratio="+Task.engine().getExpandratio()) +
                "\n" +
                "\n" +
                "compressmodel.dnnmodel.modelfile=dnn\n" +
                "compressmodel.dnnmodel.dnndim=64\n" +
                "\n" +
                "compressmodel.knnmodel.modelfile=knn.model\n" +
                "compressmodel.knnmodel.feadim=128\n" +
                "compressmodel.knnmodel.total=256\n" +
                "compressmodel.compressscale=1.0\n" +
                "compressmodel.compressedsize=8\n" +
                "compressmodel.saveclusteridnum=4\n" +
                "key=***\n" +
                "\n" +
                "\n" +
                "maxpointnum="+maxpointnum+"\n" +
                "thresh="+thresh+"\n" +
                "versionCode="+versionCode+"\n" +
                "useclusternum="+useclusternum+"\n" +
                "dogeocheck="+dogeocheck+"\n" +
                "ratiothresh="+ratiothresh+"\n" +
                "undistortflag="+undistortflag+"\n" +
                "undistortprefix="+undistortprefix +
                (TextUtils.isEmpty(amat)?"":"\namat="+amat) +
                (TextUtils.isEmpty(distort)?"":"\ndistort="+distort) +
                "\nwidth="+width +
                "\nheight="+height +
                "\nsmallwinflag="+smallwinflag +
                "\nfixpoint="+fixpoint +
                "\ncameraType="+Task.engine().getIsuseFrontCamera() +
                "\nflipflag="+flipflag +
                "\ncontentScore="+Task.engine().getContentScore() +
                "\ncoverScore="+Task.engine().getCoverScore() +
                "\nsize="+size +
                "\n";

    }
}
