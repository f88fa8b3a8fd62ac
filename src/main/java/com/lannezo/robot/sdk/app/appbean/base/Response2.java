/*
 * Generic API response whose payload arrives in result. Each status check compares code to a fixed
 * string with TextUtils.equals, which returns false when code is null, so a response without a
 * code reports no status at all.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

import java.io.Serializable;

public class Response2<T> extends BaseResponse implements Serializable {

    public T result;

    @Override
    public String toString() {
        return "Response2{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(code,"0000");
    }

    @Override
    public boolean isTokenBroken() {
        // Logs the code on every call, including calls where it does not match.
        Log.e("task","isTokenBroken:"+code);
        return TextUtils.equals(code,"1401");
    }
    @Override
    public boolean isAuthorizedFail() {
        return TextUtils.equals(code,"1402");
    }

    @Override
    public boolean isTAUnbound() {
        return TextUtils.equals(code,"1011");
    }

    @Override
    public boolean isMultideviceLogin() {
        return TextUtils.equals(code,"1403");
    }

}
