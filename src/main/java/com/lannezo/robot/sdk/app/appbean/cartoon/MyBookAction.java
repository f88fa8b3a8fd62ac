/*
 * Paged request over BaseActionData; status and encrypt are boxed, so either may stay null, unlike
 * the int pageindex and pagesize.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class MyBookAction extends BaseActionData {
    public int pageindex;//页码
    public int pagesize;//每页数量
    public Integer status;//书本状态
    public Boolean encrypt;//是否加密
    public String tags;//标签
}
