/*
 * Extends the cover checker contract with page-content recognition. It adds content and OCR
 * handling of a frame, a change-book check against a given FeaCtrl that reports through
 * CVChangeResult, setup of the feature paths, and verification of a search hit.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;

import org.opencv.core.Mat;

public interface ContentChecker extends CoverChecker {
    void handleContent(Mat img, Mat categoryImage, boolean isAutoCheck, String oldPageName);

    void handleImg4OCR(Mat img, Mat categoryImage, String bookName, String oldPageName);

    /**
     * Variant of CoverChecker.init that also receives the online cover handle.
     */
    void init(Context context, OnlineCoverHandle ocHandle);

    boolean isInitOK();

    /**
     * 换本使用这个接口
     *
     * @param currentCp
     * @param origin
     * @param handle
     * @param changeBookResult
     */
    void handleChangeBook(Mat currentCp, Mat origin, BaseMatchHandle.FeaCtrl handle, BaseMatchHandle.CVChangeResult changeBookResult);


    void checkAndSaveImg(String img, String bookname, long beginTime);

    void setFeaPath(String feaLib, String feaD);

    /**
     * 验证image
     *
     * @param max_hits
     * @param findIndex
     * @return
     */
    boolean verifyCheckImgResult(final int max_hits, final int findIndex);

}
