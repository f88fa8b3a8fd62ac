/*
 * Result holding a booklist of Recommend entries, each a serializable trio of an int bookid, a
 * name and an image string.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class CardRecommendResult extends Result {

    public List<Recommend> booklist; // 列表

    public static class Recommend implements Serializable {
        public int bookid;//书本id
        public String name;
        public String image;//图片url
    }
}
