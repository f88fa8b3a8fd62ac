/*
 * Loads a picture book from the local download directory and serves its page audio, text and seek
 * positions to a player that steps through pages by index. loadDataFromSDcard parses the book's
 * etcb file, decrypting it first when CryptorFile.verify accepts the package key, and records the
 * book id in a static field. initData then installs the parsed entity on the singleton and resets
 * the play index to 0, so both must run before the page getters. Audio lookups return a local file
 * when a usable copy exists; otherwise they start a background download and return the remote URL.
 * Static helpers check for and delete a book's etcb, fea and fead files under the base path.
 */
package com.lannezo.robot.sdk.phone.business;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CatoonBookPageInteraction;
import com.lannezo.robot.sdk.phone.core.OnHttpimplemen;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonHelper;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartoonBookManager {
    private static final String TAG = "CartoonBookManager";
    /**
     * Created lazily by getInstance and shared by every caller, so the current book and play index
     * are global.
     */
    private static CartoonBookManager _inst;
    /**
     * Set by initData; the page getters dereference it without a null check, except the two finger
     * lookups.
     */
    private CartoonBookEntity cartoonBookEntity;
    /**
     * Maps page index to interaction and is rebuilt by setInteraction; a later entry with the same
     * page index replaces an earlier one.
     */
    private Map<Integer, CatoonBookPageInteraction> pageInteractions;
    /**
     * Stays at -1 until initData sets it to 0; setPlayIndex clamps it to the page range.
     */
    private int playIndex = -1;
    private static final String DIR = "lannezo_v32";
    /**
     * Computed once when the class loads, so Task.engine() must already have a context by then;
     * getBasePath may point somewhere else.
     */
    public static final String BASE_PATH = ReadBookOption.getAppFilePathNoSeparator(Task.engine().getContext(), DIR);
    /**
     * Id of the last book passed to loadDataFromSDcard; the one-argument checkAndGetPath resolves
     * audio inside this book's folder.
     */
    private static String bookName = null;
    public static final String CARTOON_SUFFIX = ".etcb";
    public static final String FEA_SUFFIX = ".fea";
    public static final String FEAD_SUFFIX = ".fead";

    static {
        // Runs after BASE_PATH is assigned because static initialisers execute in textual order;
        // mkdir creates only the last path level, so the parent must already exist.
        File basePathFile = new File(BASE_PATH);
        if (!basePathFile.exists()) {
            basePathFile.mkdir();
        }
    }

    public static CartoonBookManager getInstance() {
        if (_inst != null) {
            return _inst;
        } else {
            _inst = new CartoonBookManager();
            return _inst;
        }
    }


    public static String getBasePath() {
        String path;
        // There are three outcomes. With no configured path, BASE_PATH is used. An existing
        // configured path is joined to DIR with no separator, so /data/books/ gives
        // /data/books/lannezo_v32. A configured path that does not exist falls back to the app
        // file directory again.
        if (TextUtils.isEmpty(ReadBookInIt.getReadBookOption().downLoadBookPath)) {
            path = BASE_PATH;
        } else {
            if (FileTricks.isFileExist(ReadBookInIt.getReadBookOption().downLoadBookPath)) {
                path = ReadBookInIt.getReadBookOption().downLoadBookPath + DIR;
            } else {
                path = ReadBookOption.getAppFilePathNoSeparator(Task.engine().getContext(), DIR);
            }
        }
        return path;
    }

    public void initData(CartoonBookEntity cartoonBook) {
        cartoonBookEntity = cartoonBook;
        // Reset to the first page for each new book.
        playIndex = 0;
        CartoonBookEntity.CatoonBookInteractionWrapper interactions = cartoonBook.getInteractions();
        // When the book carries no interactions, the previous pageInteractions map is left as it
        // was.
        if (interactions == null) return;
        setInteraction(interactions);
    }

    public static CartoonBookEntity loadDataFromSDcard(String id) {
        // Recorded before anything is read, so later audio lookups use this id even when loading
        // fails.
        bookName = id;
        String dirPath;
        CartoonBookEntity cartoonBookEntity = null;
        try {
            List<String> paths = getDownloadPath();
            for (String path : paths) {
                // Each book is a folder named by its id under a download root, expected to hold
                // id.etcb.
                dirPath = path + "/" + id;
                File dir = new File(dirPath);

                // Only the first root that has this book's folder is read, because the method
                // returns from inside this branch.
                if (dir.exists()) {
                    String[] files = dir.list();
                    cartoonBookEntity = null;
                    for (String file : files) {
                        if (TextUtils.equals(file, id + CartoonBookManager.CARTOON_SUFFIX)) {
                            try {
                                String key = Task.engine().getPackageKey();

                                // When verify returns a positive value, the file is first
                                // decrypted into the temp file from CryptorFile.getTempFile and
                                // parsed from there; any other result parses it directly as JSON.
                                if (CryptorFile.verify(Task.engine().getContext(), dirPath + "/" + file, key) > 0) {
                                    CryptorFile.decrypt(Task.engine().getContext(), dirPath + "/" + file, CryptorFile.getTempFile(Task.engine().getContext()), key);
                                    cartoonBookEntity = JsonHelper.getObjectFromFile(CryptorFile.getTempFile(Task.engine().getContext()), CartoonBookEntity.class);
                                } else {
                                    cartoonBookEntity = JsonHelper.getObjectFromFile(dirPath + "/" + file, CartoonBookEntity.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A read or parse failure of the etcb ends the load with null.
                                Log.e(TAG, "loadDataFromSDcard...etcb is broken ..." + dirPath + "/" + file);
                                return null;
                            }
                        }
                    }

                    // This second pass attaches the interaction file only after the entity has
                    // been parsed, whatever order dir.list() returns the names in.
                    for (String file : files) {
                        if (file.equals("interaction")) {
                            // The interaction file is parsed directly, without the verify and
                            // decrypt step used for the etcb.
                            CartoonBookEntity.CatoonBookInteractionWrapper catoonBookInteractionWrapper = JsonHelper.getObjectFromFile(dirPath + "/interaction/interaction.etcb", CartoonBookEntity.CatoonBookInteractionWrapper.class);
                            cartoonBookEntity.setInteractions(catoonBookInteractionWrapper);
                        }
                    }
                    return cartoonBookEntity;
                }
            }
        } catch (Exception e) {
            // Other failures, such as an error while reading interactions, land here, and the
            // method returns the entity built so far, which may lack interactions or be null.
            e.printStackTrace();
        }

        // Null when no root contains a folder for this id.
        return cartoonBookEntity;

    }

    /**
     * Replaces the map with a new one keyed by each interaction's page index.
     */
    private void setInteraction(CartoonBookEntity.CatoonBookInteractionWrapper interactions) {
        pageInteractions = new HashMap<Integer, CatoonBookPageInteraction>();
        List<CatoonBookPageInteraction> ps = interactions.getInteractions_desc();
        for (CatoonBookPageInteraction p : ps) {
            pageInteractions.put(p.getPageIndex(), p);
        }
    }

    //若存在 fengmian 目录，删除各绘本目录中的 fea/fead 文件并删除该目录
    public static void checkFengmianExist() {
        // When both roots have a fengmian folder, only the first root is cleaned; the second root
        // is looked at only when getDownloadPath returns more than one entry.
        File fengmian = new File(getDownloadPath().get(0) + "/fengmian");
        File fengmiansdcard = null;
        if (getDownloadPath().size() > 1) {
            fengmiansdcard = new File(getDownloadPath().get(1) + "/fengmian");
        }
        if (fengmian.exists()) {
            deleteFeaAndFead(getDownloadPath().get(0), fengmian);
        } else if (fengmiansdcard != null && fengmiansdcard.exists()) {
            deleteFeaAndFead(getDownloadPath().get(1), fengmiansdcard);
        }
    }

    private static void deleteFeaAndFead(String rootPath, File fengmian) {
        try {
            File rootFile = new File(rootPath);
            String[] rootFiles = rootFile.list();
            // Every book folder under the root loses its fea and fead files; other files, and the
            // fengmian folder itself, are skipped here.
            for (String file : rootFiles) {
                File childFile = new File(rootPath + "/" + file);
                if (!TextUtils.equals("fengmian", file)) {
                    if (childFile.exists() && childFile.isDirectory()) {
                        if (childFile.list() != null && childFile.list().length > 0) {
                            String[] subfiles = childFile.list();
                            for (String subfile : subfiles) {
                                if (subfile.endsWith(CartoonBookManager.FEA_SUFFIX) || subfile.endsWith(CartoonBookManager.FEAD_SUFFIX)) {
                                    File featureFile = new File(rootPath + "/" + file + "/" + subfile);
                                    if (featureFile.exists()) {
                                        featureFile.delete();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The fengmian folder is removed last, so if listing the root throws, the catch skips
            // this step and the folder remains for the next call to handle.
            FileTricks.delFile(fengmian, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断绘本目录中 etcb、fea、fead 文件是否都存在
     */
    public static boolean isBookExist(String datatime) {
        // All three flags must be set from the same folder; for id abc, the names checked are
        // abc.etcb, abc.fea and abc.fead.
        boolean isExistEtcb = false;
        boolean isExistFea = false;
        boolean isExistFead = false;
        File f = new File(getDownloadPath(datatime).get(0));
        File fsdCard = null;
        if (getDownloadPath(datatime).size() > 1) {
            fsdCard = new File(getDownloadPath(datatime).get(1));
        }
        try {
            // The second location is used only when the first folder is missing, never to supply
            // files that the first folder lacks.
            if (f.exists()) {
                // An empty or unlistable folder leaves all flags false.
                if (f.list() != null && f.list().length > 0) {
                    String[] fileNames = f.list();
                    for (String fileName : fileNames) {
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.CARTOON_SUFFIX)) {
                            isExistEtcb = true;
                        }
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.FEA_SUFFIX)) {
                            isExistFea = true;
                        }
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.FEAD_SUFFIX)) {
                            isExistFead = true;
                        }
                    }
                }
            } else if (!f.exists() && fsdCard != null && fsdCard.exists()) {
                if (fsdCard.list() != null && fsdCard.list().length > 0) {
                    String[] fileNames = fsdCard.list();
                    for (String fileName : fileNames) {
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.CARTOON_SUFFIX)) {
                            isExistEtcb = true;
                        }
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.FEA_SUFFIX)) {
                            isExistFea = true;
                        }
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.FEAD_SUFFIX)) {
                            isExistFead = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isExistEtcb && isExistFea && isExistFead) return true;
        else return false;
    }

    /**
     * Uses the same lookup as isBookExist but needs only the fea and fead files, and it logs what
     * it found through DocDownload.logDIY.
     */
    public static boolean isBookFeaExist(String datatime) {
        boolean isExistFea = false;
        boolean isExistFead = false;
        File f = new File(getDownloadPath(datatime).get(0));
        File fsdcard = null;
        if (getDownloadPath(datatime).size() > 1) {
            fsdcard = new File(getDownloadPath(datatime).get(1));
        }
        try {
            if (f.exists()) {
                if (f.list() != null && f.list().length > 0) {
                    String[] fileNames = f.list();
                    for (String fileName : fileNames) {
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.FEA_SUFFIX)) {
                            isExistFea = true;
                        }
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.FEAD_SUFFIX)) {
                            isExistFead = true;
                        }
                    }
                }
            } else if (!f.exists() && fsdcard != null && fsdcard.exists()) {
                if (fsdcard.list() != null && fsdcard.list().length > 0) {
                    String[] fileNames = fsdcard.list();
                    for (String fileName : fileNames) {
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.FEA_SUFFIX)) {
                            isExistFea = true;
                        }
                        if (TextUtils.equals(fileName, datatime + CartoonBookManager.FEAD_SUFFIX)) {
                            isExistFead = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DocDownload.logDIY("isBookFeaExist ... " + datatime + ";" + "fea:" + isExistFea + ";" + "fead:" + isExistFead);
        if (isExistFea && isExistFead) return true;
        else return false;
    }

    /**
     * Removes the folder for this book id under the current base path.
     */
    public static void deleteLocalBook(String dataTime) {
        deleteLocalBook(getDownloadPath(dataTime));
    }

    public static void deleteLocalBook(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        try {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) {
                    // A folder with no entries is neither emptied nor deleted; otherwise each
                    // child is removed through FileTricks.delFile, and then the folder itself is
                    // removed.
                    if (file.list() != null && file.list().length > 0) {
                        String[] files = file.list();
                        for (String name : files) {
                            File childFile = new File(file.getAbsolutePath() + File.separator + name);
                            FileTricks.delFile(childFile, true);
                            Log.d(TAG, "deleteLocalBook: " + childFile.getAbsolutePath());
                        }
                        file.delete();
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a single-entry list holding the current base path; several callers iterate it and
     * treat a second entry, if present, as an alternate root.
     */
    public static List<String> getDownloadPath() {
        List<String> paths = new ArrayList<>();
        paths.add(getBasePath());
        return paths;
    }

    public static List<String> getDownloadPath(String dateTime) {
        List<String> paths = new ArrayList<>();

        // Builds the book folder path for an id: the base path, a slash, then the id.
        paths.add(getBasePath() + '/' + dateTime);
        return paths;
    }

    public boolean isLastPage() {
        // With no pages this compares against -1, so it is true only if playIndex is also -1.
        return playIndex == cartoonBookEntity.getPageInfo().size() - 1;
    }

    public CartoonBookEntity getCartoonBookEntity() {
        return cartoonBookEntity;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public int getPageSize() {
        return cartoonBookEntity.getPageInfo().size();
    }


    /**
     * Depends on bookName set by loadDataFromSDcard, so it resolves inside the most recently
     * loaded book's folder.
     */
    private String checkAndGetPath(String url) {
        return checkAndGetPath(url, bookName);
    }

    /**
     * @return 返回sd卡中的路径， 若没有则返回 url
     */
    private static String checkAndGetPath(String url, String name) {
        String fileName = CartoonBookEntity.getFileNameFromURL(url);

        List<String> paths = getDownloadPath();
        for (String path : paths) {
            String filePath = path + '/' + name + '/' + fileName;
            File file = new File(filePath);
            // A file must exceed 50 bytes to count as usable; a shorter one is deleted and fetched
            // again, and the caller gets the remote URL instead.
            if (file.exists() && file.length() > 50) {
                return filePath;
            }
            if (file.exists()) {
                file.delete();
            }
            // Each call that finds no usable local copy starts another download.
            downLoadAudio(url, name);
        }

        return url;
    }

    /**
     * The download runs asynchronously. On success, the received file is renamed within its own
     * parent directory to the name taken from the URL, which is the name checkAndGetPath looks
     * for. Failures are ignored, so the next lookup tries again.
     */
    private static void downLoadAudio(String url, String bookName) {
        OnHttpimplemen<File> http = new OnHttpimplemen<File>() {
            @Override
            public void taskOk(String taskId, File file) {
                String newName = file.getParent() + "/" + CartoonBookEntity.getFileNameFromURL(url);
                file.renameTo(new File(newName));
            }

            @Override
            public void taskFail(String err_msg, int errNo, Object data) {
            }
        };


        http.name = bookName;
        http.url = url;
        CartoonManager.getInstance().downloadCartoon(http.url, http.name, http);
    }

    /**
     * Unlike checkAndGetPath, this accepts a file of any size, never downloads, and returns an
     * empty string when nothing is found.
     */
    public static String getLocalPathFromUrl(String url, String name) {

        for (String path : getDownloadPath()) {
            String localpath = path + '/' + name;
            String fileName = CartoonBookEntity.getFileNameFromURL(url);

            File file = new File(localpath + '/' + fileName);
            if (file.exists()) {
                return localpath + '/' + fileName;
            }
        }

        return "";
    }


    public String getAudio() {
        // With no pages this returns null; otherwise the current page's audio is resolved to a
        // local path or its URL.
        if (cartoonBookEntity.getPageInfo().size() == 0)
            return null;

        String url = cartoonBookEntity.getPageInfo().get(playIndex).getAudio();
        return checkAndGetPath(url);
    }

    public String getText() {
        // Reads the page at playIndex, which setPlayIndex keeps within the page list.
        return cartoonBookEntity.getPageInfo().get(playIndex).getText();
    }


    public long getNextSeekTo() {
        // Returns the seek position of the following page, or -1 on the last page; with 5 pages
        // and playIndex 4, the result is -1.
        if (playIndex < cartoonBookEntity.getPageInfo().size() - 1)
            return cartoonBookEntity.getPageInfo().get(playIndex + 1).getSeekto();
        else
            return -1;
    }

    public long getCurSeekTo() {
        return cartoonBookEntity.getPageInfo().get(playIndex).getSeekto();
    }

    /**
     * Converts a 1-based page number to a 0-based index: 3 gives 2, while 0 and negative values
     * are returned unchanged.
     */
    public int getPlayPage(int seekto) {
        if (seekto >= 1) {
            seekto = seekto - 1;
        }
        return seekto;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;

        // Clamps to the range 0 to getPageSize()-1: with 10 pages, 12 becomes 9 and -3 becomes 0;
        // with no pages, the result is -1.
        if (playIndex < 0) {
            playIndex = 0;
        }
        this.playIndex = playIndex;

        this.playIndex = playIndex > getPageSize() - 1 ? getPageSize() - 1 : this.playIndex;
    }

    public String getFingerAudio(int pagenum, int fingerPosition) {
        // pagenum is 1-based and fingerPosition is a 0-based index into that page's img_section
        // list; missing data or an out-of-range index returns null.
        if (fingerPosition < 0 || pagenum <= 0) return null;

        if (cartoonBookEntity ==null|| cartoonBookEntity.getPageInfo() == null
                || cartoonBookEntity.getPageInfo().size() < pagenum) return null;

        if (cartoonBookEntity.getPageInfo().get(pagenum-1).getImg_section() == null
                || cartoonBookEntity.getPageInfo().get(pagenum-1).getImg_section().isEmpty()) return null;

        if (pagenum-1 >= getCartoonBookEntity().getPageInfo().size() ||
                fingerPosition >= getCartoonBookEntity().getPageInfo().get(pagenum-1).getImg_section().size()) {
            return null;
        }
        // The section's readAudio URL goes through the same local-or-download resolution as page
        // audio; for example, pagenum 2 with position 0 reads section 0 of the second page.
        String url = getCartoonBookEntity().getPageInfo().get(pagenum-1).getImg_section().get(fingerPosition).readAudio;

        return checkAndGetPath(url);
    }

    public String getFingerContent(int pagenum, int fingerPosition) {
        String content = "";

        // Runs the same page and section checks as getFingerAudio, but a failed check returns an
        // empty string instead of null.
        if (pagenum <= 0 || cartoonBookEntity ==null|| cartoonBookEntity.getPageInfo() == null
                || cartoonBookEntity.getPageInfo().size() < pagenum)
            return content;

        if (cartoonBookEntity.getPageInfo().get(pagenum-1).getImg_section() == null
                || cartoonBookEntity.getPageInfo().get(pagenum-1).getImg_section().isEmpty()) return content;


        if (pagenum-1 >= getCartoonBookEntity().getPageInfo().size()
                || fingerPosition >= getCartoonBookEntity().getPageInfo().get(pagenum-1).getImg_section().size()) {
            return content;
        }
        content = getCartoonBookEntity().getPageInfo().get(pagenum-1).getImg_section().get(fingerPosition).readText;

        return content;
    }
}
