/*
 * Serializable reply header of a code and a desc string. Each predicate compares code with one
 * fixed string through TextUtils.equals, so a null code makes every predicate false.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public String code;

    public String desc;

    public boolean isSuccess() {
        return TextUtils.equals(code, "0000");
    }

    public boolean isTokenBroken() {
        return TextUtils.equals(code, "1401");
    }

    public boolean isAuthorizedFail() {
        return TextUtils.equals(code, "1402");
    }

    public boolean isTAUnbound() {
        return TextUtils.equals(code, "1011");
    }

    public boolean isMultideviceLogin() {
        return TextUtils.equals(code, "1403");
    }
}
