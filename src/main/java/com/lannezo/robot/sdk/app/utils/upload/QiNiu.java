/*
 * Runs one upload to Qiniu storage, set up through chained setters. A caller picks a local source
 * (File, path or Bitmap), a type, a remote name and exactly one of user id or hardware id, calls
 * prepare() so the UploadManager exists, then calls upload(). upload() checks the settings and
 * fixes the key, then getToken either reuses the upload token cached per type in Task.engine() or
 * asks the server for one, retrying the request up to three times. startUpload hands the source to
 * UploadManager on a new thread, and the Qiniu SDK reports back through complete(), which
 * re-uploads up to three times before calling UploadCallback.
 */
package com.lannezo.robot.sdk.app.utils.upload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.upload.GetUploadTokenAction;
import com.lannezo.robot.sdk.app.appbean.upload.GetUploadTokenResult;
import com.lannezo.robot.sdk.app.config.Action;
import com.lannezo.robot.sdk.app.config.URLCollections;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.RequestInfoUtil;
import com.lannezo.robot.utils.Log;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class QiNiu implements UpCompletionHandler {
    private QiNiuConfig _config_params;

    /**
     * startUpload casts this object according to _local_source_type, so the two are always set
     * together and the last localSource call wins.
     */
    private Object _local_source;
    private SourceType _local_source_type = SourceType.None;


    private String _remote_name;
    private String _user_id;
    private String _hardware_id;

    /**
     * When true the key is _remote_name unchanged; otherwise constructUniqueName prefixes it with
     * the id and a timestamp.
     */
    private boolean _use_raw_remoteName;

    private UploadManager _upload_manager;

    private UploadCallback _upload_callback;

    /**
     * Fixed once per upload() call, so every upload retry in complete() writes to the same key.
     */
    private String _final_remote_name;
    private String _qiniu_token;

    /**
     * Counts token requests made after the first failure; prepare() resets it to zero.
     */
    private int _retry_times;
    private final int QiNiuToken_Retry_Limit = 3;



    public static final String PARTNER = "qiniu";
    private String _type;
    /**
     * Set only through setHardWareId and never cleared; it makes constructGetTokenRequest use the
     * TA request bean instead of the channel one.
     */
    private boolean isTA;
    private String channel="BANDUBAO_OPEN";

    private QiNiu() {
    }

    /**
     * Each call gives a fresh instance; retry counters, key and token live on the instance, so one
     * instance serves one upload.
     */
    public static QiNiu use() {
        return new QiNiu();
    }

    private QiNiu config() {
        _config_params = new QiNiuConfig();
        return this;
    }

    /**
     * Must run before upload(), since the upload threads call put on this manager.
     */
    public QiNiu prepare() {
        _upload_manager = new UploadManager();
        _retry_times = 0;
        return this;
    }

    public QiNiu localSource(File file) {
        _local_source = file;
        _local_source_type = SourceType.File;
        return this;
    }

    public QiNiu localSource(String filePath) {
        _local_source = filePath;
        _local_source_type = SourceType.FilePath;
        return this;
    }

    public QiNiu localSource(Bitmap bitmap) {
        _local_source = bitmap;
        _local_source_type = SourceType.Bitmap;
        return this;
    }

    public QiNiu setType(String type) {
        _type = type;
        return this;
    }

    public QiNiu remoteName(String remoteName) {
        _remote_name = remoteName;
        return this;
    }

    public QiNiu useRawRemoteName(boolean yes) {
        _use_raw_remoteName = yes;
        return this;
    }
    public QiNiu setChannel(String channel) {
        this.channel=channel;
        return this;
    }

    public QiNiu useRawRemoteName() {
        _use_raw_remoteName = true;
        return this;
    }

    public QiNiu setCallback(UploadCallback callback) {
        _upload_callback = callback;
        return this;
    }

    public QiNiu setUserId(String userId) {
        _user_id = userId;
        return this;
    }

    /**
     * Choosing the hardware id also switches the token request to the TA form.
     */
    public QiNiu setHardWareId(String hardwareId) {
        _hardware_id = hardwareId;
        return isTA();
    }

    private QiNiu isTA() {
        isTA = true;
        return this;
    }

    /**
     * Returns the key at once, before the token request or upload finishes; the outcome arrives
     * only through UploadCallback. For example, user id "u1", remote name "a.jpg" and time T give
     * "u1_T_a.jpg".
     */
    public String upload() {
        _final_remote_name = constructUniqueName();
        if (_local_source == null || _local_source_type == SourceType.None) {
            throw new IllegalArgumentException("需要设置一个待上传的目标");
        }

        if (TextUtils.isEmpty(_type)) {
            throw new IllegalArgumentException("需要指定上传的文件的类型");
        }

        if (TextUtils.isEmpty(_remote_name)) {
            throw new IllegalArgumentException("需要指定在服务器上保存的名字");
        }

        // Exactly one id must be set, since getUniqueId and the token request each rely on a
        // single owner.
        boolean isBoth = _user_id != null && _hardware_id != null;
        boolean isNone = _user_id == null && _hardware_id == null;
        if (isBoth || isNone) {
            throw new IllegalArgumentException("UserId与HardWareId有且只能有一个");
        }
        getToken();
        return _final_remote_name;
    }

    private void getToken() {

        // reuse the cached token while it has not expired
        if (!TextUtils.isEmpty(Task.engine().getuploadToken(_type))
                && !TextUtils.isEmpty(Task.engine().getUploadURL(_type)) &&Task.engine().getExpiresTime(_type)!=-1 &&
                System.currentTimeMillis() - Task.engine().getExpiresTime(_type) * 1000 < Task.engine().getLastGetTokentime(_type)) {
            // The cache is valid while now is before the last fetch time plus expires seconds;
            // fetched at 1,000,000 ms with expires 3600, it is reused until 4,600,000 ms.
            _qiniu_token = Task.engine().getuploadToken(_type);
            Log.d("qiniu", "getToken");
            Log.d("qiniu", " _type"+_type+ "   url==" + Task.engine().getUploadURL(_type) );

            startUpload();
            return;
        }
        Request b = constructGetTokenRequest();
        // TypeToken keeps the generic Response<GetUploadTokenResult> type so the reply is parsed
        // into the result class.
        Type responseType = new TypeToken<Response<GetUploadTokenResult>>() {
        }.getType();
        Task.start()
                .taskId(Action.GET_UPLOAD_INFO.getUrl())
                .v2()
                .from(b)
                .responseType(responseType)
                .post().setPreOkTask(null)
                .setHttpListener(new Task.OnHttp<Response<GetUploadTokenResult>>() {
                    @Override
                    public void taskOk(String taskId, Response<GetUploadTokenResult> response) {

                        if (response.isSuccess() && response.result != null) {
                            GetUploadTokenResult res = response.result;
                            _qiniu_token = res.uploadtoken;
                            // The token, URL, fetch time and expiry are all cached per type.
                            Task.engine().setuploadToken(_type,_qiniu_token);
                            Task.engine().setLastTokenTime(_type, System.currentTimeMillis());
                            Task.engine().setExpiresTime(_type, res.expires);
                            Log.d("tokenExpires","getUploadToken");
                            // Falls back to URLCollections.QINIU.GET_RESOURCE when the token or
                            // the returned url is empty, so the cached URL for this type is always
                            // set after a good reply.
                            String downLoadURL = TextUtils.isEmpty(res.uploadtoken)?URLCollections.QINIU.GET_RESOURCE:
                                    (TextUtils.isEmpty(res.url)?(URLCollections.QINIU.GET_RESOURCE):
                                            res.url);
                            Task.engine().setUpLoadURL(_type,downLoadURL);
                            startUpload();

                        } else {
                            // isRetry itself starts the next token request, so failure is reported
                            // only once all retries are used.
                            if (!isRetry()) {
                                notifyUploadFailed(FailReason.GetTokenFail);
                            }
                        }
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        // The retry counter is shared with the bad-reply path above, so both kinds
                        // of failure together allow three extra requests.
                        Log.e("tokenExpires","QINIU getToken taskFail"+  "httpStatus=="+httpStatus+  "  taskId=="+taskId +"   msg=="+msg.toString());
                        if (!isRetry()) {
                            notifyUploadFailed(FailReason.NetConnectionError);
                        }
                    }
                })
                .fire();
    }

    /**
     * Builds the token request: type, partner and id go in the action body, and the outer bean is
     * the TA one or the one for the current channel.
     */
    private Request constructGetTokenRequest() {
        GetUploadTokenAction a = new GetUploadTokenAction();
        a.userid = _user_id;
        a.partner = PARTNER;
        a.type = _type;
        a.hardwareid = _hardware_id;
        Request b ;
        if (isTA){
            b= RequestInfoUtil.getTARequestBean();
        }else {
            b= RequestInfoUtil.getRequestBean(channel);
        }
        b.setAction(Action.GET_UPLOAD_INFO.getAction(), a);
        return b;
    }

    /**
     * Returns true when a new getToken was started; with a limit of 3 there are at most four token
     * requests per upload.
     */
    private boolean isRetry() {
        if (_retry_times < QiNiuToken_Retry_Limit) {
            _retry_times++;
            getToken();
            return true;
        }
        return false;
    }

    /**
     * Called after a token is ready and again from complete() for each upload retry, reusing the
     * same token and key.
     */
    private void startUpload() {
        // uploads are skipped for this host
        if (TextUtils.equals(Task.engine().getUploadURL(_type),"http://ttrain.qiniu.example")){
            return;
        }
        switch (_local_source_type) {
            case File:
                uploadFile();
                break;
            case FilePath:
                uploadFilePath();
                break;
            case Bitmap:
                uploadBitmap();
                break;
            // None and any other value end here with an UnKnown failure.
            default:
                UploadLog.use().logE("设置出现错误，上传终止");
                notifyUploadFailed(FailReason.UnKnown);
        }
    }

    /**
     * Compresses the bitmap to a JPEG at quality 100 on the calling thread and sends only the
     * bytes from the worker thread.
     */
    private void uploadBitmap() {
        try {

            final Bitmap bitmap = (Bitmap) _local_source;
            if (bitmap == null) {
                notifyUploadFailed(FailReason.SourceUnExist);
                return;
            }

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _upload_manager.put(baos.toByteArray(), _final_remote_name, _qiniu_token, QiNiu.this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This failure report runs on the worker thread, not the caller's.
                        notifyUploadFailed(FailReason.SourceUnReachable);
                    }
                }
            }).start();
        } catch (Exception e) {

            e.printStackTrace();
            // Catches failures before the thread starts, such as compressing, and reports
            // SourceSettingError.
            notifyUploadFailed(FailReason.SourceSettingError);
        }
    }

    private void uploadFilePath() {
        try {
            final String filePath = (String) _local_source;
            // An empty path or a file that is missing is reported before any thread is started.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                notifyUploadFailed(FailReason.SourceUnExist);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    _upload_manager.put(filePath, _final_remote_name, _qiniu_token, QiNiu.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyUploadFailed(FailReason.SourceSettingError);
        }
    }

    private void uploadFile() {
        try {
            final File file = (File) _local_source;
            if (!file.exists()) {
                notifyUploadFailed(FailReason.SourceUnExist);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    _upload_manager.put(file, _final_remote_name, _qiniu_token, QiNiu.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyUploadFailed(FailReason.SourceSettingError);
        }
    }

    /**
     * upload() ensures exactly one id is non-null, so the result is never null here.
     */
    private String getUniqueId() {
        return _user_id == null ? _hardware_id : _user_id;
    }

    private String constructUniqueName() {
        if (_use_raw_remoteName) {
            return _remote_name;
        } else {
            return getUniqueId() + "_" + System.currentTimeMillis() + "_" + _remote_name;
        }
    }

    /**
     * Every failure is logged as a warning even when no callback is set.
     */
    private void notifyUploadFailed(String reason) {
        UploadLog.use().logW(reason);
        if (_upload_callback != null) {
            _upload_callback.uploadFailed(reason);
        }
    }

    /**
     * Counts failed uploads for this instance and is reset on success; three retries mean up to
     * four tries of the same key.
     */
    private int errorCount=0;

    /**
     * Called by the Qiniu SDK when a put finishes; this object is passed as the handler in each
     * upload method.
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            errorCount=0;
            UploadLog.use().logD("上传成功-在服务端的资源：" + key);
            String remoteURL;
            // With no cached URL the public resource base is used; either way the URL is base +
            // "/" + key, e.g. base/u1_T_a.jpg.
            if (TextUtils.isEmpty(Task.engine().getUploadURL(_type))){
                remoteURL=URLCollections.QINIU.GET_RESOURCE+"/"+key;
            }else {
                 remoteURL=getRemoteResourceURL(_type,key);
            }
            if (_upload_callback != null) {

                _upload_callback.uploadSuccess(key, remoteURL, response);
            }
        } else {
            UploadLog.use().logE("上传失败---key:"+key+";info:"+info+";res:"+response);
            if (errorCount<3){
                errorCount++;
                startUpload();
            }else {
                // The Qiniu error text is appended directly to the reason, with nothing between
                // them.
                notifyUploadFailed(FailReason.UploadToQiNiuFailed+(info == null ? "" : info.error));

            }
        }
    }


    /**
     * Reads the cached URL for the type as it is, with no empty check, so an empty cache gives "/"
     * + key.
     */
    public static String getRemoteResourceURL(String type, String key){
            return Task.engine().getUploadURL(type) + "/" + key;
    }






    /**
     * Each constant is the reason text passed to logging and to UploadCallback.uploadFailed.
     */
    public interface FailReason {
        String UnKnown = "未知错误";
        String SourceUnExist = "资源不存在";
        String SourceUnReachable = "资源无效或者访问权限不够";
        String SourceSettingError = "资源设置出错";
        String GetTokenFail = "获取七牛Token业务出错";
        String UploadToQiNiuFailed = "上传到七牛的过程中出错";
        String NetConnectionError = "网络状况不佳";
    }

    /**
     * Receives the final key, the public URL and Qiniu's JSON reply on success, or one reason
     * string on failure.
     */
    public interface UploadCallback {
        void uploadSuccess(String key, String remoteUrl,JSONObject response);

        void uploadFailed(String reason);
    }

    /**
     * None is the initial value; upload() rejects it before any token request.
     */
    enum SourceType {
        File, FilePath, Bitmap, None
    }

}
