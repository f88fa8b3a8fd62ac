/*
 * Plain holder class whose only member is the empty serializable CropImageInfo.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import java.io.Serializable;

public class ETCBAction {

    public static class CropImageInfo implements Serializable {
    }
}
