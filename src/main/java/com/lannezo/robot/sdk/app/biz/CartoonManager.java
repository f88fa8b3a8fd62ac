/*
 * Builds typed server requests for a user's book list, tag and ISBN searches, reading uploads and
 * recognition settings, and downloads picture-book resources to local storage through one shared
 * instance. A book download fetches and checks its etcb description, then chains the page audio,
 * fea and fead downloads from each success callback, and finally records the book's version in the
 * JSON version file. Storage roots come from CartoonBookManager, and getDownLoadPath prunes old
 * books when space runs low. A second chain installs the shared fengmian fea/fead library after
 * MD5 checks and merges the user's maker books into it through the registered FeaHandleListioner.
 */
package com.lannezo.robot.sdk.app.biz;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.base.Response2;
import com.lannezo.robot.sdk.app.appbean.base.Result;
import com.lannezo.robot.sdk.app.appbean.cartoon.AddMyBookAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookUploadReadAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.CardRecommendResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.IdentifyLogAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.IdentifyParamAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.IsbnAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyCardResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.SearchBookByTagsAction;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.config.Action;
import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfoAction;
import com.lannezo.robot.sdk.phone.core.OnHttpimplemen;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.DateUtil;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.MD5Tricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.Util;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Dooba2HandlerCfg;
import com.lannezo.robot.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * getRequest() and getSimpleType() are not declared in this class, so they are inherited from
 * BaseManager. The request methods share one pattern: fill an action object, stamp its ids through
 * setBaseInfo, attach it to the request under the action name, and post it to the action URL with
 * a response type for parsing.
 */
public class CartoonManager extends BaseManager {

    /**
     * One string serves as the folder name, the Task download id and the version-file key of the
     * shared fengmian library. downloadCartoon sends this name to the second storage root when
     * there is one, and skips the free-space logic for it.
     */
    private static final String FENGMIAN_BOOK_NAME = "fengmian";
    /**
     * Created eagerly, and every getInstance variant returns this same object. The retry counter,
     * the progress listeners, the version cache and the index caches are therefore shared by every
     * caller and every download chain.
     */
    private static final CartoonManager instance = new CartoonManager();
    /* 绘本DataCache目录 */
    private static String CARTOON_DATACACHEDIR = CartoonBookManager.getDownloadPath().get(0) + File.separator + "cartoonDataCacheDir" + File.separator;
    /**
     * These are the live library files. synchronizedFea downloads into fm_new.fea and fm_new.fead
     * and then renames them onto these paths. addFeaToFMLocal and removeFeaFromFMLocal edit them
     * in place through feaHandler, and they require these files to exist.
     */
    public static String FENGMIAN_FEA = DIYFmDbManager.getBaseFilePathFengmian() + "/my_fm.fea";
    public static String FENGMIAN_FEAD = DIYFmDbManager.getBaseFilePathFengmian() + "/my_fm.fead";

    /**
     * Runs on each getInstance call, so the cache directory is created again if it was removed
     * while the app was running.
     */
    private void init() {
        //判断 目录是否存在,如果不存在,就创建一个
        File fileDir = new File(CARTOON_DATACACHEDIR);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * This threshold is compared against the values returned by FileTricks.getFreeSpace2,
     * getFreeSpace and getAvailableInternalMemorySize, so it is in whatever unit those helpers
     * return.
     */
    static final int FREESPACE = 100;
    /**
     * Read only in downloadFeatureFile, where it may turn the downloaded fead file into a second
     * file before installation.
     */
    EntryFileCallBack entryFileCallBack;
    /**
     * Notified when getCartoonEntity or downloadCartoon cannot get a usable download path.
     */
    AvailableSpaceCallback availableSpaceCallback;
    /**
     * singleCartoonProgress and mDIYDownLoadOnProgress both receive the same 0–100 percent from
     * updateCartoonProgress. synchronizedLocalBookList replaces the DIY listener on each call.
     */
    private Task.OnProgress singleCartoonProgress;
    private Task.DIYDownLoadOnProgress mDIYDownLoadOnProgress;
    private Task.DownCardOnProgress mDownCardOnProgress;


    /**
     * The Context argument is ignored. This method, getTAInstance and the no-argument getInstance
     * behave the same way.
     */
    public static CartoonManager getInstance(Context context) {
        instance.init();
        return instance;
    }

    /**
     * TA的资源
     *
     * @param context
     * @return
     */
    public static CartoonManager getTAInstance(Context context) {
        instance.init();
        return instance;
    }

    public static CartoonManager getInstance() {
        instance.init();
        return instance;
    }

    private static final String TAG = "CartoonManager";


    /**
     * Written from mBook when an etcb download succeeds, and read by the DIY progress listener in
     * synchronizedLocalBookList. They therefore hold the values of the most recent book whose etcb
     * finished, not of the book being reported.
     */
    int bookId;
    String imageUrl;


    public void regEntryCallBack(EntryFileCallBack entryFileCallBack) {
        this.entryFileCallBack = entryFileCallBack;
    }

    public void regAvailableSpaceCallback(AvailableSpaceCallback availableSpaceCallback) {
        this.availableSpaceCallback = availableSpaceCallback;
    }

    /**
     * Receives the downloaded fead path and a target path equal to that path plus "_1".
     * downloadFeatureFile installs the target only if it exists afterwards, and deletes the source
     * only when the target is larger than 1000 bytes.
     */
    public abstract static class EntryFileCallBack {
        public abstract void entryFile(String srcPath, String dstPath);
    }

    /**
     * Called with no arguments, so the listener cannot tell which book ran out of space.
     */
    public abstract static class AvailableSpaceCallback {
        public abstract void noAvaiSpace();
    }

    /**
     * 获取book列表
     *
     * @param status
     * @param pageindex
     * @param pagesize
     * @param onHttp
     */
    public void getMyBook(Integer status, int pageindex, int pagesize, Task.OnHttp2 onHttp) {
        // MyBookAction is posted with paging and a status that may be null, encrypt set to true,
        // and the response parsed as Response<MyBookResult>.
        Request request = getRequest();
        MyBookAction action = new MyBookAction();
        setBaseInfo(action);
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.status = status;
        action.encrypt = true;
        request.setAction(Action.MY_BOOK.getAction(), action);
        // The anonymous TypeToken subclass keeps the generic argument at runtime. A plain Class
        // would lose MyBookResult to erasure, and Gson would then build untyped maps.
        Type type = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        Task.start().v2()
                .taskId(Action.MY_BOOK.getUrl())
                .from(request)
                .responseType(type)
                .post()
                .setHttpListener(onHttp)
                .fire();
    }

    /**
     * 添加book到书籍列表
     *
     * @param bookId
     * @param onHttp
     * @param selectfrom 来源
     */
    public void addBook(String bookId, Task.OnHttp onHttp, String selectfrom) {
        Request request = getRequest();
        AddMyBookAction action = new AddMyBookAction();
        setBaseInfo(action);
        action.selectfrom = selectfrom;
        // Concatenating "" leaves a non-null id unchanged but turns a null id into the
        // four-character string "null".
        action.bookid = bookId + "";
        request.setAction(Action.ADD_MYBOOK.getAction(), action);
        Task.start().v2()
                .taskId(Action.ADD_MYBOOK.getUrl())
                .from(request)
                .responseType(getSimpleType())
                .post()
                .setHttpListener(onHttp)
                .fire();
    }

    /**
     * 获取book列表tag
     *
     * @param tags
     * @param pageindex
     * @param pagesize
     * @param onHttp
     */
    public void getMyBookByTag(String tags, int pageindex, int pagesize, Task.OnHttp2 onHttp) {
        // Same action and URL as getMyCardBookByTag. The two differ only in the result type Gson
        // parses into, here MyBookResult. Unlike getMyBook, no status is sent and encrypt is not
        // set.
        Request request = getRequest();
        MyBookAction action = new MyBookAction();
        setBaseInfo(action);
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.tags = tags;
        request.setAction(Action.MY_BOOK_FROM_TAG.getAction(), action);
        Type type = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        Task.start().v2()
                .taskId(Action.MY_BOOK_FROM_TAG.getUrl())
                .from(request)
                .responseType(type)
                .post()
                .setHttpListener(onHttp)
                .fire();
    }

    /**
     * 获取book By Card添加卡片
     *
     * @param tags 标签
     * @param pageindex 页码
     * @param pagesize 每页大小
     * @param onHttp
     */
    public void getMyCardBookByTag(String tags, int pageindex, int pagesize, Task.OnHttp2 onHttp) {
        // The request is identical to getMyBookByTag's. Only the response type differs
        // (MyCardResult), so the caller picks its result shape by picking the method.
        Request request = getRequest();
        MyBookAction action = new MyBookAction();
        setBaseInfo(action);
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.tags = tags;
        request.setAction(Action.MY_BOOK_FROM_TAG.getAction(), action);
        Type type = new TypeToken<Response<MyCardResult>>() {
        }.getType();
        Task.start().v2()
                .taskId(Action.MY_BOOK_FROM_TAG.getUrl())
                .from(request)
                .responseType(type)
                .post()
                .setHttpListener(onHttp)
                .fire();
    }

    /**
     * 搜索卡片推荐book
     * @param mainTag 标签
     * @param onHttp  回调http
     */
    public void queryCard(String mainTag, Task.OnHttp onHttp) {
        // Fixed page 0 with 100 entries per page. The subtag, age and name filters are null, so
        // only the main tag narrows the search.
        queryBookByallTags(mainTag, null, null, null, 0, 100, onHttp);
    }


    /**
     * 搜索标签
     *
     * @param maintag
     * @param subtag
     * @param age
     * @param name
     * @param pageindex
     * @param pagesize
     * @param onHttp
     */
    public void queryBookByallTags(String maintag, String subtag, String age, String name,
                                   int pageindex, int pagesize, Task.OnHttp onHttp) {
        Request request = getRequest();
        SearchBookByTagsAction action = new SearchBookByTagsAction();
        setBaseInfo(action);
        action.maintag = maintag;
        action.subtag = subtag;
        action.age = age;
        action.name = name;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        request.setAction(Action.QUERY_BOOK.getAction(), action);
        Type type = new TypeToken<Response<CardRecommendResult>>() {
        }.getType();
        Task.start().v2()
                .taskId(Action.QUERY_BOOK.getUrl())
                .from(request)
                .responseType(type)
                .post()
                .setHttpListener(onHttp)
                .fire();
    }

    /**
     * 根据isbn码查询书籍
     *
     * @param isbn
     * @param onHttp
     */
    public void findBookByIsbn(String isbn, Task.OnHttp<Response<IsbnBookResult>> onHttp) {
        // initAllId is called directly, which is all that setBaseInfo would do, so the request
        // carries the same ids as the others.
        IsbnAction action = new IsbnAction();
        action.isbn = isbn;
        action.initAllId();

        Request request = getRequest();
        request.setAction(Action.QUERY_BOOKBY_ISBN.getAction(), action);
        Type type = new TypeToken<Response<IsbnBookResult>>() {
        }.getType();
        Task.start().v2()
                .taskId(Action.QUERY_BOOKBY_ISBN.getUrl())
                .from(request)
                .responseType(type)
                .post()
                .setHttpListener(onHttp)
                .fire();
    }

    /**
     * 删除我的书籍
     *
     * @param booklist
     * @param onHttp
     */
    public void delMyBook(List<DelMyBook.BookList> booklist, Task.OnHttp onHttp) {
        Request request = getRequest();
        DelMyBook delMyBook = new DelMyBook();
        setBaseInfo(delMyBook);
        delMyBook.booklist = booklist;
        request.setAction(Action.DEL_MYBOOK.getAction(), delMyBook);
        Type type = new TypeToken<Response<Result>>() {
        }.getType();
        Task.start().v2()
                .taskId(Action.DEL_MYBOOK.getUrl())
                .from(request)
                .responseType(type)
                .post()
                .setHttpListener(onHttp)
                .fire();
    }

    /**
     * 下载绘本资源
     * 从本地getDownLoadFilePath里取已经存在的路径，如果没有，走getDownLoadPath
     *
     * @param etcbUrl
     * @param bookName
     * @param onHttp
     */
    public void getCartoonEntity(final String bookName, String etcbUrl, Task.OnHttp onHttp) {
        // With no book name the URL is fetched with GET and parsed straight into a
        // CartoonBookEntity in memory. With a name it is downloaded as a file into that book's
        // folder instead.
        if (TextUtils.isEmpty(bookName)) {
            Task.start()
                    .taskId(etcbUrl)
                    .responseClass(CartoonBookEntity.class)
                    .setHttpListener(onHttp)
                    .get()
                    .fire();
        } else {

            // Only URLs that start with the first literal prefix are rewritten. String.replace
            // swaps every occurrence of the prefix in the URL, not only the leading one.
            if (etcbUrl != null && etcbUrl.startsWith("http://cdn-old.example")) {
                etcbUrl = etcbUrl.replace("http://cdn-old.example", "https://cdn.example");
            }
            // 下载路径
            final String downloadPath = getDownLoadFilePath(bookName);
            if (!TextUtils.isEmpty(downloadPath)) {
                // The book folder must exist before the download engine writes into
                // downloadPath/bookName.
                FileTricks.makeDir(downloadPath + "/" + bookName);
                Task.start()
                        .taskId(etcbUrl)
                        .setHttpListener(onHttp)
                        .setFilePath(downloadPath + "/" + bookName)
                        .download()
                        .fire();
            } else {
                // On low space the request is dropped after the notice. onHttp receives no
                // taskFail, so a caller waiting on it gets no reply.
                if (availableSpaceCallback != null) {
                    availableSpaceCallback.noAvaiSpace();

                }

                Log.e(TAG, " 可用空间不足 ...");
            }
        }
    }

    /**
     * Prefers a root that already holds a folder for this book, so an update or a resume lands
     * next to the existing files. Root 0 is checked first, then root 1. Example: roots [A, B] with
     * only B/Cat present returns B for "Cat". With no existing folder the choice falls to
     * getDownLoadPath, which may return null.
     */
    private String getDownLoadFilePath(String bookName) {
        String downLoadFilePath = CartoonBookManager.getDownloadPath().get(0);
        String downLoadFilePath2 = "";
        if (CartoonBookManager.getDownloadPath().size() > 1) {
            downLoadFilePath2 = CartoonBookManager.getDownloadPath().get(1);
        }

        if (FileTricks.isFileExist(downLoadFilePath + "/" + bookName)) {
            downLoadFilePath = CartoonBookManager.getDownloadPath().get(0);
        } else if (FileTricks.isFileExist(downLoadFilePath2 + "/" + bookName)) {
            downLoadFilePath = downLoadFilePath2;
        } else {
            downLoadFilePath = "";
        }

        // Reached when neither root holds the book.
        if (TextUtils.isEmpty(downLoadFilePath)) {
            downLoadFilePath = getDownLoadPath();
        }
        return downLoadFilePath;
    }

    /**
     * 下载绘本资源
     *
     * @param etcbUrl
     * @param bookName
     * @param onHttp
     */
    public void downloadCartoon(String etcbUrl, String bookName, Task.OnHttp onHttp, Task.OnProgress onProgress) {
        // The fengmian library goes to root 1 when two roots exist, otherwise to root 0, with no
        // free-space check. Other names go through the existing-folder and free-space logic.
        final String downloadPath;
        if (TextUtils.equals(bookName, FENGMIAN_BOOK_NAME)) {
            downloadPath = CartoonBookManager.getDownloadPath().size() > 1 ? CartoonBookManager.getDownloadPath().get(1) : CartoonBookManager.getDownloadPath().get(0);
        } else {
            downloadPath = getDownLoadFilePath(bookName);
        }
        if (!TextUtils.isEmpty(downloadPath)) {
            Log.d(TAG, "downloadCartoon: url " + etcbUrl + " " + downloadPath + "/" + bookName);
            // Both legacy prefixes are mapped to the same target prefix before the download
            // starts.
            if (etcbUrl != null && (etcbUrl.startsWith("http://cdn-old.example") || etcbUrl.startsWith("https://cdn-ssl.example"))) {
                etcbUrl = etcbUrl.replace("http://cdn-old.example", "https://cdn.example");
                etcbUrl = etcbUrl.replace("https://cdn-ssl.example", "https://cdn.example");
            }
            // Creates the target folder first so that the download engine can write
            // downloadPath/bookName.
            FileTricks.makeDir(downloadPath + "/" + bookName);
            // The Task id is the rewritten URL, so downloadStop must be given this same URL to
            // cancel the download.
            Task.start()
                    .taskId(etcbUrl)
                    .setFilePath(downloadPath + "/" + bookName)
                    .download()
                    .setHttpListener(onHttp)
                    .setProgress(onProgress)
                    .fire();
        } else {
            if (availableSpaceCallback != null) {
                availableSpaceCallback.noAvaiSpace();

            }
            Log.e(TAG, " 可用空间不足 ...");
        }

    }

    /**
     * 如果返回 null, 则可用空间不足
     *
     * @return
     */
    public String getDownLoadPath() {
        // 配置的下载路径
        String downLoadPath = ReadBookInIt.getReadBookOption().downLoadBookPath;
        // 配置路径存在
        if (FileTricks.isFileExist(downLoadPath)) {
            // 该配置路径可用大小 > FREESPACE
            Log.e("TAGGGGG", "FileTricks.getFreeSpace2(downLoadBookPath)==" + FileTricks.getFreeSpace2(downLoadPath));
            // Branch 1: the configured path exists. Its free space is measured, but root 0 is what
            // gets returned. When space is short and root 0 has more than 4 entries,
            // checkDirFileNum(root0, 1) prunes it and the whole decision runs again from the top.
            if (FileTricks.getFreeSpace2(downLoadPath) > FREESPACE) {
                // 返回主要路径
                return CartoonBookManager.getDownloadPath().get(0);
            } else {
                // 该配置路径可用大小不足 可删除
                if (canDelFile(CartoonBookManager.getDownloadPath().get(0), 4)) {
                    FileTricks.checkDirFileNum(CartoonBookManager.getDownloadPath().get(0), 1);

                    //删除book目录下超过N个的图书
                    return getDownLoadPath();
                } else {
                    // 返回null 可用空间不足
                    return null;
                }
            }
        } else {// 配置路径不存在
            // Branch 2: the configured path is missing and there are two roots. Free space is
            // measured on the parent of root 0, so "/x/app/books" is checked as "/x/app".
            if (CartoonBookManager.getDownloadPath().size() > 1) {
                // 应用目录专用SD卡可用空间充足
                if (FileTricks.getFreeSpace(CartoonBookManager.getDownloadPath().get(0).substring(0, CartoonBookManager.getDownloadPath().get(0).lastIndexOf("/"))) > FREESPACE) {
                    // Plenty of space on the volume that holds root 0.
                    return CartoonBookManager.getDownloadPath().get(0);
                }else {//应用目录专用fileSD卡空间不足
                    // 如果存在可删除书籍 则继续下载
                    if (canDelFile(CartoonBookManager.getDownloadPath().get(0), 1)) {
                        // Here any root 0 with more than 1 entry qualifies for pruning, a lower
                        // bar than the 4 used in the other branches. The recursive call
                        // re-measures after the pruning.
                        FileTricks.checkDirFileNum(CartoonBookManager.getDownloadPath().get(0), 1);

                        //删除book目录下超过N个的图书
                        return getDownLoadPath();
                    }else{//切换到内存目录
                        //判断存内存可用空间是否大于FREESPACE
                        if (FileTricks.getAvailableInternalMemorySize() > FREESPACE){
                            // Falls back to root 1 when internal memory has room, even though root
                            // 0 was full and could not be pruned.
                            return CartoonBookManager.getDownloadPath().get(1);
                        } else {
                            // 如果存在可删除书籍 则继续下载
                            if (canDelFile(CartoonBookManager.getDownloadPath().get(1), 4)) {
                                // Last resort: prune root 1 if it has more than 4 entries, then
                                // retry from the top. Otherwise null tells the caller that no
                                // space is available.
                                FileTricks.checkDirFileNum(CartoonBookManager.getDownloadPath().get(1), 1);

                                //删除book目录下超过N个的图书
                                return getDownLoadPath();
                            } else {
                                // 返回null 可用空间不足
                                return null;
                            }
                        }
                    }
                }

            } else {
                // Branch 3: the configured path is missing and there is a single root, so internal
                // memory decides.
                Log.e("TAGGGGG", "FileTricks.getAvailableInternalMemorySize()==" + FileTricks.getAvailableInternalMemorySize());
                // 内存剩余可用空间大于FREESPACE
                if (FileTricks.getAvailableInternalMemorySize() > FREESPACE) {
                    // Internal memory has room, so root 0 is used as is.
                    return CartoonBookManager.getDownloadPath().get(0);
                } else {

                    // 如果存在可删除书籍 则继续下载
                    if (canDelFile(CartoonBookManager.getDownloadPath().get(0), 4)) {
                        // Same prune-and-retry step as in branch 1, applied to the single root
                        // with the threshold of 4 entries.
                        FileTricks.checkDirFileNum(CartoonBookManager.getDownloadPath().get(0), 1);

                        //删除book目录下超过N个的图书
                        return getDownLoadPath();
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * 是否可删除某路径类型下的文件
     *
     * @param path
     * @param number
     * @return
     */
    private boolean canDelFile(String path, int number) {
        // True only when the folder can be listed and holds more than number entries. Example:
        // number 4 with 5 entries gives true, and exactly 4 gives false. A missing folder makes
        // listFiles return null, which gives false.
        boolean isDelet = false;
        File file = new File(path);
        File[] nf = file.listFiles();
        if (nf != null && nf.length > number) {
            isDelet = true;
        }
        return isDelet;
    }

    /**
     * 下载绘本资源
     *
     * @param etcbUrl
     * @param bookName
     * @param onHttp
     */
    public void downloadCartoon(String etcbUrl, String bookName, Task.OnHttp onHttp) {
        // Passes a null progress listener, so only the completion or failure callback reports
        // back.
        downloadCartoon(etcbUrl, bookName, onHttp, null);
    }

    /**
     * 下载绘本资源的新版本
     *
     * @param cartoonBookEntity
     * @param version
     * @param etcbUrl
     */
    public void downloadCartoonNewVersion(CartoonBookEntity cartoonBookEntity, int version, String etcbUrl) {
        // Prunes stored books first, then stamps the new URL and version onto the entity. The
        // chain starts at page 0 with isFirstDownloadFea false, which gives the order audio → fea
        // → fead → save version.
        checkDownloadCartoonCount();
        int index = 0;
        logDownload("begin download " + cartoonBookEntity.getTitle() + " index:" + index);
        if (cartoonBookEntity != null) {
            cartoonBookEntity.setEtcbUrl(etcbUrl);
            cartoonBookEntity.setVersion(version);
        }
        downloadCartoon(cartoonBookEntity, index, false);
    }

    /**
     * Starts with the fea file. With isDownCard false the chain runs fea → fead → page audio →
     * save version. With isDownCard true it runs fea → fead → save version, with no audio and with
     * progress routed to the card display.
     */
    public void downloadCartoonFeaNewVersion(CartoonBookEntity cartoonBookEntity, int version, String etcbUrl, boolean isDownCard) {
        checkDownloadCartoonCount();
        int index = 0;
        logDownloadWithDiy("begin fea download " + cartoonBookEntity.getTitle() + " index:" + index, version == VersionFile.VERSION_MAKER);
        if (cartoonBookEntity != null) {
            cartoonBookEntity.setEtcbUrl(etcbUrl);
            cartoonBookEntity.setVersion(version);
        }
        downCartoonFeatureFile(cartoonBookEntity, !isDownCard, isDownCard);

    }

    /**
     * Used by syncCheckLocalCartoonDownload. common deletes and downloads the book again without
     * comparing. useAudio and useMaker compare the etcb hash with the local copy. useMaker also
     * downloads fea first and logs to the DIY log.
     */
    private enum CartoonMode {
        // 默认，只和版本号作比较去同步
        common,
        // 使用音频
        useAudio,
        // 使用自制书
        useMaker,
    }

    /**
     * 会检测url是否变化，从而做出刷新的动作
     *
     * @param bookName
     * @param cartoonBookEntityVersion
     * @param mode                     如果是maker的，就会不删除本地魔法画册
     */
    private void syncCartoonDownload(final String bookName, final String cartoonBookEntityVersion, final CartoonMode mode, final int newVer, BookQueryResult.Book book) {
        // The second argument is handed to getCartoonEntity as the etcb URL. With a non-empty book
        // name that URL is downloaded into the book folder, and this listener then parses, checks
        // and dispatches the file.
        OnHttpimplemen onHttp = new OnHttpimplemen<File>() {
            @Override
            public void taskOk(String s, File file) {
                // The online record's name overrides bookName when a book record was attached, so
                // the etcb file and later paths use the server-side title.
                String bookTitle = mBook != null ? mBook.name : bookName;
                File file2 = new File(getCartoonJsonPath(file.getParent(), bookTitle));

                if (mBook != null) {
                    imageUrl = mBook.image;
                    bookId = mBook.id;
                }
                // Renames the download to <title>.etcb in the same folder. If the rename fails,
                // the original file is read in its place so that parsing can still go ahead.
                boolean isRenameSuc = file.renameTo(file2);
                String tempDecryFile = CryptorFile.getTempFile(Task.engine().getContext());
                String key = Task.engine().getPackageKey();
                Log.e(TAG, "tempDecryFile:" + tempDecryFile + " reNameSuc " + isRenameSuc + file2.getAbsolutePath() + "  " + file.getAbsolutePath() + "  nativeVerify==" + CryptorFile.verify(Task.engine().getContext(), isRenameSuc ? file2.getAbsolutePath() : file.getAbsolutePath(), key));
                CartoonBookEntity cartoonBookEntity = null;
                try {
                    // A positive verify result means the file is encrypted with the package key.
                    // It is then decrypted into a temporary file and parsed from there; otherwise
                    // the file is parsed as plain JSON. Any exception leaves the entity null.
                    if (CryptorFile.verify(Task.engine().getContext(), isRenameSuc ? file2.getAbsolutePath() : file.getAbsolutePath(), key) > 0) {
                        CryptorFile.decrypt(Task.engine().getContext(), isRenameSuc ? file2.getAbsolutePath() : file.getAbsolutePath(), tempDecryFile, key);
                        cartoonBookEntity = JsonTricks.getJsonObject(new File(tempDecryFile), CartoonBookEntity.class);
                    } else {

                        cartoonBookEntity = JsonTricks.getJsonObject(isRenameSuc ? file2 : file, CartoonBookEntity.class);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Three checks each raise ERP_BOOK_RESOURCE_ERR and stop the chain: no entity, an
                // empty page list, or a first page without audio. A null page list passes these
                // checks; the audio chain later stops on it.
                if (cartoonBookEntity == null) {
                    Log.e(TAG, "syncCartoonDownload etcb资源异常......." + bookName);
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR);
                    return;
                }

                if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() == 0) {//没有页面信息
                    Log.e(TAG, "syncCartoonDownload cartoonBookEntity.getPageInfo().size(==0资源异常......." + bookName);
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR);
                    return;
                }

                if (cartoonBookEntity.getPageInfo() != null && TextUtils.isEmpty(cartoonBookEntity.getPageInfo().get(0).getAudio())) {//第一页没有音频
                    Log.e(TAG, "syncCartoonDownload cartoonBookEntity.getPageInfo().get(0).getAudio()资源异常......." + bookName);
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR);
                    return;
                }

                //此处获取book.json中的fea和feamapping的url
                if (mBook != null) {
                    if (!TextUtils.isEmpty(mBook.fea)) {
                        cartoonBookEntity.setFeature_file_path(mBook.fea);
                    }
                    if (!TextUtils.isEmpty(mBook.fead)) {
                        cartoonBookEntity.setFeature_mapping_path(mBook.fead);
                    }
                }
                // The fea and fead URLs from the online record override those inside the etcb, so
                // the feature files follow the server's current record.
                logDownloadWithDiy("download etcb ok...book:" + bookName + ";mode:" + mode, newVer == VersionFile.VERSION_MAKER);
                // The entity carries the new version, the etcb URL and the title forward, because
                // later steps save exactly these to the version file and use the title for file
                // names.
                cartoonBookEntity.setVersion(newVer);
                cartoonBookEntity.setEtcbUrl(url);
                cartoonBookEntity.setTitle(bookTitle);
                syncCheckLocalCartoonDownload(cartoonBookEntity, mode);

            }

            @Override
            public void taskFail(String s, int httpStatus, Object msg) {
                Log.e(TAG, "syncCartoonDownload 网络错误......." + "taskId==" + s + "  httpStatus==" + httpStatus + "   msg==" + msg);
                StatuDispose.setReadBookErrCallBack(httpStatus, msg.toString());
                logDownloadWithDiy("download etcb fail...book:" + bookName + ";url:" + s, newVer == VersionFile.VERSION_MAKER);
            }
        };
        // mBook must be set before getCartoonEntity fires the request, since taskOk reads it for
        // the title, the image and the feature URLs.
        onHttp.mBook = book;
        getCartoonEntity(bookName, cartoonBookEntityVersion, onHttp);
    }

    /**
     * 根据模式检测本地书籍并同步下载
     *
     * @param cartoonBookEntity 信息
     * @param mode              模式
     */
    private void syncCheckLocalCartoonDownload(CartoonBookEntity cartoonBookEntity, CartoonMode mode) {
        // Decides, from the mode and the local copy, whether to delete and download again, to
        // download only the features, or only to record the new version.
        final String bookName = cartoonBookEntity.getTitle();
        try {
            if (mode == CartoonMode.useAudio || mode == CartoonMode.useMaker) {
                // 加载 SDCard 上指定书籍的关键信息
                CartoonBookEntity localEntity;
                localEntity = CartoonBookManager.loadDataFromSDcard(bookName);
                // A maker book with no local folder skips the hash comparison and the deletion,
                // and goes straight to the fea-first download.
                if (mode == CartoonMode.useMaker && !CartoonBookManager.isBookExist(bookName)) {
                    logDiy("local no book . will sync ... ");
                    downloadCartoonFeaNewVersion(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl(), false);
                    return;
                }

                // 本地没有绘本信息，或本地绘本信息与在线绘本信息的hash不同时重新下载
                if (localEntity == null || !cartoonBookEntity.toHash().equals(localEntity.toHash())) {
                    // Reached when there is no local entity or the hashes differ. The local folder
                    // is deleted before the new download, so no stale audio or fea file survives
                    // to pass the existence checks in the audio chain.
                    logDownloadWithDiy("local use audio url is change ....will del local book and refesh download ...", mode == CartoonMode.useMaker);
                    if (localEntity != null) {
                        logDownload("old:" + localEntity.toHash() + ";\r\n new:" + cartoonBookEntity.toHash());
                    }
                    CartoonBookManager.deleteLocalBook(bookName);
                    if (mode == CartoonMode.useAudio) {
                        downloadCartoonNewVersion(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl());
                    } else {
                        downloadCartoonFeaNewVersion(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl(), false);
                    }
                } else {
                    logDownloadWithDiy("local use audio ... url is not change ....,and save version...", mode == CartoonMode.useMaker);
                    //只保存url。。。
                    if (localEntity != null) {
                        // The hashes match, so no files change. Only the version number and the
                        // URL are rewritten in the version file.
                        saveLocalCartoonVersion(cartoonBookEntity.getVersion(), cartoonBookEntity.getTitle(), cartoonBookEntity.getEtcbUrl());
                    }
                }
            } else if (mode == CartoonMode.common) {
                // common mode performs no comparison: the local book is removed and the
                // audio-first download runs.
                logDownload("refesh download book ....will del local and re download ...bookName:" + bookName);
                CartoonBookManager.deleteLocalBook(bookName);
                downloadCartoonNewVersion(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();

            logDownloadWithDiy("syncCheckLocalCartoonDownload error！！！ bookname:" + bookName + ";error:" + e, mode == CartoonMode.useMaker);
        }
    }

    /**
     * 下载日志
     */
    private void logDownload(String message) {
        Log.d(TAG, "" + message);

        DocDownload.logD(message);
    }

    /**
     * Maker work goes to the DIY log and other work to the general download log. Both also go to
     * logcat.
     */
    private void logDownloadWithDiy(String message, boolean isMaker) {
        Log.d(TAG, "" + message);
        if (isMaker) {
            DocDownload.logDIY(message);
        } else {
            DocDownload.logD(message);
        }
    }

    private void logDiy(String message) {
        Log.d(TAG, "" + message);
        DocDownload.logDIY(message);
    }

    /**
     * 下载资源
     */
    public void regDownCardOnProgress(Task.DownCardOnProgress onProgress) {
        this.mDownCardOnProgress = onProgress;
    }

    /**
     * DIY
     */
    public void regDIYDownLoadProgress(Task.DIYDownLoadOnProgress onProgress) {
        this.mDIYDownLoadOnProgress = onProgress;
    }

    /**
     * 绘本单本的下载进度
     */
    public void regCartoonProgress(Task.OnProgress onProgress) {
        this.singleCartoonProgress = onProgress;
    }

    /**
     * 如果只有一个音频，那么可能会被这个方法拉起进度，但是这个不影响下载...
     *
     * @param progress
     * @param total
     * @param taskId
     * @param downFeature
     */
    private void updateCartoonProgress(int progress, int total, String taskId, int downFeature, int currentIndex, int pageSize) {
        // The download fraction of the current file, from 0 to 1.
        float p = Float.parseFloat(((progress + 0f) / total) + "");

        final int WEIGHT_FEA = 300;
        final int WEIGHT_AUDIO = 500;
        // 权重百分比相加，总进度
        float progressTotal = downFeature > 0 ? WEIGHT_FEA * p : (WEIGHT_FEA + currentIndex * WEIGHT_AUDIO + WEIGHT_AUDIO * p);
        // The fea stage weighs 300 and each audio page 500. Example with 4 pages, audio page 1
        // half done: 300 + 1·500 + 0.5·500 = 1050 of 300 + 4·500 = 2300, which is 45%. A finished
        // fea stage alone gives 300·100/2300 = 13%.
        int percent = (int) ((progressTotal * 100) / (WEIGHT_FEA + pageSize * WEIGHT_AUDIO));
        Log.d("updateCartoonProgress", "p:" + p + ";feaNum:" + downFeature + ";audioId:" + currentIndex + ";audioSum:" + pageSize + ";progressTotal:" + percent);
        // Clamped to 0–100, since a page index past the end or a progress value over total could
        // leave that range.
        if (percent >= 100) {
            percent = 100;
        } else if (percent <= 0) {
            percent = 0;
        }
        // Both listeners get the same percent out of 100, keyed by the book title.
        if (singleCartoonProgress != null) {
            singleCartoonProgress.progress(taskId, percent, 100);
        }
        if (mDIYDownLoadOnProgress != null) {
            mDIYDownLoadOnProgress.progress(taskId, percent, 100);
        }

    }

    /**
     * 下载资源
     *
     * @param progress
     * @param taskId
     */
    private void updateDownCardProgress(int progress, String taskId) {
        // While card reading is on, progress is shown only for the book open in the camera
        // fragment and is dropped for other books. With card reading off it always goes to the
        // home-page display.
        if (TaskCenter.use().getIsReadCard()
                && TaskCenter.use().getCameraFragment() != null
                && TextUtils.equals(taskId, TaskCenter.use().getCameraFragment().bookName)) {  // 进入读书界面后写入
            StatuDispose.setDownLoadProgress(progress, taskId);
        } else if (!TaskCenter.use().getIsReadCard()) {  // 首页图标显示
            StatuDispose.setDownLoadProgress(progress, taskId);
        }
    }

    /**
     * 开始下载音频
     *
     * @param cartoonBookEntity
     */
    public void beginDownloadCartoonAudio(CartoonBookEntity cartoonBookEntity, String bookName) {
        // Starts at page 0 with isFirstDownloadFea true, so the chain ends by saving the version
        // after the audio and does not fetch fea files.
        downloadCartoon(cartoonBookEntity, 0, true);
    }

    /**
     * 下载绘本资源的音频
     *
     * @param cartoonBookEntity
     * @param index
     * @param isFirstDownloadFea
     */
    private void downloadCartoon(final CartoonBookEntity cartoonBookEntity, final int index, final boolean isFirstDownloadFea) {
        // Without pages there is nothing to walk, so the chain stops with no version saved and no
        // callback.
        if (cartoonBookEntity.getPageInfo() == null || cartoonBookEntity.getPageInfo().size() == 0) {
            logDownload("the book 's pageinfo is null:" + cartoonBookEntity.getTitle());
            return;
        }
        logDownload("start down load cartoon .." + cartoonBookEntity.getPageInfo());
        //没有音频的情况,这个情况包含单音频和多页无音频
        if (TextUtils.isEmpty(cartoonBookEntity.getPageInfo().get(index).getAudio())) {
            //已经是最后一页
            if (index >= cartoonBookEntity.getPageInfo().size() - 1) {
                // The last page has no audio, so the chain finishes here: either save the version
                // and report 100%, or continue to the fea files.
                logDownload("index is no last page audio...isFirstDownloadFea:" + isFirstDownloadFea);
                // The audio walk stops here when the fea files are already done or were never
                // wanted.
                if (isFirstDownloadFea) {//直接更新本地版本号
                    saveLocalCartoonVersion(cartoonBookEntity.getVersion(), cartoonBookEntity.getTitle(), cartoonBookEntity.getEtcbUrl());
                    updateCartoonProgress(100, 100, cartoonBookEntity.getTitle(), 0, index, cartoonBookEntity.getPageInfo().size());
                } else {//如果是fea那么就下载fea文件
                    downCartoonFeatureFile(cartoonBookEntity, false, false);
                }
                return;
            }
            logDownload("the book 's page is no audio:" + cartoonBookEntity.getTitle() + "," + index);
            //没有音频，直接跳转下一页
            downloadCartoon(cartoonBookEntity, index + 1, isFirstDownloadFea);
        } else {
            // The local file name comes from the audio URL. Both roots are searched in this book's
            // folder, so a file stored earlier in either root is reused.
            final String audioFileName = CartoonBookEntity.getFileNameFromURL(cartoonBookEntity.getPageInfo().get(index).getAudio());
            String filePath = CartoonBookManager.getDownloadPath(cartoonBookEntity.getTitle()).get(0) + "/" + audioFileName;
            String filePath2 = "";
            if (CartoonBookManager.getDownloadPath(cartoonBookEntity.getTitle()).size() > 1) {
                filePath2 = CartoonBookManager.getDownloadPath(cartoonBookEntity.getTitle()).get(1) + "/" + audioFileName;
            }
            // After this block filePath is either the existing copy or "" when neither root has
            // the file.
            boolean isExists = FileTricks.isFileExist(filePath);
            //如果手机存储和外置SD卡没有该音频文件，则filePath==""
            if (!isExists) {
                isExists = FileTricks.isFileExist(filePath2);
                if (!isExists) {
                    filePath = "";
                } else {
                    filePath = filePath2;
                }
            }
            //如果不为空在sd路径下
            if (!TextUtils.isEmpty(filePath)) {
                logDownload(filePath + " has in local ..." + index);
                // Example for pages [a1, "", a3]: a1 is found or downloaded, page 1 is skipped
                // through the no-audio branch, a3 is handled, and then the chain finishes. A
                // single-audio book stops after its first audio page.
                if (!cartoonBookEntity.isSingleAudio() && (index + 1) < cartoonBookEntity.getPageInfo().size()) {
                    logDownload("begin download " + cartoonBookEntity.getTitle() + " index:" + (index + 1) + ";url:" + (cartoonBookEntity.getPageInfo().get(index + 1) != null ? cartoonBookEntity.getPageInfo().get(index + 1).getAudio() : "no audio..."));
                    //下载下一个音频,index指向下一个音频文件
                    downloadCartoon(cartoonBookEntity, index + 1, isFirstDownloadFea);
                } else {
                    //如果是单本音频或最后一个音频
                    if (cartoonBookEntity.isSingleAudio() || index == cartoonBookEntity.getPageInfo().size() - 1) {
                        // The file for the last audio page exists, so the chain ends with a
                        // version save or a hand-off to the fea download, and 100% is reported in
                        // both cases.
                        if (isFirstDownloadFea) {
                            saveLocalCartoonVersion(cartoonBookEntity.getVersion(), cartoonBookEntity.getTitle(), cartoonBookEntity.getEtcbUrl());
                        } else {
                            downCartoonFeatureFile(cartoonBookEntity, false, false);
                        }
                        logDownload("begin download " + cartoonBookEntity.getTitle() + " fea files...isFirstDownloadFea:" + isFirstDownloadFea);
                        updateCartoonProgress(100, 100, cartoonBookEntity.getTitle(), 0, index, cartoonBookEntity.getPageInfo().size());
                    }
                }
            } else {//该音频没有在sd音频文件路径下找到,则下载该音频
                // The audio goes through the public downloadCartoon, so getDownLoadFilePath and
                // the legacy URL rewrite apply to it too.
                downloadCartoon(cartoonBookEntity.getPageInfo().get(index).getAudio(), cartoonBookEntity.getTitle(), new Task.OnHttp<File>() {
                    @Override
                    public void taskOk(String s, File file) {
                        // A success resets the shared counter, so only consecutive failures,
                        // possibly from different files, count toward the limit.
                        downloadFailCount = 0;
                        File audioFile = new File(file.getParent() + "/" + CartoonBookEntity.getFileNameFromURL(cartoonBookEntity.getPageInfo().get(index).getAudio()));
                        // Renaming to the URL's file name lets the existence check above find this
                        // file next time and skip its download.
                        file.renameTo(audioFile);
                        logDownload(audioFile.getAbsolutePath() + " has download suc..." + index);
                        //不是单本音频，并且还未到最后一个分音频文件
                        if (!cartoonBookEntity.isSingleAudio() && (index + 1) < cartoonBookEntity.getPageInfo().size()) {
                            logDownload("begin download " + cartoonBookEntity.getTitle() + " index:" + (index + 1) + ";url:" + (cartoonBookEntity.getPageInfo().get(index + 1) != null ? cartoonBookEntity.getPageInfo().get(index + 1).getAudio() : "no audio..."));
                            //下载下一个音频的音频,index指向下一个音频
                            downloadCartoon(cartoonBookEntity, index + 1, isFirstDownloadFea);
                        } else {//单本音频，或者下载多本音频中的最后一个音频
                            if (cartoonBookEntity.isSingleAudio() || index == cartoonBookEntity.getPageInfo().size() - 1) {
                                if (isFirstDownloadFea) {
                                    saveLocalCartoonVersion(cartoonBookEntity.getVersion(), cartoonBookEntity.getTitle(), cartoonBookEntity.getEtcbUrl());
                                    updateCartoonProgress(100, 100, cartoonBookEntity.getTitle(), 0, index, cartoonBookEntity.getPageInfo().size());
                                } else {
                                    downCartoonFeatureFile(cartoonBookEntity, false, false);
                                }
                                logDownload("begin download " + cartoonBookEntity.getTitle() + " fea files...isFirstDownloadFea:" + isFirstDownloadFea);
                            }
                        }
                    }

                    @Override
                    public void taskFail(String s, int httpStatus, Object msg) {
                        logDownload("download audio fail,index:" + index + "!!!book:" + cartoonBookEntity.getTitle() + "  httpStatus:" + httpStatus + ";msg:" + msg + ";url:" + cartoonBookEntity.getPageInfo().get(index).getAudio());

                        // Retries the same page until isRetryLimitReached() reports the shared failure limit.
                        if (isRetryLimitReached(httpStatus, msg.toString(), s)) return;

                        // Retries the same page index with the same flags; the file name and path
                        // are worked out again.
                        downloadCartoon(cartoonBookEntity, index, isFirstDownloadFea);
                    }
                }, new Task.OnProgress() {
                    @Override
                    public void progress(String taskId, int progress, int total) {
                        updateCartoonProgress(progress, 100, cartoonBookEntity.getTitle(), 0, index, cartoonBookEntity.getPageInfo().size());
                    }
                });
            }
        }
    }

    private void checkDownloadCartoonCount() {
        // The three paths are passed to saveFileMotifyTime before checkDirFileNum runs on root 0
        // with the configured localBookCount and 20.
        String dirPath = CartoonBookManager.getDownloadPath().get(0) + File.separator;
        FileTricks.saveFileMotifyTime(new File(DIYFmDbManager.getBaseFilePathFengmian()));
        FileTricks.saveFileMotifyTime(new File(DIYFmDbManager.getBaseFilePathLannezo() + "version.evb"));
        FileTricks.saveFileMotifyTime(new File(DIYFmDbManager.getBaseFilePathLannezo() + "cartoonDataCacheDir"));
        FileTricks.checkDirFileNum(dirPath, ReadBookInIt.getReadBookOption().localBookCount, 20);
    }

    /**
     * 下载绘本资源fea文件
     *
     * @param entity
     * @param isDownloadAudio
     * @param isDownCard
     */
    private void downCartoonFeatureFile(final CartoonBookEntity entity, final boolean isDownloadAudio, final boolean isDownCard) {

        // Without a fea URL the chain ends here after logging. No fead is fetched and no version
        // is saved, so the book is not recorded as complete.
        if (TextUtils.isEmpty(entity.getFeature_file_path())) {
            Log.e(TAG, "this book has no fea file ... entity:" + entity);
            logDownloadWithDiy("this book has no fea file ... etcbURL:" + entity.getEtcbUrl() + ";entity:" + entity, entity.getVersion() == VersionFile.VERSION_MAKER);
            return;
        }

        // The current time down to the second is added as a query string, so every attempt,
        // retries included, requests a distinct URL.
        downloadCartoon(entity.getFeature_file_path() + "?" + DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss"), entity.getTitle(), new Task.OnHttp<File>() {
            @Override
            public void taskOk(String s, File file) {
                downloadFailCount = 0;
                Log.d(TAG, "taskOk: fea" + file.getName());
                // Saved as <title>.fea in the book folder, the name later looked up by
                // getFeatureFilePath.
                File feaFile = new File(file.getParent() + "/" + entity.getTitle() + ".fea");
                boolean isRenameSuc = file.renameTo(feaFile);
                logDownloadWithDiy(feaFile.getAbsolutePath() + " has download suc..." + isRenameSuc, entity.getVersion() == VersionFile.VERSION_MAKER);
                CartoonBookManager.isBookFeaExist(entity.getTitle());

                // With no fead URL the chain stops after the fea file, without an audio step or a
                // version save.
                if (!TextUtils.isEmpty(entity.getFeature_mapping_path())) {
                    downloadFeaMappingFile(entity, isDownloadAudio, isDownCard);
                } else {
                    logDownloadWithDiy("fea mapping is null....download end...", entity.getVersion() == VersionFile.VERSION_MAKER);
                }
            }

            @Override
            public void taskFail(String s, int httpStatus, Object msg) {
                Log.d(TAG, "taskFail: " + s);
                logDownloadWithDiy("download fail:" + s + ",httpStatus:" + httpStatus + ";msg:" + msg, entity.getVersion() == VersionFile.VERSION_MAKER);
                if (isRetryLimitReached(httpStatus, msg.toString(), s)) return;
                downCartoonFeatureFile(entity, isDownloadAudio, isDownCard);
            }
        }, new Task.OnProgress() {
            @Override
            public void progress(String taskId, int progress, int total) {
                // In card mode progress stops at 98, and the final 100 is sent only after the fead
                // file is renamed in downloadFeaMappingFile.
                if (isDownCard) {
                    if (progress < 99) {
                        updateDownCardProgress(progress, entity.getTitle());
                    }
                } else {
                    // Reported as the fea stage of the weighted progress, with one page assumed
                    // when the page list is null.
                    updateCartoonProgress(progress, 100, entity.getTitle(), 1, 0, entity.getPageInfo() == null ? 1 : entity.getPageInfo().size());
                }
            }
        });

    }

    /**
     * Consecutive failure count shared by the audio, fea and fead chains of every book on this
     * instance.
     */
    int downloadFailCount;
    /**
     * How many DIY books have been reported complete in the current synchronizedLocalBookList run.
     */
    int downLoadCount;

    /**
     * Retry gate for the audio, fea and fead downloads. All three share the single downloadFailCount
     * field, and every taskOk resets it to 0. The first three consecutive failures return false so
     * the caller retries. The fourth raises the error callback and returns true, which stops the
     * chain.
     */
    boolean isRetryLimitReached(int httpStatus, String msg, String taskId) {
        // Counts consecutive failures across every download that calls isRetryLimitReached(). A success
        // anywhere in between starts the count again from 0.
        ++downloadFailCount;
        if (downloadFailCount > 3) {
            Log.e(TAG, "request 图书资源下载异常" + "taskId==" + taskId + "   httpStatus==" + httpStatus + "  msg==" + msg);
            StatuDispose.setReadBookErrCallBack(httpStatus, msg);
            return true;
        }
        return false;
    }

    /**
     * 下载fea映射文件
     *
     * @param entity
     * @param isDownloadAudio
     */
    private void downloadFeaMappingFile(final CartoonBookEntity entity, final boolean isDownloadAudio, final boolean isDownCard) {
        // The same timestamp query trick as the fea download, and no progress listener is
        // attached, so the fead stage adds no progress.
        downloadCartoon(entity.getFeature_mapping_path() + "?" + DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss"), entity.getTitle(), new Task.OnHttp<File>() {
            @Override
            public void taskOk(String s, File file) {
                downloadFailCount = 0;
                Log.d(TAG, "taskOk: fead" + file.getName());
                CartoonBookManager.isBookFeaExist(file.getName());

                String filePath = file.getParent();
                String newFeaMappingFileName = entity.getTitle() + ".fead";
                // Saved as <title>.fead, the name later looked up by getFeatureMappingFilePath.
                file.renameTo(new File(filePath + "/" + newFeaMappingFileName));
                // For maker books the fea is now on disk, so synchronizedMakerSingle merges it
                // into the fengmian library with the update flag. The old entry for the book is
                // replaced, and its version is saved with the URL stored before.
                if (entity.getVersion() == VersionFile.VERSION_MAKER) {
                    Log.e(TAG, "entity.getVersion() == VersionFile.VERSION_MAKER" + (entity.getVersion() == VersionFile.VERSION_MAKER));
                    synchronizedMakerSingle(entity.getTitle(), entity.getEtcbUrl(), entity.getVersion()
                            , true
                    );
                }
                // In the fea-first order the audio walk runs next with isFirstDownloadFea true,
                // and it ends by saving the version. Otherwise the chain ends with the save here.
                if (isDownloadAudio) {
                    downloadCartoon(entity, 0, isDownloadAudio);
                } else {
                    if (isDownCard) {
                        updateDownCardProgress(100, entity.getTitle());
                    }
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                }
            }

            @Override
            public void taskFail(String s, int httpStatus, Object msg) {
                logDownload("download fail:" + s + ",httpStatus:" + httpStatus + ";msg:" + msg);
                if (isRetryLimitReached(httpStatus, msg.toString(), s)) return;
                downloadFeaMappingFile(entity, isDownloadAudio, isDownCard);
            }
        });
    }

    /**
     * 根据书名获取fea文件路径
     *
     * @param bookName
     * @return
     */
    public static String getFeatureFilePath(String bookName) {
        String featureFilePath = null;

        // The exact name <bookName>.fea is searched in the root 0 book folder. Root 1 is searched
        // only when that folder does not exist. A folder that exists but lacks the file returns
        // null.
        File bookDir = new File(CartoonBookManager.getDownloadPath(bookName).get(0));
        if (bookDir.exists()) {
            String[] files = bookDir.list();
            for (String file : files) {
                if (TextUtils.equals(file, bookName + ".fea")) {
                    featureFilePath = bookDir.getAbsolutePath() + File.separator + file;
                    break;
                }
            }
        } else {
            if (CartoonBookManager.getDownloadPath(bookName).size() > 1) {
                File bookDir2 = new File(CartoonBookManager.getDownloadPath(bookName).get(1));
                String[] files = bookDir2.list();
                for (String file : files) {
                    if (TextUtils.equals(file, bookName + ".fea")) {
                        featureFilePath = bookDir2.getAbsolutePath() + File.separator + file;
                        break;
                    }
                }
            }
        }

        return featureFilePath;
    }

    /**
     * 根据书名获取fead文件路径
     *
     * @param bookName
     * @return
     */
    public static String getFeatureMappingFilePath(String bookName) {
        String featureMappingFilePath = null;

        // The same lookup rule as getFeatureFilePath, for <bookName>.fead.
        File bookDir = new File(CartoonBookManager.getDownloadPath(bookName).get(0));
        if (bookDir.exists()) {
            String[] mapFiles = bookDir.list();
            for (String mapFile : mapFiles) {
                if (TextUtils.equals(mapFile, bookName + ".fead")) {
                    featureMappingFilePath = bookDir.getAbsolutePath() + File.separator + mapFile;
                    break;
                }
            }
        } else {
            if (CartoonBookManager.getDownloadPath(bookName).size() > 1) {
                File bookDir2 = new File(CartoonBookManager.getDownloadPath(bookName).get(1));
                String[] mapFiles = bookDir2.list();
                for (String mapFile : mapFiles) {
                    if (TextUtils.equals(mapFile, bookName + ".fead")) {
                        featureMappingFilePath = bookDir2.getAbsolutePath() + File.separator + mapFile;
                        break;
                    }
                }
            }
        }

        return featureMappingFilePath;
    }

    /**
     * 获取指定书籍的json文件路径
     *
     * @param path
     * @param bookName
     * @return
     */
    public static String getCartoonJsonPath(String path, String bookName) {
        // Example: ("/data/books", "Cat") gives "/data/books/Cat.etcb".
        return path + File.separator + bookName + ".etcb";
    }

    /**
     * 停止下载
     *
     * @param task
     */
    public void downloadStop(String task) {
        // The id must match the one the download was started with, which for downloads here is the
        // URL after any prefix rewrite.
        Task.start().taskId(task).downloadStop().fire();
    }

    public void bookUploadReadData(String name, int bookid, int readtimes, Long readtime, int readpage, Integer extra, Task.OnHttp onHttp) {
        BookUploadReadAction action = new BookUploadReadAction();
        action.bookid = bookid;
        action.name = name;
        action.readtimes = readtimes;
        action.readtime = readtime;
        action.readpage = readpage;
        // readtime is taken as a millisecond start time. The int cast applies to the millisecond
        // difference, and the division by 1000 then gives seconds.
        action.readduration = (int) (System.currentTimeMillis() - readtime) / 1000;
        action.readdetail = LogManager.getInstance().getReadDetail(name);
        action.totalPage = LogManager.getInstance().getTotalPageCount(name);
        setBaseInfo(action);
        DocDownload.logD("bookUploadReadData: ... action:" + action);
        DocSys.logS("书籍上传时间：" + Msg.showTime(System.currentTimeMillis()) + "；book:" + name);
        checkBookMatchAllMyBook(action);
    }

    private void checkBookMatchAllMyBook(BookUploadReadAction action) {
        // Forwards straight to the upload with no filtering.
        sendBookUploadReadData(action);
    }

    public void identifyLog(IdentifyLogAction action) {
        Request request = getRequest();
        request.setAction(Action.IDENTIFYLOG.getAction(), action);

        // The action is posted as given, without setBaseInfo. The result is ignored and a failure
        // is only logged.
        Task.start().v2()
                .taskId(Action.IDENTIFYLOG.getUrl())
                .from(request)
                .responseType(getSimpleType())
                .post()
                .setHttpListener(new Task.OnHttp() {
                    @Override
                    public void taskOk(String s, Object obj) {
                        Log.d(TAG, "identifyLog: taskOk");
                    }

                    @Override
                    public void taskFail(String s, int err, Object msg) {
                        Log.d(TAG, "identifyLog  taskFail: save cache");
                    }
                })
                .fire();
    }

    public void identifyParam(Task.OnHttp<Response2<List<Dooba2HandlerCfg>>> onHttp) {
        Request request = getRequest();
        IdentifyParamAction action = new IdentifyParamAction();
        // Camera 1 is requested, and the answer is parsed as Response2 wrapping a list of
        // Dooba2HandlerCfg.
        action.setCamera(1);
        request.setAction(Action.IDENTIFYPARAM.getAction(), action);
        Type type = new TypeToken<Response2<List<Dooba2HandlerCfg>>>() {
        }.getType();
        Task.start().v2()
                .taskId(Action.IDENTIFYPARAM.getUrl())
                .from(request)
                .responseType(type)
                .post()
                .setHttpListener(onHttp)
                .fire();

    }

    private void sendBookUploadReadData(BookUploadReadAction action) {
        Request request = getRequest();
        request.setAction(Action.UPLOAD_READ_DATA.getAction(), action);

        // Fire-and-forget: the server reply is ignored, and a failure is only logged.
        Task.start().v2()
                .taskId(Action.UPLOAD_READ_DATA.getUrl())
                .from(request)
                .responseType(getSimpleType())
                .post()
                .setHttpListener(new Task.OnHttp() {
                    @Override
                    public void taskOk(String s, Object obj) {
                    }

                    @Override
                    public void taskFail(String s, int err, Object msg) {
                        Log.d(TAG, "taskFail: save cache");
                    }
                })
                .fire();
    }


    public void actionFindFengmianImage(String name, Task.OnHttp onHttp) {
        Request request = getRequest();
        ImageFengmianInfoAction action = new ImageFengmianInfoAction();
        action.name = name;
        action.encrypt = true;
        setBaseInfo(action);
        Type type = new TypeToken<Response<ImageFengmianInfo>>() {
        }.getType();
        request.setAction(Action.QUERY_BOOKSBYNAMES.getAction(), action);

        Task.start().v2()
                .taskId(Action.QUERY_BOOKSBYNAMES.getUrl())
                .from(request)
                .responseType(type)
                .post()
                .setHttpListener(onHttp)
                .fire();
    }

    public void actionFindRealCartoon(String name, Task.OnHttp onHttp, int type, boolean forUpdate) {
        actionFindRealCartoon(name, true, onHttp, type, forUpdate);
    }

    public void actionFindRealCartoon(String name, boolean match, Task.OnHttp onHttp, int type, boolean forUpdate) {
        Request request = getRequest();
        BookQueryAction action = new BookQueryAction();
        action.name = name;
        action.match = match;
        // An update query asks for a plain response, any other query for an encrypted one.
        if (forUpdate) {
            action.encrypt = false;
        } else {
            action.encrypt = true;
        }
        // A fixed feature-format version, sent with every query.
        action.feaversion = "3.2";
        setBaseInfo(action);
        Type responseType = new TypeToken<Response<BookQueryResult>>() {
        }.getType();
        request.setAction(Action.QUERY.getAction(), action);

        // The int type is handed to fire unchanged. downLoadDiyBook passes -1.
        Task.start().v2()
                .taskId(Action.QUERY.getUrl())
                .from(request)
                .responseType(responseType)
                .post()
                .setHttpListener(onHttp)
                .fire(type);
    }

    /**
     * Fills the ids that the server expects on the action from the base class.
     */
    private void setBaseInfo(BaseActionData action) {
        action.initAllId();
    }

    /**
     * Static, so one registration serves the whole process. Without it removeFeaFromFMLocal
     * returns false and addFeaToFMLocal adds nothing.
     */
    private static DIYFmDbManager.FeaHandleListioner feaHandler;


    /**
     * 胶水代码触发同步fmdb
     *
     * @param feaHandleListioner fea 处理事件
     */
    public static void regFeaHandleTask(DIYFmDbManager.FeaHandleListioner feaHandleListioner) {
        feaHandler = feaHandleListioner;
    }

    //同步fea进fmfea
    public void synchronizedMakerFengmianFeaFile() {
        //后台线程处理同步
        Task.center().post(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught inside the posted task, so a failed merge is only logged
                // and cannot break the caller.
                try {
                    synchronizedMakerFengmianFeaFileInner();
                } catch (Exception e) {
                    e.printStackTrace();
                    logDiy("!!!synchronizedMakerFengmianFeaFile ... error ..." + e);
                }
            }
        });
    }

    private void synchronizedMakerFengmianFeaFileInner() {
        // Needs both live library files, since entries are added to or removed from my_fm.fea and
        // my_fm.fead.
        if (FileTricks.isFileExist(FENGMIAN_FEA) && FileTricks.isFileExist(FENGMIAN_FEAD)) {
            //获取版本文件中未关联的自制书，决定删除或同步
            VersionFile versionFile = CartoonManager.getInstance().getVersionFile();
            if (versionFile == null) {
                versionFile = new VersionFile();
            }
            // The version-file entries that the index reports as unlinked are the maker books to
            // reconcile against the online list.
            Set<VersionFile.VersionInfo> unlinkedMakerBooks = versionFile.getUnLinkdIndex();
            if (unlinkedMakerBooks != null && unlinkedMakerBooks.size() > 0) {
                for (Iterator<VersionFile.VersionInfo> iterator = unlinkedMakerBooks.iterator(); iterator.hasNext(); ) {
                    VersionFile.VersionInfo next = iterator.next();
                    if (next == null) {
                        continue;
                    }
                    // Books missing from the online list are removed from the library. Their
                    // version entries are dropped only when the removal succeeded, so a failed
                    // removal is tried again on the next run.
                    if (isNeedDel(next.getBook())) {
                        logDiy("will del diy book:" + next.getBook());
                        boolean isDelSuc = removeFeaFromFMLocal(next.getBook());
                        logDiy("del fmdb " + (isDelSuc ? "ok" : "fail") + " ... diy book:" + next.getBook());
                        if (isDelSuc) {
                            removeBookFromVersion(next.getBook());
                            logDiy("del version ok ... diy book:" + next.getBook());
                        }
                    } else {
                        // Books still online are merged again. The old library entry is replaced
                        // when the online URL differs from the stored one.
                        boolean forceUpdate = isNeedUpdateForMaker(next);
                        logDiy("will sync forceUpdate:" + forceUpdate + " diy book:" + next.getBook());
                        Log.e(TAG, "自制成功同步开始");
                        synchronizedMakerSingle(next.getBook(), next.getUrl(), next.getVersion(), forceUpdate
                        );
                        logDiy("sync diy book ok ..." + next.getBook());
                    }

                }
            } else {
                logDiy("version file has no maker book ... ");
            }

        } else {
            logDiy("no fengmian db exist ... will return from synchronizedMakerFengmianFeaFile ...");
        }
    }


    //检测资源  绘本资源 图书  自制成功进行检测资源是都存在或者删除
    private boolean isNeedDel(String bookName) {
        // Without putMakerOnlineList there is no index, and every unlinked maker book counts as
        // deleted. A null list gives an empty index, which also marks every book for deletion.
        if (makerOnlineIndex == null) {
            logDiy("isNeedDel makerOnlineIndex is null ... ");
            return true;
        }
        return makerOnlineIndex.get(bookName) == null;
    }

    private boolean isNeedUpdateForMaker(VersionFile.VersionInfo localBookInfo) {
        // When nothing is known the book is treated as changed, so its library entry is rebuilt.
        if (makerOnlineIndex == null || localBookInfo == null) {
            logDiy("makerOnlineIndex or info ....info:" + localBookInfo + ";makerOnlineIndex:" + makerOnlineIndex);
            return true;//不知道怎么处理，就让强制处理成更新状态
        }
        MyBookResult.Book onlineInfo = makerOnlineIndex.get(localBookInfo.getBook());
        if (onlineInfo == null || TextUtils.isEmpty(onlineInfo.url)) {
            logDiy("bookInfo is null ....book:" + localBookInfo.getBook());
            return true;//没有在线地址，需要强制更新
        }
        logDiy("isNeedUpdateForMaker ... info :" + localBookInfo + ";onlineInfo:" + onlineInfo);
        // Example: stored URL u1 and online URL u2 give true, so the book is replaced; equal URLs
        // give false.
        return !onlineInfo.url.equals(localBookInfo.getUrl());
    }


    //返回是否删除结果
    private boolean removeFeaFromFMLocal(String delMakerBook) {
        // Both live library files must exist; false here keeps the book's version entry.
        if (!FileTricks.isFileExist(FENGMIAN_FEAD)
                || !FileTricks.isFileExist(FENGMIAN_FEA)
                ) {
            logDiy("封面库不存在...");
            return false;
        }

        // The cached index is rebuilt from the live fead file whenever the fengmian library
        // version changed since it was loaded. A failed load returns false, so the caller keeps
        // the version entry.
        if (indexFMSearch == null || indexFMSearch.versionFea != CartoonManager.getInstance().getFengmianDBVersion()) {
            indexFMSearch = new IndexSearch();
            boolean isOk = indexFMSearch.init(FENGMIAN_FEAD);
            if (!isOk) {
                logDiy("fm fead init error ... will del ....");
                return isOk;
            }
            indexFMSearch.versionFea = CartoonManager.getInstance().getFengmianDBVersion();
            logDiy("fm init and get version:" + indexFMSearch.versionFea);
        }

        try {
            // Removes the feature by its index in the library file. The index entry and the local
            // book folder are removed only when the file removal returns a positive value.
            if (indexFMSearch.hasBook(delMakerBook)) {
                if (feaHandler != null) {
                    int index = indexFMSearch.getIndexFromBookName(delMakerBook);
                    long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, index, delMakerBook);
                    boolean removeResult = false;
                    if (rid > 0) {
                        removeResult = indexFMSearch.removeBookFromFM(index);
                        if (removeResult) {
                            logDiy("del local book dir ..." + delMakerBook);
                            CartoonBookManager.deleteLocalBook(delMakerBook);
                        }
                    }
                    logDiy("del old fea from fmdb ...r:" + removeResult + ";old index:" + index + ";rid:" + rid);
                    return removeResult;
                } else {
                    logDiy("feaHandler is null ...");
                    return false;
                }
            }
            // A book that is not in the library counts as removed, so its version entry is still
            // dropped.
            logDiy("fmdb has no book name:" + delMakerBook);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logDiy("add book fea fail ... ...err:" + e);
            return false;
        }
    }


    private void addFeaToFMLocal(String makerBookName, boolean isMakerUpdate) {

        // The book's own fea must be on disk before anything is merged into the library.
        if (!CartoonBookManager.isBookFeaExist(makerBookName)) {
            logDiy("addFeaToFMLocal ... book has no fea ..." + makerBookName);
            return;
        }

        if (!FileTricks.isFileExist(FENGMIAN_FEAD)) {
            logDiy("封面库不存在...");
            return;
        }

        // Same cache rule as removeFeaFromFMLocal: rebuilt when missing or when the recorded
        // library version changed.
        if (indexFMSearch == null || (indexFMSearch != null && indexFMSearch.versionFea != CartoonManager.getInstance().getFengmianDBVersion())) {
            indexFMSearch = new IndexSearch();
            boolean isOk = indexFMSearch.init(FENGMIAN_FEAD);
            if (!isOk) {
                logDiy("fengmian fead init fail ... fm.fead will del ...");
                return;
            }
            indexFMSearch.versionFea = CartoonManager.getInstance().getFengmianDBVersion();
        }

        try {
            // A book already in the library is left alone unless this is an update. For an update
            // its old feature is removed first, with the results only logged, and it is then added
            // again below.
            if (indexFMSearch.hasBook(makerBookName)) {
                // has book
                if (!isMakerUpdate) {
                    logDiy("diy book fea has add fm ... ...book:" + makerBookName);
                    return;
                } else {
                    if (feaHandler != null) {
                        int index = indexFMSearch.getIndexFromBookName(makerBookName);
                        long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, index, makerBookName);
                        boolean removeResult = indexFMSearch.removeBookFromFM(index);
                        logDiy("del old fea from fmdb ...r:" + removeResult + ";old index:" + index + " dbsize:" + rid);
                    }
                }
            }
            logDiy("fm db has no this book... will add fea to fm ...book:" + makerBookName);

            // Paths of the book's own fea and fead files, from LocalFeatureCfg.
            String feaPath = LocalFeatureCfg.init().getLocalFeaturePathByCatoonName(makerBookName);
            String feadPath = LocalFeatureCfg.init().getLocalFeatureMappingPathByCatoonName(makerBookName);
            //add fea & fead file
            if (feaHandler != null) {
                // A separate index over the book's own fead supplies the position of the feature
                // to copy.
                fea2FMSearch = new IndexSearch();
                boolean isInitOk = fea2FMSearch.init(feadPath);
                if (!isInitOk) {
                    logDiy("diy book  fead init fail ... fead will del..." + feadPath);
                    return;
                }
                // This index is passed to handleFeaFile to choose which of the book's features
                // goes into the library.
                int index = fea2FMSearch.getFengmianIndex();
                logDiy("find fea index :" + index);
                // r is taken as the library's feature count after the append, and dbSize as the
                // number of entries in the library index.
                long r = feaHandler.handleFeaFile(feaPath, FENGMIAN_FEA, index);
                long dbSize = indexFMSearch.getSize();
                if (r > 0) {
                    // A good append leaves the file one entry ahead of the index (r == dbSize +
                    // 1), and the new name is then added to the index to match.
                    if (r != dbSize + 1) {//判断添加结果, r = feasize index ..from fengmian
                        logDiy("add book fea fail ... size not right ... feaSize:" + r + ";feadSize:" + dbSize);
                        //feaSize:12345;feadSize:12344 -> feaSize>feadSize 加上了一条fea
                        //feaSize:12345;feadSize:12346 -> feaSize<feadSize 没加上一条fea,且del了一条fea
                        //此时，需要删除多余的fea,需要做补偿
                        long diff = r - dbSize;//实际添加fea

                        // Example: r = 12346 and dbSize = 12344 give diff 2. Indices 12345 and
                        // 12344 are removed, so the file is back to 12344 entries and matches the
                        // index, and the book is not added.
                        if (diff > 0) {
                            //重新从db.size 开始删除fea
                            for (int i = 1; i <= diff; i++) {
                                // A removal is accepted only when it returns r - i. Any other
                                // value stops the rollback where it stands.
                                long removeResult = feaHandler.removeFeaFromFile(FENGMIAN_FEA, (int) r - i, null);
                                if (removeResult != r - i) {
                                    logDiy("add fail ,then remove more fea fail ... i:" + i);
                                    return;
                                }
                            }
                        } else if (r <= dbSize) {
                            // The file holds fewer features than the index, so it cannot be
                            // repaired here. The saved fengmian version becomes -1, and a later
                            // synchronizedFea with any higher online version downloads the library
                            // again.
                            getInstance().resetFengmianVersion();
                            logDiy("fm fea size is less ... will reset fengmian version ... ");
                        }
                        return;
                    }
                    // Adds the book's name to the index so that the index counts the new entry as
                    // well.
                    indexFMSearch.addBookToFeadBack(makerBookName);
                    logDiy("add book fea ok ...r:" + r + " ...feaIndex:" + index + " ...book:" + makerBookName);
                    if (feaHandler != null) {
                        feaHandler.syncDIYOK(makerBookName);
                    }
                } else {
                    logDiy("add book fea fail...r:" + r + " ...feaIndex:" + index + " ...book:" + makerBookName);
                }

            } else {
                logDiy("feaHandler is null ... ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDiy("add book fea fail ... ...err:" + e);
        }


    }

    //禁止多线程同步多次！！！！！！
    public void synchronizedMakerSingle(String makerBookName, String onlineVersion, int makerVersion, boolean isMakerUpdate
    ) {
        // When the fea is local the book is merged at once, and its version saved with the URL
        // stored before. Otherwise its resources are downloaded in maker mode, and
        // downloadFeaMappingFile calls back into this method once the fead arrives.
        if (CartoonBookManager.isBookFeaExist(makerBookName)) {
            logDiy("fea exist ... will add fea to fm ... " + makerBookName + "... forceUpdate:" + isMakerUpdate);

            addFeaToFMLocal(makerBookName, isMakerUpdate);
            //save version
            saveLocalCartoonVersion(makerVersion, makerBookName);
        } else {

            // onlineVersion is passed on as the etcb URL that syncCartoonDownload fetches.
            logDiy("fea not exist ... will sync book res and fea ... " + makerBookName);
            //sync book res
            syncCartoonDownload(makerBookName, onlineVersion, CartoonMode.useMaker, makerVersion, null);
        }
    }

    /**
     * The last online library version seen by synchronizedFea, and the value reported to
     * fmRefreshListen.
     */
    private int FmVersionOnline = 0;

    public void synchronizedFea(final String fea, final String fead, final String feaMd5, final String feadMd5, final int version) {
        // Downloads land under temporary names, so the live library keeps working until both new
        // files are verified and renamed.
        final File des_fea = new File(DIYFmDbManager.getBaseFilePathFengmian() + "/fm_new.fea");
        final File des_fead = new File(DIYFmDbManager.getBaseFilePathFengmian() + "/fm_new.fead");

        final File[] des = new File[]{des_fea, des_fead};
        final String[] downUrls = new String[]{fea, fead};
        final String[] md5s = new String[]{feaMd5, feadMd5};

        // 0 when fm.fea or fm.fead is missing, so any positive online version starts a download.
        int oldVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
        FmVersionOnline = version;

        if (version > oldVersion) {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, true);
            }
            logDownload("now fea lib is old ..." + "version:" + version + ";" + "local version:" + oldVersion);
            // Starts with file 0 (fea) and an error count of 0.
            downloadFeatureFile(downUrls, FENGMIAN_BOOK_NAME, des, md5s, 0, version, 0);
        } else {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, false);
            }
            logDownload("now fea lib is new ..." + "version:" + version + ";" + "local version:" + oldVersion);
        }
    }


    private void downloadFeatureFile(final String[] downUrlArray, final String fmId, final File[] des, final String[] md5s, final int curDownIndex, final int version, final int errorCount) {
        logDownload("will download fea files :" + downUrlArray);
        // Each file goes through downloadCartoon under the fengmian name, so it is saved in the
        // root chosen for the library and then renamed to its temporary name.
        CartoonManager.getInstance(Task.engine().getContext()).downloadCartoon(downUrlArray[curDownIndex], fmId, new Task.OnHttp<File>() {
            @Override
            public void taskOk(String s, File file) {
                boolean isReanmeSuc = file.renameTo(des[curDownIndex]);
                Log.d(TAG, "src exit .." + file.exists() + "obj isInvalid des exit " + des[curDownIndex].exists() + " rename " + isReanmeSuc);
                // An empty MD5 is handled like a mismatch: the file is deleted and fetched again
                // until the fifth attempt stops the chain.
                if (!isNoMD5(md5s[curDownIndex]) && MD5Tricks.checkFileMD5(des[curDownIndex], md5s[curDownIndex])) {
                    logDownload(des[curDownIndex].getAbsolutePath() + " has download suc...");
                    logDownload("will next ... isFeadFile:" + curDownIndex);
                    // Index 1 means the fead file is verified as well, so both files can be
                    // installed.
                    if (curDownIndex == 1) {
                        logDownload("will rename fea & fead file ... ");
                        // The fea is installed first; the fead follows, through the entry callback
                        // when there is one.
                        boolean isFeaReanemSuc = des[0].renameTo(new File(FENGMIAN_FEA));
                        boolean isFeadReanemSuc = false;

                        String filePath = null;
                        // The callback writes a second fead file beside the first. The original is
                        // deleted only when that output is larger than 1000 bytes.
                        if (entryFileCallBack != null) {
                            Log.d(TAG, "path" + des[1].getAbsolutePath());
                            filePath = des[1].getAbsolutePath() + "_1";
                            entryFileCallBack.entryFile(des[1].getAbsolutePath(), filePath);
                            if (new File(filePath).exists()) {
                                if (new File(filePath).length() > 1000) {
                                    des[1].delete();
                                }
                            }
                        }
                        // The callback's output is installed when it exists, otherwise the
                        // downloaded fead itself.
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            isFeadReanemSuc = new File(filePath).renameTo(new File(FENGMIAN_FEAD));
                        } else {
                            isFeadReanemSuc = des[1].renameTo(new File(FENGMIAN_FEAD));
                        }
                        logDownload("fea copy result ... isFeaOk:" + (isFeaReanemSuc) + ";isFeadOk:" + isFeadReanemSuc);
                        // Both renames succeeded. The cached index is cleared so it is rebuilt
                        // from the new fead, the version is saved with the fea URL, and the maker
                        // books are merged into the new library.
                        if (isFeaReanemSuc && isFeadReanemSuc) {
                            indexFMSearch = null;
                            saveLocalCartoonVersion(version, fmId, downUrlArray[0]);
                            //从versionfile找到自制的册子，并更新匹配到新的封面fea中
                            logDiy("will sync maker fengming fea ... ");
                            synchronizedMakerFengmianFeaFile();
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.ok();
                            }
                        } else {
                            logDownload("will retry download fea & fead files ..." + "newErrorCount:" + errorCount);
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.error(SystemManager.FMRefreshListen.NO_FILE_ERROR, errorCount + 1, false, "file no exists false");
                            }
                            // Installation failed. The retry restarts at the fead when the fea
                            // rename succeeded, otherwise at the fea. This branch passes
                            // errorCount + 1 but has no five-attempt stop of its own.
                            downloadFeatureFile(downUrlArray, fmId, des, md5s, isFeaReanemSuc ? 1 : 0, version, errorCount + 1);
                        }
                    } else {

                        logDownload("will next to download fead file ... ");
                        // The fea is verified, so the fead download starts with its error count
                        // reset to 0.
                        downloadFeatureFile(downUrlArray, fmId, des, md5s, 1, version, 0);
                    }
                } else {
                    if (SystemManager.getInstance().fmRefreshListen != null) {
                        SystemManager.getInstance().fmRefreshListen.error(SystemManager.FMRefreshListen.MD5_ERROR, errorCount + 1, errorCount + 1 >= 5, " md5 false ");
                    }
                    logDownload("downloadFeatureFile checkFileMD5 is false ....error count:" + (errorCount + 1));
                    // The bad file is deleted so that it is not installed or mistaken for a good
                    // download.
                    des[curDownIndex].delete();
                    // Five consecutive failures on the same file end the chain. Example:
                    // errorCount 4 gives 4 + 1 ≥ 5, so the chain stops.
                    if ((errorCount + 1) >= 5) {
                        logDownload("==========================>>>>fea error is more .... the fea url or md5 is error.....");
                        Log.e(TAG, "downloadFeatureFile 资源异常......." + fmId);
                        StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR);
                        return;
                    }

                    downloadFeatureFile(downUrlArray, fmId, des, md5s, curDownIndex, version, (errorCount + 1));
                }
            }

            @Override
            public void taskFail(String s, int httpStatus, Object msg) {
                logDownload("download fail ... will retry ... :" + s + ",httpStatus:" + httpStatus + ";msg:" + msg + ";newErrorCount:" + errorCount);
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.error(SystemManager.FMRefreshListen.NO_NETWORK, errorCount + 1, errorCount + 1 >= 5, "file no exists false");
                }
                // Network failures count toward the same five-attempt limit as MD5 failures on
                // this file.
                if ((errorCount + 1) >= 5) {
                    logDownload("==========================>>>>taskFail ... fea error is more .... the fea url or md5 is error.....");
                    Log.e(TAG, "downloadFeatureFile 资源异常......." + fmId);
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR);
                    return;
                }

                downloadFeatureFile(downUrlArray, fmId, des, md5s, curDownIndex, version, (errorCount + 1));
            }
        }, new Task.OnProgress() {
            @Override
            public void progress(String taskId, int progress, int total) {
                //curDownIndex;//0:fea;1:fead

                if (curDownIndex == 1) {
                    // The fead maps 0–97 into 98–99; for example, 50 becomes 50·0.02 + 98 = 99.
                    if (progress < 98) {
                        progress = (int) (progress * 0.02f + 98);//0~98 progress / 100 * 2
                    }
                } else {
                    // The fea is capped just below the fead range: 99 becomes 97 and 100 becomes
                    // 98, while lower values pass through unchanged.
                    if (progress > 98) {
                        progress = (int) (progress * 0.98f);
                    }
                }
                progress = (progress <= 0 ? 0 : progress);
                progress = progress >= 100 ? 100 : progress;
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.progress(taskId, progress, total);
                }
            }
        });
    }

    private boolean isNoMD5(String md5) {
        // Null or "" counts as no MD5.
        boolean isNoMD5 = TextUtils.isEmpty(md5);
        if (isNoMD5) {
            logDownload("here no md5 for check ....");
        }
        return isNoMD5;
    }

    public synchronized void resetFengmianVersion() {
        // -1 is below any positive online version, so the next synchronizedFea downloads the
        // library again.
        saveLocalCartoonVersion(-1, FENGMIAN_BOOK_NAME);
    }


    private synchronized void saveLocalCartoonVersion(int version, String bookName) {
        // Reads the stored entry so that its URL survives a version-only update, and uses "" when
        // the book has no entry yet.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        VersionFile.VersionInfo versionInfo = versionFile.getVersionInfo(bookName);
        saveLocalCartoonVersion(version, bookName, versionInfo != null ? versionInfo.getUrl() : "");
    }

    private int localFMVersion;

    /**
     * save cartoon version...
     *
     * @param version
     * @param bookName
     */
    private synchronized void saveLocalCartoonVersion(int version, String bookName, String url) {
        // The whole file is read, changed and written back. The method is synchronized so that two
        // callbacks on this instance cannot overwrite each other's changes. A version file that
        // fails to parse is replaced by a new one holding only this entry.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        versionFile.addVersionInfo(bookName, version, url);
        saveVerisonFile(versionFile);
        // Keeps the cached library version in step, so getFengmianDBVersion sees the new value
        // without reading the file.
        if (bookName == FENGMIAN_BOOK_NAME) {
            this.localFMVersion = version;
        }
    }

    private synchronized void removeBookFromVersion(String bookName) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        // The removal is written back at once through saveVerisonFile.
        versionFile.delVersionInfo(bookName);

        saveVerisonFile(versionFile);
    }

    private void saveVerisonFile(VersionFile versionFile) {
        // clearIndex is also called after loading in getVersionFile, so each read and each write
        // starts without the index state that VersionFile builds up.
        versionFile.clearIndex();
        JsonTricks.loadJsonObj(versionFile, new File(VersionFile.getPath()));
    }

    public VersionFile getVersionFile() {
        // A missing file is created empty, which lets the first save succeed.
        File configFile = new File(VersionFile.getPath());
        if (!configFile.exists()) {
            FileTricks.checkAndMakeDir(VersionFile.getPath());
            FileTricks.createNewFile(VersionFile.getPath());
        }
        try {
            // A file that cannot be parsed is deleted and null is returned. Callers then start
            // from a new VersionFile, and their next save writes a fresh file.
            VersionFile versionFile = JsonTricks.getJsonObject(configFile, VersionFile.class);
            if (versionFile != null) {
                versionFile.clearIndex();
            }
            return versionFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (configFile.exists()) {
                configFile.delete();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (configFile.exists()) {
                configFile.delete();
            }
            return null;
        }
    }


    /**
     * fengmian only from version file
     *
     * @param bookName bookname
     * @return version
     */
    private synchronized int getLocalCartoonVersion(String bookName) {
        // 1 is returned when there is no readable version file, or when the file reports used() as
        // false.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            Log.e("CartoonManager", "getLocalCartoonVersion ... versionFile is null ...");
            return 1;
        }
        // For the library, missing fm.fea or fm.fead files override any stored version with 0.
        if (FENGMIAN_BOOK_NAME.equals(bookName)) {
            File feaFile = new File(DIYFmDbManager.getBaseFilePathFengmian() + "/fm.fea");
            File feadFile = new File(DIYFmDbManager.getBaseFilePathFengmian() + "/fm.fead");
            boolean fea = feaFile.exists();
            boolean fead = feadFile.exists();
            if (!fea || !fead) {
                logDownload("getLocalCartoonVersion " + bookName + " fail;fea file:" + fea + ";fead file:" + fead);
                return 0;
            }
        }
        if (versionFile.used()) {
            return versionFile.getVersionFromBook(bookName);
        }

        return 1;
    }


    public int getFengmianDBVersion() {
        try {
            // Values of 0 or below are read again from the file on each call, so a library whose
            // version reads as 0 or -1 causes a file read every time.
            if (localFMVersion <= 0) {
                localFMVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFMVersion;
    }


    /**
     * The queue of maker books that are missing locally in the current synchronizedLocalBookList
     * run.
     */
    List<VersionFile.VersionInfo> mVersionInfoList;

    /**
     * 同步本地资源,,本地更新
     *
     * @param versionInfos
     */
    public void synchronizedLocalBookList(List<VersionFile.VersionInfo> versionInfos, boolean isContainDiy) {

        // A new run resets the counter and the queue, and replaces the DIY listener that drives
        // the sequence.
        if (versionInfos != null && versionInfos.size() > 0) {
            downLoadCount = 0;
            if (mVersionInfoList == null) {
                mVersionInfoList = new ArrayList<>();
            } else {
                mVersionInfoList.clear();
            }

            // Each time a reported book is fully local the count rises. The run ends once the
            // count reaches the queue size, with the done flag and a fengmian DB sync; otherwise
            // the next missing book starts.
            regDIYDownLoadProgress(new Task.DIYDownLoadOnProgress() {
                @Override
                public void progress(String bookName, int progress, int total) {
                    //首页图标显示
                    StatuDispose.setDownLoadDiyBookProgress(progress, bookName, imageUrl, bookId);
                    if (LocalResManager.getInstance().checkBookIsAlready(bookName)) {
                        downLoadCount++;
                        if (downLoadCount >= mVersionInfoList.size()) {
                            StatuDispose.setDownLoadDiyDone();
                            DIYFmDbManager.getInstance().syncMyFMDB(null);
                        } else {
                            downLoadDiyBook(mVersionInfoList);
                        }
                    }
                }
            });
            // Only maker-version books that are not already local are queued.
            for (int i = 0; i < versionInfos.size(); i++) {
                VersionFile.VersionInfo newVersionInfo = versionInfos.get(i);
                if (newVersionInfo != null && !TextUtils.isEmpty(newVersionInfo.getBook())) {
                    if (!LocalResManager.getInstance().checkBookIsAlready(newVersionInfo.getBook())) {
                        if (newVersionInfo.getVersion() == VersionFile.VERSION_MAKER) {
                            mVersionInfoList.add(newVersionInfo);
                        }
                    }
                }
            }
            if (mVersionInfoList.size() > 0) {
                downLoadDiyBook(mVersionInfoList);
            }
        }
        // With nothing to download the done flag is raised at once, including when versionInfos is
        // null or empty.
        if (mVersionInfoList == null || mVersionInfoList.isEmpty()) {
            StatuDispose.setDownLoadDiyDone();
        }

    }

    private void downLoadDiyBook(List<VersionFile.VersionInfo> mVersionInfoList) {
        // Starts the first book in the queue that is still missing and then breaks, so maker books
        // download one at a time, driven by the progress listener.
        for (VersionFile.VersionInfo newVersionInfo : mVersionInfoList) {
            logDiy("this user maker book will download ... name:" + newVersionInfo.getBook() + ";version:" + newVersionInfo.getVersion());
            if (!LocalResManager.getInstance().checkBookIsAlready(newVersionInfo.getBook())) {
                getTAInstance(Task.engine().getContext()).actionFindRealCartoon(newVersionInfo.getBook(), new Task.OnHttp<Response<BookQueryResult>>() {
                    @Override
                    public void taskOk(String s, Response<BookQueryResult> obj) {
                        if (obj.isSuccess()) {
                            if (!Util.isEmpty(obj.result.booklist)) {
                                BookQueryResult.Book book = obj.result.booklist.get(0);
                                if (book != null) {
                                    // A usable book needs fea, fead and etcb URLs, and either
                                    // system audio or a user recording. Missing any of them raises
                                    // ERP_DIYBOOK_RESOURCE_ERR.
                                    if (!TextUtils.isEmpty(book.fea) && !TextUtils.isEmpty(book.fead) && (book.hasSystemAudio() || book.isUserRecord()) && !TextUtils.isEmpty(book.url)) {
                                        // Given the check above, this condition holds whenever
                                        // that one does, so the else branch is reached only if
                                        // those calls change their answer between the two checks.
                                        if (book.hasSystemAudio() || (!book.hasSystemAudio() && book.isUserRecord())) {
                                            syncCartoonDownload(book.name, book.url, CartoonMode.useMaker, book.version, book);
                                        } else {
                                            Log.e(TAG, "downLoadDiyBook else 资源异常......." + newVersionInfo.getBook());
                                            StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_DIYBOOK_RESOURCE_ERR);
                                        }
                                    } else {
                                        Log.e(TAG, "downLoadDiyBook fea fead等资源异常......." + newVersionInfo.getBook());
                                        StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_DIYBOOK_RESOURCE_ERR);
                                    }
                                } else {
                                    Log.e(TAG, "downLoadDiyBook book==null 资源异常......." + newVersionInfo.getBook());
                                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_DIYBOOK_RESOURCE_ERR);
                                }
                            } else {
                                Log.e(TAG, "downLoadDiyBook Util.isEmpty(obj.result.booklist)=false......." + newVersionInfo.getBook());
                                StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_DIYBOOK_RESOURCE_ERR);
                            }
                        } else {
                            Log.e(TAG, "downLoadDiyBook obj.isSuccess()=false......." + newVersionInfo.getBook());
                            StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_DIYBOOK_RESOURCE_ERR);
                        }
                    }

                    @Override
                    public void taskFail(String s, int err, Object msg) {
                        Log.e(TAG, "downLoadDiyBook网络请求异常" + "taskId==" + s + "   httpStatus==" + err + "  msg==" + msg);
                        StatuDispose.setReadBookErrCallBack(err, msg.toString());
                    }
                }, -1, false);
                // Stops after the first missing book; the listener registered in
                // synchronizedLocalBookList starts the next one.
                break;
            }
        }
    }

    /**
     * indexFMSearch caches the library's fead index along with its version. fea2FMSearch is
     * rebuilt for each maker book being merged.
     */
    private IndexSearch indexFMSearch;
    private IndexSearch fea2FMSearch;

    /**
     * Maps book name to online record for isNeedDel and isNeedUpdateForMaker. It must be filled by
     * putMakerOnlineList before synchronizedMakerFengmianFeaFile runs.
     */
    private HashMap<String, MyBookResult.Book> makerOnlineIndex;
    private List<MyBookResult.Book> onlineMakerBooklist;

    public void putMakerOnlineList(List<MyBookResult.Book> onlineMakerBooklist) {
        // The list is kept as given, and the index is cleared rather than rebuilt, so the index
        // read by other methods stays the same object.
        this.onlineMakerBooklist = onlineMakerBooklist;
        if ((makerOnlineIndex == null)) {
            makerOnlineIndex = new HashMap<>();
        } else {
            makerOnlineIndex.clear();
        }
        // A null list leaves an empty index, which makes isNeedDel true for every unlinked maker
        // book.
        if (this.onlineMakerBooklist == null) {
            logDiy("onlineMakerBooklist is null ...");
            return;
        }
        // Duplicate names keep the last record in the list.
        for (MyBookResult.Book onlineBook : this.onlineMakerBooklist) {
            makerOnlineIndex.put(onlineBook.name, onlineBook);
        }
        logDiy("online maker booklist:" + onlineMakerBooklist);
    }

    public interface BookSelfStatus {
        // 可以支持，系统录音和自制
        int CARTOON_SUPPORT = 1;
        // 支持录音，然后选择不使用
        int CARTOON_UNSUPPORT_RECORD = 2;
    }
}
