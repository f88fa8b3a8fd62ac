/*
 * Request payload over BaseActionData listing books as BookList entries, each wrapping one
 * nullable Integer bookid.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

public class DelMyBook extends BaseActionData {
    public List<BookList> booklist;//要删除的书

    public static class BookList implements Serializable {
        public Integer bookid;//书本id
    }
}
