/*
 * Result holding a book list, a face-feature block and a book count. Book mixes server fields with
 * locally corrected ones (filter, num, tempCover, tempBackCover), and idEmptyData tells whether a
 * Book came back with nothing filled in. Audio and FeatureInfo are non-static inner classes, so
 * each instance needs an enclosing MyBookResult. BookInfo is a small static value holder built
 * from one book's id, isbn, name, audio id and version.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class MyBookResult extends Result {

    public List<Book> booklist; // 列表
    public FeatureInfo feature;
    /**
     * Primitive count that reads 0 when absent; toString leaves it out.
     */
    public int booknum;

    @Override
    public String toString() {
        return "MyBookResult{" +
                "booklist=" + booklist +
                ", feature=" + feature +
                '}';
    }

    /**
     * Static, so it can be created without a MyBookResult instance, unlike Audio and FeatureInfo.
     */
    public static class Book implements Serializable{
        public int bookid; // string	书本id	is
        public String isbn;//	string 图书编码	is	isbn
        public String name;
        public String image;//	string 图片url	is
        public Integer status;//状态 =0上线，=5删除
        public String tags;//图书馆搜索关键词
        public int version;
        public String url;
        public String age;
        public String desc;//简介

        public String briefintro;
        public String author; //作者：
        public String score;
        public String readtime;
        public int readtimes;//阅读次数
        public int readpage; //故事 已读页/总页
        public int totalpage;

        public int contenttype;////1.绘本 2.绘本附带mp3 3.mp3 4.校车绘本
        public List<Audio> audiolist;//音频内容

        public List<ETCBAction.CropImageInfo> images;//人脸、铅笔图片

        //跟云端不一致的字段，本地校正字段
        public boolean filter = false;
        public int num;
        public ETCBAction.CropImageInfo tempCover;//临时封面图
        public ETCBAction.CropImageInfo tempBackCover;//临时封底图

        /**
         * True only when every checked field is at its default: null, or 0 for bookid. name,
         * version, readtime, readtimes, readpage, totalpage, contenttype, filter and num are not
         * checked, so a Book with only a name and page counts still counts as empty.
         */
        public boolean idEmptyData() {
            return age == null && score == null && briefintro == null && bookid == 0 && isbn == null && image == null && status == null && audiolist == null && url == null && desc == null && author == null && tags == null && images == null && tempCover == null && tempBackCover == null;
        }

        /**
         * Prints only bookid, status, version, name and url.
         */
        @Override
        public String toString() {
            return "Book{" +
                    "bookid=" + bookid +
                    ", status=" + status +
                    ", version=" + version +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Non-static inner class, so creating one outside this class needs an enclosing MyBookResult
     * instance.
     */
    public class Audio implements Serializable {

        public int id;//string	音频文件id
        public String image;//string	音频对应封面连接地址
        public String url;

        @Override
        public String toString() {
            return "Audio{" +
                    "id=" + id +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }


    public class FeatureInfo implements Serializable {

        /*{
        "feature": {
            "fea":"",  //字符串		标准人脸特征信息
            "fead":"",   //字符串		可外推人脸特征信息
            "feahash":"", //string		标准人脸特征hash
            "feadhash":"", //string		可外推人脸特征hash
            "version":10   //number		版本号
        	}
        }*/

        public String fea;
        public String fead;
        public String feahash;
        public String feadhash;
        /**
         * Primitive, so a missing version reads as 0.
         */
        public int version;

        @Override
        public String toString() {
            return "FeatureInfo{" +
                    "fea='" + fea + '\'' +
                    ", fead='" + fead + '\'' +
                    ", feahash='" + feahash + '\'' +
                    ", feadhash='" + feadhash + '\'' +
                    ", version=" + version +
                    '}';
        }
    }


    public static class BookInfo implements Serializable{
        public int bookid;
        public String isbn;//	string 图书编码	is
        public String name;
        public int version;
        public Integer audioId;

        /**
         * Arguments run bookid, isbn, name, audioId, version; audioId comes before version, unlike
         * the field order, and may be null.
         */
        public BookInfo(int bookid, String isbn, String name, Integer audioId, int version) {
            this.bookid = bookid;
            this.isbn = isbn;
            this.name = name;
            this.audioId = audioId;
            this.version = version;
        }
    }

}
