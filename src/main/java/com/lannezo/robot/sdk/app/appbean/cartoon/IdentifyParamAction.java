/*
 * Identify request payload adding an int camera task type. Being a primitive, it is 0 until
 * setCamera is called, and toString shows only this field.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class IdentifyParamAction extends BaseActionData {
    /*int		1识别OCR任务，2-识别视频任务、3-识别音乐任务*/
    private int camera;

    @Override
    public String toString() {
        return "IdentifyParamAction{" +
                "camera=" + camera +
                '}';
    }

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }
}
