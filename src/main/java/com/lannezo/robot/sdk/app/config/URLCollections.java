/*
 * Builds every endpoint group URL from one host that ChannelUtil supplies when the interface is
 * first initialised, so a later change of host does not reach these constants.
 */
package com.lannezo.robot.sdk.app.config;

import com.lannezo.robot.sdk.phone.core.utils.ChannelUtil;

public interface URLCollections {

    String BASE_HOST = ChannelUtil.getHost();

    String BASE_URL = BASE_HOST + "/lannezo/";

    String OPEN = BASE_URL + "open";
    String ACCOUNT = BASE_URL + "account";//与帐号相关
    String BOOK_SHELF = BASE_URL + "bookshelf";
    String SYSTEM = BASE_URL + "system";//与公共功能相关
    String QUERY = BASE_URL + "query";//与查询相关
    String FILE = BASE_URL + "file";//与云存储相关


    /**
     * Host that Action.handleHostErrorUrl puts in place of BASE_HOST.
     */
    String LANNEZO_RELEASE_SSL = "https://prod.robotcloud.example";



    boolean IS_USE_TOKEN = true;


    interface QINIU {
        String GET_RESOURCE = "http://bucket.clouddn.example"
                .replace("http://bucket.clouddn.example", "https://cdn.robotcloud.example");
    }


}
