/*
 * Keeps a small local cover database in step with the cartoon books whose feature data exist on
 * the device. The database is my_fm.fea for feature vectors and my_fm.fead for the book mapping.
 * syncMyFMDB collects book names from the given list and the base folder's subfolders, then posts
 * a task that reloads the index and checks each book. A book is added only when it is in neither
 * the fead page names nor the index but has local feature data. The registered FeaHandleListioner
 * copies the cover vector, and the mapping is appended only when the vector count equals the
 * previous mapping count plus one.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeaMapping;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DIYFmDbManager {

    private final static String TAG = "DIYFmDbManager";
    private final static DIYFmDbManager instance = new DIYFmDbManager();
    public static DIYFmDbManager getInstance(){
        return instance;
    }

    /**
     * Shared index over my_fm.fead; when it is null or has a negative versionFea, checkMyFmIndex
     * rebuilds it before use.
     */
    private IndexSearch indexFMSearch;
    /**
     * Per-book index, replaced on every add attempt.
     */
    private IndexSearch fea2FMSearch;

    /**
     * Static, set through regFeaHandleTask; while it is null, addFeaToMyFMLocal logs and adds
     * nothing.
     */
    private static FeaHandleListioner feaHandler;


    private final static boolean USE_DEL_MORE_BOOK_FOR_MYFMDB = false;
    private DIYFmDbManager(){
        DocDownload.logD("DIYFmDbManager is init......");
    }

    public static void regFeaHandleTask(FeaHandleListioner feaHandleTask) {
        DIYFmDbManager.feaHandler = feaHandleTask;
    }



    /**
     * 本地我们的 diy 目录，是否有，固定分面里面没有的书，有的话，需要把他的 fea 加入到固定的里面，方便分面功能
     * @param fmBooks 分面列表
     */
    public void syncMyFMDB(List<VersionFile.VersionInfo> fmBooks) {
        // A set, so a book both in the list and on disk is synced once; a null list leaves only
        // the local folders.
        final Set<String> books = new HashSet<>();
        if (fmBooks != null) {
            for (VersionFile.VersionInfo versionInfo : fmBooks) {
                books.add(versionInfo.getBook());
            }
        }
        // The cover database folder and the cache folder are dropped so they are not treated as
        // book names.
        List<String> localList = FileTricks.checkDirFileName(DIYFmDbManager.getBaseFilePathLannezo(), true);
        localList.remove("fengmian");
        localList.remove("cartoonDataCacheDir");
        books.addAll(localList);
        // The set is captured and synced later as a posted Runnable. Clearing indexFMSearch first
        // makes checkMyFmIndex reload my_fm.fead before the first book.
        Task.center().post(new Runnable() {
            @Override
            public void run() {
                indexFMSearch = null; //强制 重新 init 一次
                syncAllLocalCartoonBookList(books);
            }
        });
    }

    private void syncAllLocalCartoonBookList(Set<String> books) {
        logDiy("syncAllLocalCartoonBookList ... begin sync list ... ");
        for (String book : books) {
            syncSingleCartoonBook(book);
        }
    }

    public void syncSingleCartoonBook(String book) {
        syncSingleCartoonBookInner(book);
    }

    /**
     * Loads the index if needed before querying it.
     */
    private Set<String> getOldBooks(Set<String> books) {
        checkMyFmIndex();
        return indexFMSearch.getListWithoutFromList(books);
    }

    /**
     * Writes to both logcat and DocDownload's DIY log; appending "" turns a null text into "null".
     */
    private void logDiy(String text) {
        com.lannezo.robot.utils.Log.d(TAG, text + "");
        DocDownload.logDIYFM(text + "");
    }

    private void delSingleCartoonBookInner(String book) {
    }

    private void syncSingleCartoonBookInner(String book) {
        //先判断是不是在 my 面了，如果是的就不管了
        if (TextUtils.isEmpty(book)) {
            logDiy("bookName is empty ...");
            return;
        }
        // The checks run in order: empty name, fead page names, index, then local feature data.
        // The first one that matches ends the work for this book.
        checkMyFmIndex();
        //先判断一下是否已在 my_fm.fead 中，有 就不用管了
        File baseFengmianFead = new File(getFengmianFead());
        if (baseFengmianFead.exists()) {
            // The fead file is loaded from disk again on each call, independent of indexFMSearch.
            LocalFeaMapping baseLFM = LocalFeaMapping.load(baseFengmianFead);
            if (baseLFM != null && baseLFM.getPageNames() != null && baseLFM.getPageNames().contains(book)) {
                logDiy("book has in my fmead ... :" + book);
                return; //如果已存在，直接返回，处理结束
            }
        }

        //判断是否在本地的 fea mapping 表 中，有 则处理结束
        if (indexFMSearch.hasBook(book)) {
            logDiy("book has in my fmdb ... :" + book);
            return;
        }

        //判断本地是不是有这本书的 fea 数据，没有，则处理结束
        if (!CartoonBookManager.isBookFeaExist(book)) {
            logDiy("book not in my local ... :" + book);
            return;
        }
        addFeaToMyFMLocal(book);
    }

    /**
     * 获取到 fengmian本地小数据库文件
     */
    public static String getFengmianFead() {
        // All cover files sit under CartoonBookManager's base path in /fengmian; the my_ files are
        // the local database, the fm files the full set.
        return getBaseFilePathFengmian() + "/my_fm.fead";
    }

    public static String getFengmianFea() {
        return getBaseFilePathFengmian() + "/my_fm.fea";
    }

    /**
     * 获取到分面的小数据库文件
     */
    public static String getAllFMFEAD() {
        return getBaseFilePathFengmian() + "/fm.fead";
    }

    public static String getAllFMFEA() {
        return getBaseFilePathFengmian() + "/fm.fea";
    }


    public static String getBaseFilePathLannezo() {
        return CartoonBookManager.getBasePath() + "/";
    }

    public static String getBaseFilePathFengmian() {
        return CartoonBookManager.getBasePath() + "/fengmian";
    }

    /**
     * Builds the index when it is missing or its versionFea is negative, for example -1. If init
     * of my_fm.fead fails, it switches to an empty index through newEmptyAndLoad. It returns false
     * only when that fallback also fails, and true when the index was already usable.
     */
    private boolean checkMyFmIndex() {
        boolean isFmIndexOk = true; //index 是否可用
        if (indexFMSearch == null || indexFMSearch.versionFea < 0) {
            //如果 index 未初始化，则进行初始化
            indexFMSearch = new IndexSearch();
            boolean isInitOk = indexFMSearch.init(getFengmianFead());

            if (!isInitOk) {
                //如果 fead 初始化错误则使用新的 head 进行处理。
                isFmIndexOk = indexFMSearch.newEmptyAndLoad(getFengmianFead());
                logDiy("fm fead init error ... will del ....");
                if (!isFmIndexOk) {
                    return isFmIndexOk;
                }
            }
            logDiy("fm init and get version:" + indexFMSearch.versionFea);
        }
        return isFmIndexOk;
    }

    /**
     * 把某一本书的 fea 数据加入到自定义的分面文件 my_fm.fea 中。
     */
    private boolean addFeaToMyFMLocal(String book) {
        logDiy("fm db has no this book... will add fea to fm ...book:" + book);
        // The book's own feature and mapping files, resolved by name through LocalFeatureCfg.
        String book2diyFeaFile = LocalFeatureCfg.init().getLocalFeaturePathByCatoonName(book) ;
        String book2diyFeadFile = LocalFeatureCfg.init().getLocalFeatureMappingPathByCatoonName(book) ;
        if (feaHandler !=null) {
            fea2FMSearch = new IndexSearch();
            // The book's mapping must load so the position of its cover vector can be found.
            if (!fea2FMSearch.init(book2diyFeadFile)) {
                logDiy("diy book  fead init fail ... fead will del..." + book2diyFeadFile);
                return false;
            }
            int fengmianIndex = fea2FMSearch.getFengmianIndex();

            logDiy("find fea index :" + fengmianIndex + "   书本名字==" + book);
            // The handler copies the vector at fengmianIndex into my_fm.fea and returns that
            // file's new vector count; a value of 0 or less means the copy failed.
            long feaSize = feaHandler.handleFeaFile(book2diyFeaFile,getFengmianFea(), fengmianIndex);
            long feadSize = indexFMSearch.getSize();
            if (feaSize > 0) {
                // Example: the mapping holds 10 books and the fea now holds 11, so the book is
                // appended to the mapping, syncDIYOK is called, and the append result is returned.
                if (feaSize == feadSize + 1) {
                    boolean ret = indexFMSearch.addBookToFeadBack(book);
                    logDiy("add book fea ok ...r:" + feaSize + " ...feaIndex:" + fengmianIndex +   " ...book:" + book);
                    feaHandler.syncDIYOK(book);
                    return ret;
                } else {
                    //add 后的 fea size 和fead 的size 没有匹配上，需要进行处理
                    logDiy("add book fea fail ... size not right ... feaSize:" + feaSize + ";feadSize:" + feadSize);
                    // Example: fea 13 against mapping 10 gives deltaSize 3. The loop removes
                    // vectors 12, 11 and 10, expecting counts of 12, 11 and 10 back, and stops
                    // with false on the first mismatch.
                    long deltaSize = feaSize - feadSize;
                    if (deltaSize > 0) {
                        //超出了，需要把多出的特征向量从后往前删除
                        for (long i = 1; i <= deltaSize; i++) {
                            long removeSize = feaHandler.removeFeaFromFile(getFengmianFea(), (int) feaSize - (int) i, null);
                            if (removeSize != feaSize - i) {
                                logDiy("add fail ,then remove more fea fail ... i:" + i);
                                return false;
                            }
                        }
                    } else {
                        // A fea count not above the mapping count (for example 9 against 10)
                        // deletes both my_fm files and reports failure.
                        if (feaSize <= feadSize) {
                            FileTricks.delFile(getFengmianFea()); //删除特征文件
                            FileTricks.delFile(getFengmianFead()); //删除特征头文件
                            logDiy("fm fea size is less ... will reset fengmian version ... ");
                            return false;
                        }
                    }
                }
            } else {
                logDiy("add book fea fail...r:" + feaSize + " ...feaIndex:" + fengmianIndex + " ...book:" + book);
            }
        } else {
            logDiy("feaHandler is null ... ");
        }
        return false;
    }

    /**
     * Contract used by addFeaToMyFMLocal: both file methods return the target file's vector count
     * after the change, and syncDIYOK follows a successful mapping append.
     */
    public interface FeaHandleListioner {
        long handleFeaFile(String path2diyFeaFile, String allFMFEA, int fengmianIndex);

        long removeFeaFromFile(String allFMFEA, int fengmianIndex, String book);

        void syncDIYOK(String book);
    }

}
