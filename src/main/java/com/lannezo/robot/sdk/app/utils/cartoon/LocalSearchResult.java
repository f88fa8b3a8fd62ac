/*
 * Ranks candidate matches from a cartoon-book image search and settles on one cover or page as the
 * result. Each static init overload turns its input (ready candidates, an int array of id/score
 * pairs, or ImageInfo objects) into SearchResultValue entries, stores the options and runs
 * handle() at once, so the choice is made when the object is built and getResult only returns it.
 * handle takes the first candidate as the starting best, may add bonuses based on how close its
 * page is to the previous page, and in some modes compares it with each later candidate. Scores
 * are changed in place on the candidate objects, and page lookups go through LocalFeatureCfg.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.debug.DocImage;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchResult {
    private static final String TAG = LocalSearchResult.class.getSimpleName();
    /**
     * Ratio of the first entry's score to the second's, recorded only by better when it compares
     * entry 1; stays 0 otherwise.
     */
    private double scoreScale = 0D;
    /**
     * Score ratio above which better keeps the current best outright and adds 10 to it.
     */
    private static final double THRESH = 1.5;
    /**
     * Chosen candidate, filled by handle; when there are no candidates it is a fresh value with
     * score -1 and book name "None".
     */
    private SearchResultValue result;
    private List<SearchResultValue> searchResultValues;
    /**
     * Page the reader was last on; handleNearPage replaces an empty value with the config's page
     * at index 0, and that replacement is kept.
     */
    private String oldPage;
    private String bookName;
    private boolean isFengmian;
    /**
     * Start time taken in handle, used to log how long the comparison took.
     */
    private long time;
    private String modeStr;
    private Boolean isContextPage;

    public double getScoreScale() {
        return scoreScale;
    }

    //保底机制
    private boolean isUseSolidPage = false;
    /**
     * When false, handleNearPage returns at once, so neither the proximity bonuses nor the
     * solid-page fallback apply, even if isUseSolidPage is true.
     */
    private boolean isUseNearScorePlus = true;

    /**
     * Uses the given list as is: getResultByID writes each entry's index into it, and bonuses
     * change the entries' scores.
     */
    public static LocalSearchResult init(List<SearchResultValue> searchResultValues, String oldPage, String bookName, boolean isFengmian, boolean isUseNearScorePlus, boolean isUseSolidPage, String modeStr,Boolean isContextPage) {
        LocalSearchResult localSearchResult = new LocalSearchResult();
        localSearchResult.oldPage = oldPage;
        localSearchResult.searchResultValues = searchResultValues;
        localSearchResult.bookName = bookName;
        localSearchResult.isFengmian = isFengmian;
        localSearchResult.isUseNearScorePlus = isUseNearScorePlus;
        localSearchResult.isUseSolidPage = isUseSolidPage;
        localSearchResult.modeStr = modeStr;
        localSearchResult.isContextPage = isContextPage;
        localSearchResult.handle();
        return localSearchResult;
    }

    /**
     * Builds candidates from id/score pairs through loadRS, which names each page from the config
     * and the current book.
     */
    public static LocalSearchResult init(int[] result_rs, String oldPage, String bookName, boolean isFengmian, boolean isUseNearScorePlus, boolean isUseSolidPage, String modeStr, Boolean isContextPage) {
        LocalSearchResult localSearchResult = new LocalSearchResult();
        localSearchResult.oldPage = oldPage;
        localSearchResult.searchResultValues = SearchResultValue.loadRS(result_rs, isFengmian, bookName);
        localSearchResult.bookName = bookName;
        localSearchResult.isFengmian = isFengmian;
        localSearchResult.isUseNearScorePlus = isUseNearScorePlus;
        localSearchResult.isUseSolidPage = isUseSolidPage;
        localSearchResult.modeStr = modeStr;
        localSearchResult.isContextPage = isContextPage;
        localSearchResult.handle();
        return localSearchResult;
    }


    /**
     * isContextPage is not set by this overload, so it stays null and betterFengmian never gives
     * the context-page bonus.
     */
    public static LocalSearchResult init(List<ImageInfo> imgs, String oldPage, String bookName, boolean isFengmian, boolean isUseNearScorePlus, boolean isUseSolidPage, String modeStr) {
        LocalSearchResult localSearchResult = new LocalSearchResult();
        localSearchResult.oldPage = oldPage;
        localSearchResult.searchResultValues = SearchResultValue.loadImgs(imgs, isFengmian);
        localSearchResult.bookName = bookName;
        localSearchResult.isFengmian = isFengmian;
        localSearchResult.isUseNearScorePlus = isUseNearScorePlus;
        localSearchResult.isUseSolidPage = isUseSolidPage;
        localSearchResult.modeStr = modeStr;
        localSearchResult.handle();
        return localSearchResult;
    }

    public String getBookName() {
        return bookName;
    }

    public boolean isFengmian() {
        return isFengmian;
    }

    /**
     * Instances come only from the init overloads, which fill the fields before calling handle.
     */
    private LocalSearchResult() {

    }

    /**
     * Must run after the fields are set, since it reads isFengmian, modeStr and the option flags;
     * it overwrites result each time it is called.
     */
    public void handle() {
        time = System.currentTimeMillis();
        result = new SearchResultValue();
        result.isFengmian = isFengmian;
        logDebug("============>search " + modeStr + ";book name:" + bookName + ";isFenmgian:" + isFengmian);
        if (getSize() >= 1) {
            if (isFengmian) {//封面
                // For a cover search the first candidate is the answer unless the mode is "net",
                // where later candidates may beat it.
                result = getResultByID(0);
                logDebug("search resuilt " + 0 + ":" + result);
                if ("net".equals(modeStr)) {
                    result = hanldeMoreResult(result, true);
                }
            } else {//内页
                int size = getSize();
                result = getResultByID(0);
                logDebug("search resuilt " + 0 + ":" + result);
                // A negative first score means no normal match; the solid-page fallback is then
                // tried only when isUseSolidPage is set.
                if (result.score < 0) {
                    if (isUseSolidPage) {
                        handleNearPage(result);
                    }
                } else {//正常通过
                    // Only the first candidate gets its proximity bonus here; hanldeMoreResult
                    // gives each later candidate its own before comparing.
                    handleNearPage(result);
                    if (size > 1) {
                        result = hanldeMoreResult(result, true);
                    }
                }
            }
        } else {
            logDebug(("search resuilt " + "-1" + ": no find ..."));
            result.score = -1;
            result.bookName = "None";
        }
    }

    private void logDebug(String log) {
        Log.d(TAG, log);
        DocImage.ld((log));
    }

    private void logResult(String log) {
        Log.d(TAG, log);
        DocImage.lr((log));
    }

    /**
     * Walks entries 1 to size-1, keeping whichever of the running best and the candidate wins, so
     * the result depends on list order when scores tie (the earlier one stays).
     */
    private SearchResultValue hanldeMoreResult(SearchResultValue resultValue, boolean usePlus) {
        SearchResultValue candidate;
        int size = getSize();
        for (int i = 1; i < size; i++) {
            candidate = getResultByID(i);
            logDebug(("search resuilt " + i + ":" + candidate));
            if (usePlus) {
                resultValue = betterFengmian(candidate, resultValue, i);
            } else {
                resultValue = better(candidate, resultValue, i);
            }
        }
        long useTime = System.currentTimeMillis() - time;
        logDebug("search resuilt final ===>:" + resultValue + ";use time:" + useTime + "ms");
        return resultValue;
    }

    /**
     * Returns the choice already made by handle; each call also logs it through logResult.
     */
    public SearchResultValue getResult() {
        logResult("mode:" + modeStr + ";result:" + result);
        return result;
    }

    /**
     * Stores the list position in the entry before returning it, so the chosen result carries its
     * rank; an id outside the list throws.
     */
    public SearchResultValue getResultByID(int id) {
        SearchResultValue searchResultValue = searchResultValues.get(id);
        searchResultValue.index = id;
        return searchResultValue;
    }


    /**
     * A null list counts as empty, which sends handle to the no-result branch.
     */
    public int getSize() {
        if (searchResultValues != null) {
            return searchResultValues.size();
        }
        return 0;
    }

    /**
     * Both names are resolved against bookName before the config compares their PageInfo.
     */
    private boolean isSamePage(String page1, String page2) {
        return LocalFeatureCfg.init().isSamePage(getPageInfo(page1), getPageInfo(page2));
    }


    //获取指定偏移页
    public String getMotifyPageName(String now, int index) {
        // An empty or null current page gives null, so handleNearPage then has no next or previous
        // page to match.
        if (TextUtils.isEmpty(now)) {
            return null;
        }
        String motifyPage = null;
        ImageInfo.PageInfo pageInfo = getPageInfo(now);
        int nowIndex = LocalFeatureCfg.init().getIndexByPageInfo(pageInfo == null ? null : pageInfo.getPageName());
        // Both the current index and the shifted one must be non-negative; for example index 0
        // with offset -1 gives null, while index 3 with offset -1 looks up index 2.
        if (nowIndex >= 0 && nowIndex + index >= 0) {
            ImageInfo.PageInfo motifyPageInfo = LocalFeatureCfg.init().getPageInfoByPage(nowIndex + index);
            if (motifyPageInfo == null) {
                return null;
            }
            motifyPage = motifyPageInfo.getPageName();
        }
        return motifyPage;
    }


    /**
     * Builds a throwaway ImageInfo from "bookName/page" only to read its parsed page details.
     */
    public ImageInfo.PageInfo getPageInfo(String page) {
        Log.d(TAG, "getPageInfo:" + bookName + ";pageName:" + page);
        return new ImageInfo(bookName + "/" + page).getPageInfo();
    }


    /**
     * Tries the previous page, then the next, then the one before, and uses the first that is not
     * a content page or that the config marks as solid.
     */
    private void handleSolidPage(SearchResultValue resultValue, String next, String last) {
        String[] pages = new String[]{oldPage, next, last};
        Log.d(TAG, "begin handleSolidPage,pages:" + pages);
        for (String page : pages) {
            if (!TextUtils.isEmpty(page)) {
                boolean isLikeSolid = getPageInfo(page).getPageType().intValue() != ImageInfo.PageInfo.PAGE_TYPE_CONTENT;
                boolean isSolidFromCfg = LocalFeatureCfg.init().isSolidPage(page);
                Log.d(TAG, "handleSolidPage,isLikeSolid:" + isLikeSolid + ";isSolidFromCfg:" + isSolidFromCfg);
                if (isLikeSolid || isSolidFromCfg) {
                    Log.d(TAG, "handle solid page ..." + page);
                    resultValue.setPageName(page);
                    // A fixed score of 20 turns the failed match into a usable result; if no page
                    // qualifies, the negative score stays.
                    resultValue.setScore(20);
                    break;
                }
            }
        }
    }

    /**
     * Adds a bonus when the candidate lands on or beside the previous page, or falls back to a
     * solid page when its score is negative.
     */
    private void handleNearPage(SearchResultValue resultValue) {
        if (!isUseNearScorePlus) {//使用默认机制
            return;
        }
        if (TextUtils.isEmpty(oldPage)) {
            ImageInfo.PageInfo pageInfo = LocalFeatureCfg.init().getPageInfoByPage(0);
            if (pageInfo == null) {
                Log.d(TAG, "oldPage is empty...");
                return;
            }
            oldPage = pageInfo.getPageName();
        }
        String nextPage = getMotifyPageName(oldPage, 1);
        String lastPage = getMotifyPageName(oldPage, -1);
        Log.d(TAG, "now:" + oldPage + "; newer:" + resultValue.getPageName() + ";next:" + nextPage + ";last:" + lastPage);

        // A negative score skips the proximity bonuses and goes straight to the solid-page
        // fallback.
        if (resultValue.getScore() < 0) {
            handleSolidPage(resultValue, nextPage, lastPage);
        } else if (isSamePage(oldPage, resultValue.getPageName())) {
            // Staying on the same page earns +20, or +10 while reading a card; for example a score
            // of 40 on the same page outside card reading becomes 60.
            if (TaskCenter.use().getIsReadCard()) {
                resultValue.setScore(resultValue.getScore() + 10);
            } else {
                resultValue.setScore(resultValue.getScore() + 20);
            }
            Log.d(TAG, "same page ..." + resultValue);
        } else if (nextPage != null && isSamePage(nextPage, resultValue.getPageName())) {
            if (TaskCenter.use().getIsReadCard()) {
            } else {
                resultValue.setScore(resultValue.getScore() + 15);
                Log.d(TAG, "next page ..." + resultValue);
            }
        } else if (lastPage != null && isSamePage(lastPage, resultValue.getPageName())) {
            if (TaskCenter.use().getIsReadCard()) {
            } else {
                resultValue.setScore(resultValue.getScore() + 10);
                Log.d(TAG, "last page ..." + resultValue);
            }
        }
    }


    /**
     * Gives the candidate its proximity bonus, then compares it with the current best by ratio.
     */
    private SearchResultValue better(SearchResultValue newer, SearchResultValue now, int id) {
        handleNearPage(newer);
        // Double division, so a candidate score of 0 gives an infinite ratio and a current best
        // above 10 wins.
        double ratio = now.score / (double) newer.score;
        if (id == 1) {
            scoreScale = ratio;
        }
        // For example a best of 30 against a candidate of 15 gives ratio 2.0 > 1.5, so the best is
        // kept and raised to 40; otherwise the higher score wins, ties keeping the current best.
        if (now.score > 10 && (ratio) > THRESH) {//差距比较大的情况下，选分数大的
            logDebug("size Of THRESH is big:" + ratio);
            now.setScore(now.score + 10);
            return now;
        } else {
            return now.score >= newer.score ? now : newer;
        }
    }

    /**
     * Adds cover and context bonuses to both sides before choosing the higher score, ties keeping
     * the current best.
     */
    private SearchResultValue betterFengmian(SearchResultValue newer, SearchResultValue now, int id) {
        int coverScore = 15;
        int coverPageFocus = 30;
        handleNearPage(newer);
        if (id == 1) {
            if (now.getImageInfo() != null && now.getImageInfo().getPageInfo() != null) {
                // The first entry gets its bonus only while comparing entry 1, so it is not added
                // again when later candidates are compared; a cover page gets +15.
                int plus = now.getImageInfo().getPageInfo().isCoverPage() ? coverScore : 0;
                // 上下文页且非封面时加重
                if (isContextPage != null&&!now.getImageInfo().getPageInfo().isCoverPage()&&isContextPage) {
                    // When isContextPage is true, a non-cover page gets +30 instead of nothing.
                    plus = coverPageFocus;
                }
                now.setScore(now.score + plus);
            }
        }

        // For example a current best cover of 50 becomes 65, and a non-cover candidate of 60 in a
        // context search becomes 90 and wins.
        if (newer.getImageInfo() != null && newer.getImageInfo().getPageInfo() != null) {
            int plus = newer.getImageInfo().getPageInfo().isCoverPage() ? coverScore : 0;
            if (isContextPage != null && newer.getImageInfo().getPageInfo().isCoverPage()==false&&isContextPage){
                plus = coverPageFocus;
            }
            newer.setScore(newer.score + plus);
        }

        return now.score >= newer.score ? now : newer;
    }


    //搜索结果
    public static class SearchResultValue {
        private int score;
        public String bookName;
        private String pageName;
        private boolean isFengmian;
        private ImageInfo imageInfo;
        private int index;
        private AreaPoint finger_pos_ratio;

        public AreaPoint getFinger_pos_ratio() {
            return finger_pos_ratio;
        }

        public void setFinger_pos_ratio(AreaPoint finger_pos_ratio) {
            this.finger_pos_ratio = finger_pos_ratio;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getPageName() {
            return pageName;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Created once from "bookName/pageName" and then reused, so a later page name change does
         * not rebuild it; its score is copied from this entry on every call.
         */
        public ImageInfo getImageInfo() {
            if (imageInfo != null) {
                imageInfo.setScore(score);
                return imageInfo;
            }
            imageInfo = new ImageInfo(bookName + "/" + pageName);
            imageInfo.setScore(score);
            return imageInfo;
        }


        /**
         * A negative id gives "none"; cover searches map the id to a book name, page searches map
         * it through the config's mapping.
         */
        public static String getPageNameByID(int id, boolean isFengmian) {
            if (id < 0) {
                return "none";
            }
            String page;
            if (isFengmian) {
                page = LocalFeatureCfg.init().getBookNameFromBookId(id);
            } else {
                page = LocalFeatureCfg.init().getNameFromMapping(id);
            }
            // When a cartoon book is loaded, its book id is added to the name through
            // Utils.addBookId.
            CartoonBookEntity cartoonBookEntity = CartoonBookManager.getInstance().getCartoonBookEntity();
            if (cartoonBookEntity != null) {
                page = Utils.addBookId(cartoonBookEntity.getBookId(), page);
            }
            return page;
        }

        /**
         * Reads the array as id, score pairs; for example {7, 85, 3, 40} gives two entries, id 7
         * with score 85 and id 3 with score 40.
         */
        public static List<SearchResultValue> loadRS(int[] result_rs, boolean isFengmian, String bookName) {
            List<SearchResultValue> searchResultValues = new ArrayList<>();
            if (result_rs != null && result_rs.length > 0) {
                SearchResultValue searchResultValue = null;
                // Integer division drops a trailing unpaired element; a null or empty array gives
                // an empty list.
                for (int i = 0; i < result_rs.length / 2; i++) {
                    searchResultValue = new SearchResultValue();
                    searchResultValue.pageName = getPageNameByID(result_rs[i * 2], isFengmian);
                    searchResultValue.score = result_rs[i * 2 + 1];
                    searchResultValue.isFengmian = isFengmian;
                    searchResultValue.bookName = bookName;
                    searchResultValues.add(searchResultValue);
                }
            }
            return searchResultValues;
        }

        public static List<SearchResultValue> loadImgs(List<ImageInfo> imgs, boolean isFengmian) {
            List<SearchResultValue> searchResultValues = new ArrayList<>();
            if (imgs != null && imgs.size() > 0) {
                for (int i = 0; i < imgs.size(); i++) {
                    SearchResultValue searchResultValue = new SearchResultValue();
                    ImageInfo imageInfo = imgs.get(i);
                    // Images without page info are skipped, so list positions can differ from
                    // positions in imgs.
                    if (imageInfo == null || imageInfo.getPageInfo() == null) {
                        Log.e(TAG, "getResultByID ..." + i + ";pageInfo is null ...imgs:" + imgs);
                        continue;
                    }
                    searchResultValue.pageName = imageInfo.getPageInfo().getPageName();
                    // The image score is cast to int, dropping any fraction.
                    searchResultValue.score = (int) imageInfo.getScore();
                    searchResultValue.isFengmian = isFengmian;
                    searchResultValue.imageInfo = imageInfo;
                    searchResultValue.bookName = imageInfo.getCartoonName();
                    searchResultValues.add(searchResultValue);
                }
            }
            return searchResultValues;
        }

        @Override
        public String toString() {
            return "SearchResultValue{" +
                    "score=" + score +
                    ", bookName='" + bookName + '\'' +
                    ", pageName='" + pageName + '\'' +
                    ", isFengmian=" + isFengmian +
                    ", imageInfo=" + imageInfo +
                    '}';
        }
    }


}
