/*
 * Holds a server reply with a result code and a text field, both @Expose; the text doubles as the
 * IError description. lastTask is not @Expose, and despite the setter's name it is read back
 * through getTask.
 */
package com.lannezo.robot.sdk.phone.business.data.base;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SimpleResponse implements Serializable, IError {
    private static final long serialVersionUID = -2345321060379745489L;


    @Override
    public String toString() {
        return "SimpleResponse [code=" + code + ", res=" + res + "]";
    }

    @Expose
    private String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }


    @Expose
    private String code;

    public void setCode(String code) {

        this.code = code;
    }

    private String lastTask;


    public String getTask() {
        return lastTask;
    }

    public void setLastTask(String task) {
        this.lastTask = task;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return res;
    }

    /**
     * Success means the code is exactly "0"; code must be non-null when this is called.
     */
    public boolean isSuccessful(){
        return this.code.equals("0");
    }

}
