/*
 * Carries one task's setup through the SDK as a Serializable object: its id, callbacks, request
 * URL, body, headers, params, expected result type or class, file and type code. onHostError flags
 * a host error on the engine and counts it here.
 */
package com.lannezo.robot.sdk.phone.core.task;

import android.os.Bundle;

import com.lannezo.robot.sdk.phone.core.Task;

import java.io.Serializable;
import java.lang.reflect.Type;

public class TaskModel implements Serializable {
    protected String taskId;
    protected Task.OnTask preListener;
    protected Task.OnRreOK preSucListener;
    protected Task.OnUILoad uiListener;
    protected Task.OnHttp httpListener;
    protected Task.OnHttp2 httpListener2;
    protected Task.OnProgress progressListener;

    protected String url;
    protected String postData;
    protected boolean isTokenVersion;
    protected Bundle headers;
    protected Bundle params;
    protected boolean isApplicationJson;
    protected Type type;
    protected Class classOfT;
    protected String file;
    protected int taskType;

    protected Object fromObj;

    /**
     * Starts at 0 and only grows, by one per onHostError call.
     */
    protected int hostError = 0;
    public void onHostError()
    {
        Task.engine().setIsHostError(true);
        hostError++;
    }

}
