/*
 * Response that adds a camera string on top of the BaseResponse fields.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import java.io.Serializable;

public class CameraConfigResponse<T> extends BaseResponse implements Serializable {

    public String camera;

}
