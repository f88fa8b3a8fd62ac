/*
 * Keeps a page-name list that LocalFeaMapping loads from a JSON file, and supports lookup by
 * position or by exact name. A call to init must succeed before anything else: it loads the file
 * and records its path, and each later add or remove writes the whole list back to that path. On
 * first use, bookList caches the list that mapping.getPageNames() returns. Lookups return fixed
 * fallbacks ("notFindBook", -1, 0) when nothing is loaded.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IndexSearch {


    public static final String TAG = "IndexSearchv";

    /**
     * Stays null until init loads a file; addBookToFeadBack, getListWithoutFromList and
     * removeBookFromFM assume it is set.
     */
    private LocalFeaMapping mapping;

    private List<String> bookList;

    /**
     * Set only after a successful load, and used as the save target when the list changes.
     */
    private String path;
    /**
     * Keeps the last result of getFengmianIndex and is never reset, so a call that finds no match
     * returns the earlier value (0 at first).
     */
    int fmID;
    public int versionFea;
    /**
     * Returns true only when the file exists and parses into a mapping. A null parse result is
     * logged and leaves the file in place. An exception thrown while loading deletes the file, so
     * the broken file is not tried again.
     */
    public boolean init(String path){

        Log.d(TAG, "path:"+path);

        if(!TextUtils.isEmpty(path)) {
            File feaFile = new File(path);
            if(feaFile.exists()) {

                try {

                    mapping = LocalFeaMapping.load(feaFile);

                    if (mapping != null && mapping.getPageNames() != null && mapping.getPageNames().size() >= 0) {

                        this.path = path;
                        return true;
                    } else {
                        DocDownload.logD("del file in IndexSearch->init ... mapping not right:" + mapping + ";... path:" + path);
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    feaFile.delete();

                    return false;
                }

            }else{
                DocDownload.logD("fead is not exists ... "+path);
            }

        }
        return false;
    }

    /**
     * Overwrites the file at path with an empty list, then loads it. Success is judged only by
     * init, because the result of the write is not checked.
     */
    public boolean newEmptyAndLoad(String path){

        LocalFeaMapping.createEmptyFile(path);
        return init(path);
    }
    /**
     * Gives the name at index, or "notFindBook" when nothing is loaded or index is outside
     * 0..size-1.
     */
    public String getBookNameByIndex(int index){
        Log.d(TAG, "mapping is :"+mapping);
        if(mapping!=null&&mapping.pageNames!=null&&index>=0&&index<mapping.pageNames.size()){
            return mapping.pageNames.get(index);
        }


        return "notFindBook";
    }

    /**
     * Gives false when nothing is loaded. Otherwise it caches the list and checks for an exact
     * match.
     */
    public boolean hasBook(String bookName){
        if(bookList==null){

            if(mapping==null){
                return false;
            }
            bookList = mapping.getPageNames();
        }
        return bookList.contains(bookName);
    }

    /**
     * Appends without checking for duplicates and returns whether the save worked. The name stays
     * in memory even when the save fails.
     */
    public boolean addBookToFeadBack(String bookName){
        if(bookList==null){
            bookList=mapping.getPageNames();
        }
        mapping.getPageNames().add(bookName);

        return mapping.saveFile(new File(path));
    }

    /**
     * Returns the loaded names that are not in fromList; a null fromList counts as empty. For
     * example, list [a,b,c] with fromList {b} gives {a,c}. The result is a HashSet, so order and
     * duplicates are lost.
     */
    public Set<String> getListWithoutFromList(Set<String> fromList){

        Set<String> result = new HashSet<>();
        if(bookList==null){
            bookList=mapping.getPageNames();
        }
        if(fromList==null){
            fromList = new HashSet<>();
        }

        for(String item:bookList){
            if(!fromList.contains(item)){
                result.add(item);
            }
        }

        return result;

    }
    /**
     * Removes by position after a range check, so every later entry moves down one index. Indices
     * kept elsewhere then point one entry too far.
     */
    public boolean removeBookFromFM(int index){
        if(bookList==null){
            bookList=mapping.getPageNames();
        }

        if(index>=bookList.size()||index<0){
            Log.e(TAG, "removeBookFromFM ... index is wrong ... index: "+index+";bookList:"+bookList);
            return false;
        }
        mapping.pageNames.remove(index);

        return mapping.saveFile(new File(path));

    }


    public int getFengmianIndex() {
        boolean isFmCatoon = false;
        if (mapping != null && mapping.pageNames != null) {
            // the last page name containing "1_1_r" wins
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                String  pageName= mapping.pageNames.get(i);
                if (pageName.contains("1_1_r")) {

                    fmID = i;
                    isFmCatoon = true;
                }
            }
        }
        if (isFmCatoon) {
            Log.e(TAG, "找到mapping.getFeaFileName()===" + mapping.getFeaFileName() + "  fmID==" + fmID);
        } else {
            Log.e(TAG, "未找到mapping.getFeaFileName()===" + (mapping != null ? mapping.getFeaFileName() : null) + "  fmID==" + fmID);

        }
        return fmID;
    }
    int bookID;
    /**
     * Returns the last matching index, or -1 with no match.
     */
    public int getIndexFromBookName(String bookName){
        // Reset on every call, so a miss returns -1 and not an earlier match.
        bookID = -1;
        if (mapping != null && mapping.pageNames != null) {
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                String  pageName= mapping.pageNames.get(i);
                if (pageName.equals(bookName)) {

                    bookID = i;

                }
            }
        }
        return bookID;
    }
    /**
     * Zero when nothing is loaded.
     */
    public long getSize(){
        if(mapping!=null&&mapping.pageNames!=null) {
            return mapping.pageNames.size();
        }
        return 0;
    }
}
