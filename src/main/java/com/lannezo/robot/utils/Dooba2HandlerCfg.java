/*
 * Builds the key=value configuration text for the native image pipeline, and first pushes the
 * camera settings into the Task engine. getCfgFromFile chooses where the settings come from: this
 * instance's defaults when the reader option has no cameraParams, otherwise a copy parsed from
 * that JSON, and the defaults again if anything in that path throws. saveConfigDate must run
 * first, because toString and print read homomat and expandratio back from Task.engine() rather
 * than from fields. toString then decrypts the model files through decrypt and again, which share
 * count and isDecrypt, and returns an empty string unless decryption is confirmed.
 */
package com.lannezo.robot.utils;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;

import java.io.File;
import java.io.Serializable;

/**
 * getCfgFromFile also builds a second instance from the cameraParams JSON through JsonTricks and
 * uses that instance's homomat, expandratio and size.
 */
public class Dooba2HandlerCfg implements Serializable{

    /**
     * Only appears in the field dump at the end of print.
     */
    public int versionCode;

    public boolean isSelect; // 是否选中
    public boolean isForce;
    public boolean isFront;
    public String name;
    public String model;

    /**
     * Shown only in print's field dump; the maxpointnum line of the generated text is the literal
     * 800, so changing this field does not change toString's output.
     */
    public int maxpointnum = 800;
    //Global feature match
    public int maxwidthNR = 800;
    /**
     * toString and print write maxwidthFM when called with isFM true and maxwidthNR otherwise;
     * both default to 800, so the choice only matters once one of them is changed.
     */
    public int maxwidthFM = 800;
    /**
     * Like maxpointnum, thresh, useclusternum, dogeocheck and ratiothresh reach only print's dump,
     * while toString writes fixed literals for the same keys.
     */
    public int thresh = 0;
    public int useclusternum = 5;
    public int dogeocheck = 1;
    public double ratiothresh = 0.85;
    //undistort parameter
    public int undistortflag = 1;
    /**
     * Only dumped by print; the generated text writes undistortprefix=xu1. and prefixes the
     * undistort keys with xu1. regardless of this field.
     */
    public String undistortprefix = "";
    /**
     * Default of nine comma-separated numbers, used when cameraParams is empty or the JSON path
     * throws; it reaches the output only by way of Task.engine().setHomomat and getHomomat.
     */
    public String homomat = "0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424";
    /**
     * amat and distort are written as xu1.amat and xu1.distort only when non-empty; the newline
     * after the amat slot is unconditional, so an empty amat leaves a blank line.
     */
    public String amat ="";
    public String distort = "";
    /**
     * width and height appear only in print's dump; the xu1.width and xu1.height lines are fixed
     * at 800 and 600, the reverse of these defaults.
     */
    public int width  = 600;
    public int height = 800;
    /**
     * Four comma-separated numbers pushed to the engine; toString leaves out the xu1.expandratio
     * line when the engine's value is empty.
     */
    public String expandratio  = "0.1,-0.1,-0.45,-0.15";
    public int smallwinflag = 1;
    public int fixpoint = 1;
    /**
     * Matches width and height as "600,800" and goes to Task.engine().setSize; it is not written
     * into toString's text.
     */
    public String size = "600,800";

    /**
     * Resets count so each call gets a fresh set of re-extraction attempts in again. With fileIo
     * false the engine settings are still saved and logged, but the return value is an empty
     * string.
     */
    public String getCfgFromFile(boolean isFM,boolean fileIo) {
        count=0;
        try {
            // An empty or null cameraParams selects this instance's own homomat, expandratio and
            // size; the camera type and both scores come from the reader option in every branch.
            if(TextUtils.isEmpty(ReadBookInIt.getReadBookOption().cameraParams)){
                saveConfigDate(ReadBookInIt.getReadBookOption().cameraType, ReadBookInIt.getReadBookOption().contentScore,ReadBookInIt.getReadBookOption().coverScore, homomat, expandratio, size);
                Log.d("camera_cv.cfg","读取程序内部设置参数"+ print(isFM));
                return toString(isFM,fileIo);
            }else{
                // The parsed copy is a separate object, so its toString runs decrypt with its own
                // count and isDecrypt rather than this instance's.
                Dooba2HandlerCfg config = JsonTricks.getSimpleObject(ReadBookInIt.getReadBookOption().cameraParams, Dooba2HandlerCfg.class);
                saveConfigDate(ReadBookInIt.getReadBookOption().cameraType, ReadBookInIt.getReadBookOption().contentScore,ReadBookInIt.getReadBookOption().coverScore, config.homomat, config.expandratio, config.size);
                Log.d("camera_cv.cfg","设置相机参数"+ config.print(isFM));
                return config.toString(isFM,fileIo);
            }
        } catch (Exception e) {
            for (int i=0;i<5;i++) {
                Msg.t("camera_cv.cfg ... json is error.....,please check your json is right ...");
            }
            saveConfigDate(ReadBookInIt.getReadBookOption().cameraType, ReadBookInIt.getReadBookOption().contentScore,ReadBookInIt.getReadBookOption().coverScore, homomat, expandratio, size);
            Log.d("camera_cv.cfg"," --- "+print(isFM));
            return toString(isFM,fileIo);
        }
    }

    /**
     * Writes the six values into the shared Task engine; toString and print must run after it
     * because they read homomat and expandratio back from the engine.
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
     * Returns "" in three cases: fileIo false, decryption not confirmed after the retries, or an
     * empty ariModleParam or lannezo_temp path. Otherwise most values are literals, and only
     * maxwidth, amat, distort and the engine's homomat, expandratio and package key vary; with
     * isFM false and default fields the line reads maxwidth=800, taken from maxwidthNR.
     */
    public String toString(boolean isFM,boolean fileIo){
        if(!fileIo) return "";
        // decrypt runs on every call, so each toString verifies and decrypts the model folder
        // again.
        decrypt();
        if(!isDecrypt||TextUtils.isEmpty(ImageHandle.ariModleParam)||TextUtils.isEmpty(ImageHandle.lannezo_temp)){
            return "";
        }
        // The paramfile entries point into lannezo_temp, where decrypt wrote the plain files,
        // while workfolder and outputfolder name the encrypted folder ariModleParam.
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
     * Verifies each file in ariModleParam and decrypts it into lannezo_temp with the package key.
     * Success is judged only by whether detection.param and classification.param exist afterwards.
     * On failure it calls again, which re-extracts and recurses back here until count passes 3.
     */
    private void decrypt(){
        // Cleared first so that a thrown exception or a failed check never leaves an earlier true
        // in place.
        isDecrypt = false;
        try {
            File file = new File(ImageHandle.ariModleParam);
            // the model folder is expected to hold exactly seven encrypted files
            if (file.exists() && file.isDirectory() && file.list().length == 7) {
                // The same package key verifies and decrypts every file and is also written as the
                // key line of toString.
                String packageKey = Task.engine().getPackageKey();
                // file.list() is read again here, so the loop sees the folder as it is now rather
                // than the seven names counted above.
                for (String fileName : file.list()) {
                    int verifyResult = CryptorFile.verify(Task.engine().getContext(), ImageHandle.ariModleParam + fileName, packageKey);
                    // Only a positive verify result leads to decryption; a zero or negative result
                    // skips that file without stopping the loop.
                    if (verifyResult > 0) {//验证正确
                        // The temp folder is created before each decrypt so the target path exists
                        // from the first verified file onward.
                        FileTricks.makeDir(ImageHandle.lannezo_temp);
                        CryptorFile.decrypt(Task.engine().getContext(), ImageHandle.ariModleParam + fileName, ImageHandle.lannezo_temp + fileName, packageKey);
                    }
                }
                // Files decrypted by an earlier call stay in lannezo_temp, so these checks can
                // pass even when nothing was decrypted this time.
                File detection = new File(ImageHandle.lannezo_temp+"detection.param");
                File classification = new File(ImageHandle.lannezo_temp+"classification.param");
                if(detection.exists()&&classification.exists()){
                    isDecrypt = true;
                }else{
                    isDecrypt = false;
                    // again recurses into decrypt, and the innermost attempt's isDecrypt is what
                    // toString sees, because this frame does nothing after the call returns.
                    again();
                }
            }else {
                isDecrypt = false;
                // A missing folder, a plain file, or a file count other than seven also triggers a
                // re-extraction.
                again();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDecrypt = false;
            again();
        }
    }

    /**
     * Retry counter shared by decrypt and again; only getCfgFromFile resets it, so calling
     * toString directly after an earlier run may get no retries at all.
     */
    int count;
    /**
     * Result of the latest decrypt attempt, read by toString right after decrypt returns.
     */
    boolean isDecrypt;

    // re-extracts the encrypted files and retries decrypting, at most three times
    private void again(){
        // With count starting at 0: the first decrypt fails, counts 1, 2 and 3 each re-extract and
        // decrypt, and count 4 stops, giving at most four decrypt passes per getCfgFromFile call.
        if(++count>3){
            return;
        }
        ImageHandle.setEncryptFile(Task.engine().getContext());
        decrypt();
    }

    /**
     * Same text as toString with the key masked, followed by a dump of this instance's fields and the engine values
     * for logging. It never decrypts, so it still works when toString would return "".
     */
    public String print(boolean isFM){
        // Reads the engine's homomat and expandratio, so it must follow saveConfigDate to show the
        // values just chosen; flipflag is read from the reader option, not from this class.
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
                "\nflipflag="+ReadBookInIt.getReadBookOption().flipflag +
                "\ncontentScore="+Task.engine().getContentScore() +
                "\ncoverScore="+Task.engine().getCoverScore() +
                "\nsize="+size +
                "\n";

    }
}
