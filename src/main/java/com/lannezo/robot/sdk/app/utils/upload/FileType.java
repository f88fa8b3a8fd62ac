package com.lannezo.robot.sdk.app.utils.upload;

public interface FileType {


    /**
     * 录音类型的文件
     */
    String RECORD = "file";
    /**
     * 照片类型的文件{@link FileType#IMAGE}
     */
    String IMAGE = "user";
    /**
     * TRAINFM{@link FileType#TRAINFM}
     */
    String TRAINFM = "trainfm";

    /**
     * Same value as IMAGE, so both types share one cached token and upload URL.
     */
    String MESSAGE = "user";


    /**
     * 日志类型的文件{@link FileType#LOG}
     */
    String LOG = "log";

    /**
     * 配表类型的文件{@link FileType#CONFIG}
     */
   String CONFIG = "config";
}
