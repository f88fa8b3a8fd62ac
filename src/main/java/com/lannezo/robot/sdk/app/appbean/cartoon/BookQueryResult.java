/*
 * Result for a book query: booklist holds Book entries, each a serializable record of ids, urls,
 * hashes and flags, with two predicates over the flags.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class BookQueryResult extends Result {

    public List<Book> booklist; // 列表

    @Override
    public String toString() {
        return "BookQueryResult{" +
                "booklist=" + booklist +
                '}';
    }

    public static class Book implements Serializable {
        public int id;//书本id
        public String name;
        public String url;//etcb地址
        public int version;
        public String fea;//特征文件地址
        public String fead;//特征头文件地址
        public String feahash;
        public String feadhash;
        public String image;
        public String author;
        /**
         * Boxed, so it may be null, unlike the int fields around it.
         */
        public Integer audioid;
        public int systemaudio;//=1 有系统录音
        public int userrecord;//=1 有用户录音

        /**
         * True only when systemaudio is exactly 1; 0, 2 or any other value gives false.
         */
        public boolean hasSystemAudio() {
            return systemaudio == 1;
        }

        /**
         * Same rule for userrecord: only 1 counts.
         */
        public boolean isUserRecord() {
            return userrecord == 1;
        }

        /**
         * Prints six of the fields; the hashes, image, author, audioid and both flags are left
         * out.
         */
        @Override
        public String toString() {
            return "Book{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", version=" + version +
                    ", fea='" + fea + '\'' +
                    ", fead='" + fead + '\'' +
                    '}';
        }
    }
}
