/*
 * Declares four overloads of readBookStuta that report a reading status code, each optionally with
 * page details, book details or a fengmian list, for an implementer to receive.
 */
package com.lannezo.robot.sdk.interfac;

import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;

import java.util.List;

public interface ReadBookStatuCallBack {
    void readBookStuta(int intStatu, int currentPage, int pageCount, String bookName, String defaultHeaderPath);

    void readBookStuta(int intStatu, String bookName, String author, String backBgPath, int paymentTask);

    void readBookStuta(int intStatu);

    void readBookStuta(int intStatu, List<ImageFengmianInfo.FengmianInfo> fengmianInfos);

}
