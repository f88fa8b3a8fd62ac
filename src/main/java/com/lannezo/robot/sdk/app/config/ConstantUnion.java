/*
 * Groups shared constants; Bell holds a single mp3 file name.
 */
package com.lannezo.robot.sdk.app.config;

public interface ConstantUnion {


    interface Bell {
        String THEME_MP3= "l_download_bg_theme.mp3";
    }
}
