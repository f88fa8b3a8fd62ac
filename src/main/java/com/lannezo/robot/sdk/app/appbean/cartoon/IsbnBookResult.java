package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class IsbnBookResult extends Result implements Serializable {
    public List<Book> booklist; // 列表

    public static class Book implements Serializable{
        public Integer bookid; // string	书本id	is
        public String isbn;//	string 图书编码	is
        public String name;
        public String image;//	string 图片url	is
        public Integer status;//状态 =0上线，=5删除，=10下线
        public String tags;//图书馆搜索关键词
        public String briefintro;//简介


        //箭头点击次数 num>=3 等idEmptyData()返回true时调用       num<3 不调用
        public Integer num;
        //弹框的 加入我的图书馆、从我的图书馆删除 的提示
        public boolean isadd;
        //弹框点击加入、删除 是否有提前回调showToast用
        public boolean confirmAdd = false;
    }
}
