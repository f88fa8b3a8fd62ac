/*
 * Serializable record of a file name and an ordered list of page names, stored as JSON through
 * IOTricks and JsonTricks. load reads a file's text and parses it, and saveFile writes this object
 * back. Both report the failures they catch through their return value (null or false) and do not
 * throw them. Callers mutate the list returned by getPageNames in place, then call saveFile to
 * store it.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import com.lannezo.robot.sdk.phone.core.utils.IOTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalFeaMapping implements Serializable {
    private static final String TAG = "LocalFeaMapping";

    /**
     * createEmptyFile sets this to the path of the file it writes.
     */
    String feaFileName;
    List<String> pageNames;

    public String getFeaFileName() {
        return feaFileName;
    }

    public void setFeaFileName(String feaFileName) {
        this.feaFileName = feaFileName;
    }

    /**
     * Creates an empty list when none is set, so callers always get a non-null list. The list is
     * the live field, so changes made through it are written by the next saveFile.
     */
    public List<String> getPageNames() {

        if(pageNames==null) {
            pageNames = new ArrayList<>();
        }
        return pageNames;
    }

    public void setPageNames(List<String> pageNames) {
        this.pageNames = pageNames;
    }


    /**
     * Replaces any existing file at path. A failed save is ignored here.
     */
    public static void createEmptyFile(String path){
        LocalFeaMapping mapping = new LocalFeaMapping();

        mapping.setFeaFileName(path);
        mapping.setPageNames(new ArrayList<String>());

        mapping.saveFile(new File(path));
    }
    public String print(){

        String json=  JsonTricks.getSimpleString(this);
        Log.d(TAG, "r:"+json);
        return json;
    }

    /**
     * Returns null when the file is missing (FileNotFoundException is caught). Other exceptions
     * reach the caller, and IndexSearch.init and LocalFeatureCfg.initMapping catch them and delete
     * the file.
     */
    public static  LocalFeaMapping load(File file) {
        Log.d(TAG, "begin .. load:"+file);
        LocalFeaMapping mapping = null;
        try {
            Log.d(TAG, "begin .. load ... json load");


            String json = IOTricks.getTextFromFile(file);
            Log.d(TAG, "next .. load ... json load:"+json);
            mapping = JsonTricks.getSimpleObject(json, LocalFeaMapping.class);
            Log.d(TAG, "end .. load ... json is:"+mapping);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return mapping;
    }

    /**
     * Any exception becomes a false return, so callers must check the result.
     */
    public boolean saveFile(File file){
        try {

            JsonTricks.loadJsonObj(this, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "LocalFeaMapping{" +
                "feaFileName='" + feaFileName + '\'' +
                ", pageNames=" + pageNames +
                '}';
    }
}
