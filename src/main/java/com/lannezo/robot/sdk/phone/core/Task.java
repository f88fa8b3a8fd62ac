/*
 * Static facade over the SDK's shared objects: one EngineExImpl created when the class loads, the
 * two task centers, the QiNiu manager, the account and content managers, and a cached version
 * code. It also declares the callback interfaces used by HTTP and task calls, and the int codes
 * for request kinds and errors. Callers reach everything through static methods, so no Task
 * instance is ever needed.
 */
package com.lannezo.robot.sdk.phone.core;

import com.lannezo.robot.sdk.app.biz.AccountManager;
import com.lannezo.robot.sdk.app.utils.upload.QiNiu;
import com.lannezo.robot.sdk.phone.business.ContentManager;
import com.lannezo.robot.sdk.phone.core.task.EngineExImpl;
import com.lannezo.robot.sdk.phone.core.task.TaskCenter;
import com.lannezo.robot.sdk.phone.core.task.TaskImpl;
import com.lannezo.robot.sdk.phone.core.utils.Msg;

public class Task {

    /**
     * Created once at class load and shared by every caller. EngineExImpl reads its own
     * preferences back through engine(), so this is the instance whose preferences they all use.
     */
    private static EngineExImpl engine = new EngineExImpl();

    public static EngineExImpl engine() {
        return engine;
    }

    public interface OnHttp<T> {
        void taskOk(String taskId, T t);

        void taskFail(String err, int code, Object obj);
    }

    public interface OnHttp2<R, T> {
        void taskOk(String taskId, R r, T t);

        void taskFail(String err, R r, int code, Object obj);
    }

    public interface OnTask<T> {
        T taskDo(String taskId, T t);
    }

    public interface OnProgress {
        void progress(String key, int progress, int total);
    }

    public interface DIYDownLoadOnProgress {
        void progress(String key, int progress, int total);
    }

    public interface DownCardOnProgress {
        void progress(String key, int progress, int total);
    }

    public interface OnUILoad<T> {
        void loadData(String taskId, T t);
    }

    public interface OnRreOK<T> {
        Object taskPreOk(String taskId, T t);
    }


    /**
     * Request kind codes, numbered 1 to 8; this class only declares them.
     */
    public final static int HTTP_GET = 1;
    public final static int HTTP_POST = 2;
    public final static int HTTP_DOWNLOAD = 3;
    public final static int HTTP_UPLOAD = 4;
    public final static int ONLY_TASK = 5;
    public final static int REG_TASK = 6;
    public final static int HTTP_DOWNLOAD_STOP = 7;
    public final static int HTTP_DOWNLOAD_CANCEL = 8;


    public final static int ERROR_DOWNLOAD = -2;
    public final static int ERROR_HTTP_BODY_FORMMAT = 0;
    public final static int ERROR_NETWORK = 10016;


    public static TaskCenter center() {
        return TaskCenter.getTaskCenter();
    }

    public static TaskCenter bizCenter() {
        return TaskCenter.getBizCenter();
    }


    /**
     * Returns a new TaskImpl on each call, never a shared one.
     */
    public static TaskImpl start() {
        return new TaskImpl();
    }

    /**
     * 获取七牛管理类
     */
    public static QiNiu qiniu() {
        return QiNiu.use();
    }

    public static AccountManager getAccountManagerV2() {
        return AccountManager.getInstance();
    }

    public static ContentManager getContentManager() {
        return ContentManager.getInstance();
    }

    /**
     * Cached version code. It stays 0 until a lookup succeeds, and any value <= 0 makes the next
     * call try the lookup again.
     */
    private static int vcode;

    public static int getVersionCode() {
        try {
            // If Msg.getVersionCode throws, the exception is printed and the cached value is
            // returned, which is 0 on a first failure.
            if (vcode <= 0) vcode = Msg.getVersionCode(engine().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vcode;
    }
}
