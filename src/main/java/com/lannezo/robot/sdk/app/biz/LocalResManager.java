/*
 * Singleton that decides whether a cartoon book can be played offline. Its data must exist, and
 * every page audio listed in its locally stored entity must be present as a file. Each page's
 * audio URL is turned into a local path under the book by CartoonBookManager.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class LocalResManager {

    /**
     * Both lists are set to empty ArrayLists in the constructor.
     */
    private List<String> readyBookList;
    private List<String> unReadBookList;
    private final static LocalResManager instance = new LocalResManager();
    private final static String TAG = "LocalResManager";

    public static LocalResManager getInstance() {
        return instance;
    }

    private LocalResManager() {
        Log.d(TAG, "LocalResManager is init......");
        readyListClear();
        unReadyListClear();
    }

    /**
     * Returns an empty list, never null, when the entity or its pages are missing. Pages with
     * empty audio are skipped, so 5 pages with 3 audio URLs give 3 paths.
     */
    private List<String> getAudioListFromCartoonBook(String cartoonId) {
        List<String> audioList = new ArrayList<>();
        CartoonBookEntity localCartoonEntity = CartoonBookManager.loadDataFromSDcard(cartoonId);
        if (localCartoonEntity == null) {
            logLocal("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
            return audioList;
        }
        List<CartoonBookEntity.PageInfo> pageInfos = localCartoonEntity.getPageInfo();
        if (pageInfos == null) {
            return audioList;
        }
        for (CartoonBookEntity.PageInfo pageInfo : pageInfos) {
            if (!TextUtils.isEmpty(pageInfo.getAudio())) {
                String localAudio = CartoonBookManager.getLocalPathFromUrl(pageInfo.getAudio(), cartoonId);
                audioList.add(localAudio);
            }
        }
        return audioList;
    }


    public boolean checkBookIsAlready(String book) {
        if (!CartoonBookManager.isBookExist(book)) {
            return false;
        }
        Log.d(TAG, "getAudioListFromCartoonBook...start ");
        List<String> audioPathList = getAudioListFromCartoonBook(book);
        // A book whose pages have no audio counts as not ready.
        if (audioPathList == null || audioPathList.size() <= 0) {
            return false;
        }
        // The first missing audio file makes the book not ready.
        for (String audioPath : audioPathList) {
            logLocal(audioPath);
            if (!FileTricks.isFileExist(audioPath)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Creates the list on first use and empties it on later calls.
     */
    private void readyListClear() {
        if (readyBookList == null) {
            readyBookList = new ArrayList<>();
        }
        readyBookList.clear();
    }

    private void unReadyListClear() {
        if (unReadBookList == null) {
            unReadBookList = new ArrayList<>();
        }
        unReadBookList.clear();
    }

    /**
     * Sends each message to both logcat and DocDownload's debug log.
     */
    private void logLocal(String msg) {
        Log.d(TAG, "" + msg);
        DocDownload.logD("" + msg);
    }

}
