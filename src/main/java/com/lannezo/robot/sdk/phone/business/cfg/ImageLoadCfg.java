/*
 * Image URL query suffixes that select widths 120, 240 and 800; IMG_DEFINED expects the caller to
 * append a width.
 */
package com.lannezo.robot.sdk.phone.business.cfg;

/**
 * ImageLoader config
 */
public interface ImageLoadCfg {
    String ICON_LIST = "?imageView2/0/w/120";
    String ICON_TABLE = "?imageView2/0/w/240";
    String IMG_DEFINED = "?imageView2/0/w/";
    String IMG_PREVIEW = "?imageView2/0/w/800";
}
