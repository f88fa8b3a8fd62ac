/*
 * Envelope sent with every call. The constructor stamps request id, version, timestamp, app id and
 * version code. setAction then attaches the action name, the current uid and the payload, and
 * setTelInfo adds optional channel data. Because uid is read from the engine only inside
 * setAction, a uid that changes in the engine afterwards is not reflected in an already built
 * request.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.Msg;

import java.io.Serializable;
import java.util.UUID;

public class Request implements Serializable {

    /*固定值:BANDUBAO_OPEN*/
    public String channel = "BANDUBAO_OPEN";

    /*nullable*/
    public String uid;

    /*用户token信息标识，提供给android用的*/
    public ChannelData channeldata;


    /*调用方式ID，由第三方与听动宝平台确定*/
    public String channelid;

    /*访问方法地址 接口对外提供的地址 xxx.xxx.xxx*/
    public String action;

    /*请求根据需求设定(UUID())+timestamp*/
    public String requestid;

    /*接口版本，听动宝的版本*/
    public String reqversion ;

    /*请求时间戳*/
    public Long timestamp;

    /*request.actiondata*/
    public ActionData actiondata;

    /**
     *  version code [内部赋值]
     */
    public Integer versioncode;


    /**
    * @param reqversion 需要自己赋值
    */
    public Request(String reqversion){
        // A random UUID with the millisecond clock appended, so the id stays distinct even for
        // requests built in the same millisecond; the clock is read again for timestamp, so the
        // two values can differ by a millisecond.
        this.requestid = UUID.randomUUID().toString()+System.currentTimeMillis();
        this.reqversion = reqversion;
        this.timestamp = System.currentTimeMillis();
        this.channelid = Task.engine().getAppId();
        versioncode = Msg.getVersionCode(Task.engine().getContext());
    }
    public void setTelInfo(ChannelData channelData){
        this.channeldata = channelData;
    }

    /**
     * Call this before sending, otherwise action, uid and actiondata stay null.
     */
    public void setAction(String action,ActionData actionData){
        this.action = action;
        this.uid = Task.engine().getUid();
        this.actiondata = actionData;
    }
    public void setChannel(String channel){
        this.channel = channel;
    }

    /**
     * uid is not included in this output.
     */
    @Override
    public String toString() {
        return "Request{" +
                "channel='" + channel + '\'' +
                ", channelid='" + channelid + '\'' +
                ", action='" + action + '\'' +
                ", requestid='" + requestid + '\'' +
                ", reqversion='" + reqversion + '\'' +
                ", timestamp=" + timestamp +
                ", channeldata=" + channeldata +
                ", actiondata=" + actiondata +
                ", versioncode=" + versioncode +
                '}';
    }
}
