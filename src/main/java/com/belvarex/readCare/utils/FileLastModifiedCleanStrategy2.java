/*
 * Adds nothing to the xlog library's last-modified clean strategy; the constructor only passes
 * maxTimeMillis up.
 */
package com.belvarex.readCare.utils;

import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;

/**
 * 日志文件最后修改时间超过maxTimeMillis时清除
 */
public class FileLastModifiedCleanStrategy2 extends FileLastModifiedCleanStrategy {
    public FileLastModifiedCleanStrategy2(long maxTimeMillis) {
        super(maxTimeMillis);
    }
}
