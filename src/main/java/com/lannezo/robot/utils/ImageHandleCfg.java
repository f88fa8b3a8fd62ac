package com.lannezo.robot.utils;

/**
 * The recognizer's config text, built from the camera settings by Dooba2HandlerCfg.
 */
public class ImageHandleCfg {

    /**
     * "" when the model files could not be made ready.
     */
    public static String print(boolean isCover) {
        return new Dooba2HandlerCfg().getCfgFromFile(isCover, true);
    }
}
