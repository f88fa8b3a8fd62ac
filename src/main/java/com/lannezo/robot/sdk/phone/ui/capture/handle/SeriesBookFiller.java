/*
 * Keeps two sets of book-name prefixes: names to filter out, and names to be handled by OCR. It
 * answers prefix queries against them. The constructor reads the sets from a local JSON config,
 * writing a default config with versionCode 0 first if the local file is missing. When an online
 * copy exists, its lists are used whatever its version, and it overwrites the local file only when
 * its versionCode is higher.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SeriesBookFiller {
    //本地的书名过滤配置文件
    public static final String mistakePath = ReadBookOption.getAppFilePath(Task.engine().getContext(),"online") + "lannezo_mistake_books.info";
    //在线下发的书名过滤配置文件，版本更高时覆盖本地文件
    public static final String onlineMistakePath = ReadBookOption.getAppFilePath(Task.engine().getContext(),"online") + "online_lannezo_mistake_books.info";

    /**
     * Reached only through isFiller, which tests each entry as a prefix.
     */
    Set<String> fillerMap = new HashSet<>();
    Set<String> ocrMap = new HashSet<>();

    public SeriesBookFiller() {
        File file = new File(mistakePath);
        File onlineFile = new File(onlineMistakePath);

        // On first run the defaults are written as the local file, so the read below finds them.
        // If that read fails, the sets still hold the defaults.
        if (!file.exists()) {
            defaultFillerData();
            Mistake mistake = new Mistake();
            List<Mistake.FillerListBean> fillerListBeans = new ArrayList<>();
            for (String name : fillerMap) {
                Mistake.FillerListBean fillerListBean = new Mistake.FillerListBean();
                fillerListBean.fillerName = name;
                fillerListBeans.add(fillerListBean);
            }
            List<Mistake.FillerListBean> ocrBookListBeans = new ArrayList<>();
            for (String ocr : ocrMap) {
                Mistake.FillerListBean fillerListBean = new Mistake.FillerListBean();
                fillerListBean.ocrBookName = ocr;
                ocrBookListBeans.add(fillerListBean);
            }
            mistake.versionCode = 0;
            mistake.fillerList = fillerListBeans;
            mistake.ocrBookList = ocrBookListBeans;
            JsonTricks.loadJsonObj(mistake, file);
        }

        try {
            Mistake fileMistake = JsonTricks.getJsonObject(file, Mistake.class);
            Mistake onlineMistake = null;
            if (onlineFile.exists()) {
                onlineMistake = JsonTricks.getJsonObject(onlineFile, Mistake.class);
            }

            if (fileMistake != null) {
                if (onlineMistake == null) {
                    assignFillerData(fileMistake);
                } else {
                    // A higher online version replaces the local file, but the online lists are
                    // used even when the versions are equal or lower.
                    if (onlineMistake.versionCode > fileMistake.versionCode) {
                        JsonTricks.loadJsonObj(onlineMistake, file);
                    }
                    assignFillerData(onlineMistake);
                }
            } else {
                // Neither file could be parsed, so the built-in defaults are used.
                if (onlineMistake == null) {
                    defaultFillerData();
                } else {
                    JsonTricks.loadJsonObj(onlineMistake, file);
                    assignFillerData(onlineMistake);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces both sets with the built-in prefixes: three to filter and two to handle by OCR.
     */
    private void defaultFillerData() {
        if (fillerMap == null) {
            fillerMap = new HashSet<>();
        } else {
            fillerMap.clear();
        }
        //添加屏蔽的书名，如果书名开头含有下面数据屏蔽
        fillerMap.add("人教版新起点");
        fillerMap.add("人教版小学");
        fillerMap.add("人教版PEP");

        if (ocrMap == null) {
            ocrMap = new HashSet<>();
        } else {
            ocrMap.clear();
        }
        //添加按OCR处理的书名，按书名开头匹配
        ocrMap.add("苏教版小学语文");
        ocrMap.add("人教版小学语文");
    }

    /**
     * A null list leaves its set unchanged. Empty or null names are skipped, so no prefix in a set
     * can match every name.
     */
    private void assignFillerData(Mistake mistake) {
        if (mistake == null) {
            return;
        }
        if (mistake.fillerList != null) {
            if (fillerMap == null) {
                fillerMap = new HashSet<>();
            } else {
                fillerMap.clear();
            }
            for (Mistake.FillerListBean fillerListBean : mistake.fillerList) {
                if (fillerListBean != null && !TextUtils.isEmpty(fillerListBean.fillerName)) {
                    fillerMap.add(fillerListBean.fillerName);
                }
            }
        }
        if (mistake.ocrBookList != null) {
            if (ocrMap == null) {
                ocrMap = new HashSet<>();
            } else {
                ocrMap.clear();
            }
            for (Mistake.FillerListBean fillerListBean : mistake.ocrBookList) {
                if (fillerListBean != null && !TextUtils.isEmpty(fillerListBean.ocrBookName)) {
                    ocrMap.add(fillerListBean.ocrBookName);
                }
            }
        }
    }

    /**
     * True when the name begins with any filter prefix. A name equal to a prefix also matches,
     * while null or empty names never do.
     */
    public boolean isFiller(String bkName) {
        if (TextUtils.isEmpty(bkName)) {
            return false;
        }
        for (String s : fillerMap) {
            if (!TextUtils.isEmpty(s) && bkName.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same prefix test as isFiller, but against the OCR set.
     */
    public boolean isOcrFiller(String bkName) {
        if (TextUtils.isEmpty(bkName)) {
            return false;
        }
        for (String s : ocrMap) {
            if (bkName.startsWith(s)) {
                return true;
            }
        }
        return false;
    }
}
