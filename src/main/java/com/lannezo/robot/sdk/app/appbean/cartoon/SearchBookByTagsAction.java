/*
 * Paged request over BaseActionData with four string filters, maintag, subtag, age and name, plus
 * int pageindex and pagesize.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class SearchBookByTagsAction extends BaseActionData {
    public String maintag;//主标签
    public String subtag;//子标签
    public String age;//年龄
    public String name;//书名
    public int pageindex;//页码
    public int pagesize;//每页数量
}
