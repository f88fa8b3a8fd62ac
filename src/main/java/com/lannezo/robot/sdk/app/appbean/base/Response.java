/*
 * Generic reply adding one result of a Result subtype to the inherited code and desc; toString
 * prints all three.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import java.io.Serializable;

public class Response<T extends Result> extends BaseResponse implements Serializable {

    public T result;

    @Override
    public String toString() {
        return "Response{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }
}
