/*
 * Eager singleton that sends the SDK init request and stores the returned credentials on the Task
 * engine. init puts the engine's app key into an InitAction and sends it through
 * RequestInfoUtil.baseRequestForTA with the expected response type. A taskPreOk hook logs failures
 * and, on a successful response with a result, copies the token and uid onto the engine before
 * returning the response unchanged.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.base.Result;
import com.lannezo.robot.sdk.app.appbean.bind.InitAction;
import com.lannezo.robot.sdk.app.appbean.bind.InitResult;
import com.lannezo.robot.sdk.app.config.Action;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.RequestInfoUtil;
import com.lannezo.robot.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AccountManager extends BaseManager {

    /**
     * Never changed after construction, so logD always prints non-empty messages.
     */
    private boolean isDebug = true;
    private final static String TAG = AccountManager.class.getSimpleName();
    private final static AccountManager instance = new AccountManager();

    private AccountManager() {
        logD("AccountManager is init......");
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public void init(final Task.OnHttp<Response<?>> onHttp) {
        InitAction initAction = new InitAction();
        initAction.appsecret = Task.engine().getAppKey();
        // The anonymous TypeToken subclass keeps the generic Response<InitResult> type, so the
        // parser can build an InitResult as result; the cast below relies on this.
        Type reType = new TypeToken<Response<InitResult>>() {
        }.getType();

        RequestInfoUtil.baseRequestForTA(Action.INIT, initAction, reType, onHttp, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                // An authorization failure gets a fixed message and any other failure logs its
                // code; either way the response is returned untouched by the next check.
                if (response.isAuthorizedFail()) {
                    com.lannezo.robot.utils.Log.e(ReadBookInterface.TAG, "initfail   1402");
                } else if (!response.isSuccess()) {
                    com.lannezo.robot.utils.Log.e(ReadBookInterface.TAG, "initfail   " + response.code);
                }

                if (!response.isSuccess())
                    return response;


                Result result = response.result;
                if (result == null)
                    return response;

                InitResult action = (InitResult) result;
                // The same access_token fills both the access-token and token slots on the engine.
                Task.engine().setAccessToken(action.access_token);
                Task.engine().setToken(action.access_token);
                Task.engine().setUid(action.uid);

                return response;
            }
        });
    }


    /**
     * userId is boxed to Integer and compared with equals against the engine's current user id.
     */
    public boolean isSelf(int userId) {
        return Task.engine().getCurUserId().equals(userId);
    }

    /**
     * Null or empty messages are skipped.
     */
    protected void logD(String m) {
        if (isDebug) {
            if (!TextUtils.isEmpty(m)) {
                Log.d(TAG, m);
            }
        }
    }

}
