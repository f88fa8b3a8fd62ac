/*
 * Request payload over BaseActionData with two string fields, selectfrom and bookid.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class AddMyBookAction extends BaseActionData {
    public String selectfrom;//来源
    public String bookid;//书本id
}
