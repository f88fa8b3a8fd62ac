/*
 * Request payload over BaseActionData with one book's reading figures; toString prints all eight
 * fields, quoting the two strings.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class BookUploadReadAction extends BaseActionData {
    public int bookid;//书本id
    public String name;//书名
    public int readtimes;//阅读次数
    /**
     * Boxed Long, so it may stay null and then prints as null.
     */
    public Long readtime;//开始阅读时间
    public int readpage;//已读页数
    public int readduration;//阅读时长 单位：秒
    public String readdetail;//每页阅读时长 page:sec,...
    public int totalPage;//总页数

    @Override
    public String toString() {
        return "BookUploadReadAction{" +
                "bookid=" + bookid +
                ", name='" + name + '\'' +
                ", readtimes=" + readtimes +
                ", readtime=" + readtime +
                ", readpage=" + readpage +
                ", readduration=" + readduration +
                ", readdetail='" + readdetail + '\'' +
                ", totalPage=" + totalPage +
                '}';
    }
}
