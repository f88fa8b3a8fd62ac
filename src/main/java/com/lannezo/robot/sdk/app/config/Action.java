/*
 * Maps each server action name to a request URL built from an endpoint group in URLCollections,
 * and swaps the host when the engine reports a host error. Callers read getUrl for the full
 * address and getAction for the bare name.
 */
package com.lannezo.robot.sdk.app.config;

import com.lannezo.robot.sdk.phone.core.Task;

public enum Action {

    INIT("init", URLCollections.OPEN),


    IDENTIFYLOG("identifyLog", URLCollections.ACCOUNT),
    IDENTIFYPARAM("identifyParam", URLCollections.OPEN),
    UPLOAD_READ_DATA("uploadreaddata", URLCollections.SYSTEM),
    CONFIG("config", URLCollections.SYSTEM),
    ADD_MYBOOK("addmybook", URLCollections.BOOK_SHELF),
    MY_BOOK_FROM_TAG("mybookfromtag", URLCollections.BOOK_SHELF),
    DEL_MYBOOK("delmybook", URLCollections.BOOK_SHELF),
    QUERY_BOOK("querybook", URLCollections.QUERY),
    MY_BOOK("mybook", URLCollections.BOOK_SHELF),
    QUERY("querybookbyname", URLCollections.QUERY),
    GET_UPLOAD_INFO("getuploadinfo", URLCollections.FILE),
    QUERY_BOOKBY_ISBN("querybookbyisbn", URLCollections.QUERY),
    QUERY_BOOKSBYNAMES("querybooksbynames", URLCollections.QUERY);

    /**
     * Builds the URL once from the group plus the action query, e.g. CONFIG becomes SYSTEM +
     * "?action=config".
     */
    Action(String action, String url) {
        this.action = action;
        this.url = url + "?" + "action" + "=" + action;
    }

    private final String url;
    private final String action;

    /**
     * 获取URL，如果发现代理地址不可用，自动使用预备方案
     */
    public String getUrl() {
        // Checked on every call, so the swapped host applies as soon as the error flag changes,
        // with no rebuild of the constants.
        if (Task.engine().isHostError()) {
            return handleHostErrorUrl(url);
        } else {
            return this.url;
        }
    }

    public String getAction() {
        return this.action;
    }


    /**
     * 代理地址暂时不可用，使用正式地址
     */
    public static String handleHostErrorUrl(String url) {
        // Replaces every occurrence of BASE_HOST; a URL without it comes back unchanged.
        return url.replace(URLCollections.BASE_HOST, URLCollections.LANNEZO_RELEASE_SSL);
    }
}
