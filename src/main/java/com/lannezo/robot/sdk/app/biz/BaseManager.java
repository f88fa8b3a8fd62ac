/*
 * Base for the manager singletons, supplying a raw Response parse type and the shared request bean
 * built by RequestInfoUtil.
 */
package com.lannezo.robot.sdk.app.biz;

import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.phone.core.utils.RequestInfoUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseManager {

    protected Type getSimpleType() {
        return new TypeToken<Response>() {
        }.getType();
    }

    //获取一个公用的 request
    protected Request getRequest() {
        return RequestInfoUtil.getTARequestBean();
    }

}
