/*
 * Interface for anything that exposes an error as code and desc strings.
 */
package com.lannezo.robot.sdk.phone.business.data.base;

public interface IError {
    String getCode();

    String getDesc();
}
