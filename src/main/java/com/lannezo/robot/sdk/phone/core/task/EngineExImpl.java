/*
 * Extends EngineImpl so that init also sets up Msg, and adds many typed getters and setters over
 * the SharedPreferences reached through Task.engine(). Each setter writes with apply(), which
 * updates the in-memory preferences at once and writes to disk in the background. Three values
 * (token, access token and device id) are also cached in fields, and preferences are read only
 * while the field is empty. Some keys get a type, file name or ip appended, so each suffix keeps
 * its own entry. A few getters return constants without reading storage, and the host-error flag
 * lives only in memory.
 */
package com.lannezo.robot.sdk.phone.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.debug.DocNet;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.Msg;

public class EngineExImpl extends EngineImpl {
    /**
     * Preference keys for the accessors below. The expiry, token-time, upload-token and upload-URL
     * keys act as prefixes that get a suffix appended.
     */
    private static final String SP_EXPANDRATIO = "read_sdk_sp_expandratio";
    private static final String SP_SIZE = "read_sdk_sp_size";
    private static final String SP_PACKAGE_KEY = "read_sdk_sp_package_key";
    private static final String SP_APP_ID = "read_sdk_sp_app_id";
    private static final String SP_APP_KEY = "read_sdk_sp_app_key";
    private static final String SP_COVERSCORE = "read_sdk_sp_coverscore";
    private static final String SP_CONTENTSCORE = "read_sdk_sp_contentscore";
    private static final String SP_TRANCE = "read_sdk_sp_trance";
    private static final String SP_REVISE_FLIPFLAG = "read_sdk_sp_revise_flipflag";
    private static final String SP_ISUSEFRONTCAMERA = "read_sdk_sp_isusefrontcamera";
    private static final String SP_ISSHOWCOMMONDIALOG = "sp_isshowcommondialog";
    private static final String READ_SDK_SP_UID = "read_sdk_sp_uid";
    private static final String READ_SDK_SP_INIT_SUCESS = "read_sdk_sp_init_sucess";
    private static final String READ_SDK_SP_DEVICE_ID = "read_sdk_sp_device_id";

    private static final String READ_SDK_SP_HOMOMAT = "read_sdk_sp_homomat";
    private static final String READ_SDK_SP_DISTORTION = "read_sdk_sp_distortion";

    private static final String SP_IS_DEMO_MODE = "read_sdk_sp_is_demo_mode";
    private static final String SP_UPLOADBASEURL = "read_sdk_sp_uploadbaseurl";
    private static final String SP_BANDUBAO_DEVICE_ID = "read_sdk_sp_bandubao_device_id";
    private static final String READ_SDK_SP_FIRST_BACK_CAMERA = "READ_SDK_SP_FIRST_BACK_CAMERA";
    private static final String READ_SDK_SP_FIRST_BEFORE_CAMERA = "READ_SDK_SP_FIRST_BEFORE_CAMERA";

    private static final String SP_TOKEN = "read_sdk_sp_token";
    private static final String SP_ACCESS_TOKEN = "read_sdk_sp_access_token";
    private static final String SP_BOUND_HARDWARE_TYPE = "read_sdk_sp_bound_hardware_type";

    private static final String SP_UPLOADLOGTIME = "read_sdk_sp_uploadlogtime";
    private static final String SP_EXPIRES_DIALOG = "read_sdk_set_expires_time";
    // 上一次获取token的时间
    private static final String SP_SETLASTTOKENTIME_DIALOG = "read_sdk_set_last_tokentime";
    // 上一次上传的token
    private static final String SP_SETLASTTOKEN_DIALOG = "read_sdk_set_last_token";

    /**
     * In-memory copies of three stored strings. Each is null until first read or set, and is
     * refilled from preferences whenever it is empty.
     */
    private String token, accessToken, bandubaoDeviceId;
    /**
     * Not persisted, so it starts as false in every new instance.
     */
    private boolean isHostError = false;

    @Override
    public void init(Context context) {
        // super.init runs before Msg.init. A Msg.init failure is printed and swallowed, so init
        // still returns normally.
        super.init(context);
        try {
            Msg.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * 设置沉浸提示
     */
    public void setShowCommondialog(boolean isShow) {
        // Goes through Task.engine() rather than this, so it writes to the shared engine's
        // preferences even when called on another EngineExImpl instance; every accessor below does
        // the same.
        Task.engine().getSharedPreferences().edit().putBoolean(SP_ISSHOWCOMMONDIALOG, isShow).apply();
    }

    /**
     * 获取沉浸提示
     */
    public boolean getShowCommondialog() {
        // Defaults to false when never set.
        return Task.engine().getSharedPreferences().getBoolean(SP_ISSHOWCOMMONDIALOG, false);
    }

    public String getInitSucess() {
        // Returns "" when never set; setInitSucess stores whatever string it is given.
        return Task.engine().getSharedPreferences().getString(READ_SDK_SP_INIT_SUCESS, "");
    }

    public void setInitSucess(String uid) {
        Task.engine().getSharedPreferences().edit().putString(READ_SDK_SP_INIT_SUCESS, uid).apply();
    }

    //首次打开后置摄像头
    public boolean getFirstOpenBackCamera() {
        // Defaults to true, so this reports a first open until setFirstOpenBackCamera stores
        // false. Within this class, only clearSP makes it true again.
        return Task.engine().getSharedPreferences().getBoolean(READ_SDK_SP_FIRST_BACK_CAMERA, true);
    }

    public void setFirstOpenBackCamera() {
        // One-way: it always writes false.
        Task.engine().getSharedPreferences().edit().putBoolean(READ_SDK_SP_FIRST_BACK_CAMERA, false).apply();
    }

    //首次打开前置摄像头
    public boolean getFirstOpenBeforeCamera() {
        // Same rule as the back camera flag: true until setFirstOpenBeforeCamera runs or after
        // clearSP.
        return Task.engine().getSharedPreferences().getBoolean(READ_SDK_SP_FIRST_BEFORE_CAMERA, true);
    }

    public void setFirstOpenBeforeCamera() {
        Task.engine().getSharedPreferences().edit().putBoolean(READ_SDK_SP_FIRST_BEFORE_CAMERA, false).apply();
    }


    public String getUid() {
        // Returns "" when no uid is stored.
        return Task.engine().getSharedPreferences().getString(READ_SDK_SP_UID, "");
    }

    public void setUid(String uid) {
        Task.engine().getSharedPreferences().edit().putString(READ_SDK_SP_UID, uid).apply();
    }

    public String getDeviceId() {
        // Returns "" when unset; setDeviceId stores whatever string it is given.
        return Task.engine().getSharedPreferences().getString(READ_SDK_SP_DEVICE_ID, "");
    }

    public void setDeviceId(String uid) {
        Task.engine().getSharedPreferences().edit().putString(READ_SDK_SP_DEVICE_ID, uid).apply();
    }

    public String getHomomat() {
        // Stored as an opaque string; this class neither parses nor checks its format.
        return Task.engine().getSharedPreferences().getString(READ_SDK_SP_HOMOMAT, "");
    }

    public void setHomomat(String mat) {
        Task.engine().getSharedPreferences().edit().putString(READ_SDK_SP_HOMOMAT, mat).apply();
    }

    public String getDistortionParams() {
        // Opaque string like the homomat value, "" when unset.
        return Task.engine().getSharedPreferences().getString(READ_SDK_SP_DISTORTION, "");
    }

    public void setDistortionParams(String params) {
        Task.engine().getSharedPreferences().edit().putString(READ_SDK_SP_DISTORTION, params).apply();
    }


    /**
     * 获取校正的扩大比例
     */
    public String getExpandratio() {
        // This getter and the size, package key, app id and app key getters below all return ""
        // when unset.
        return Task.engine().getSharedPreferences().getString(SP_EXPANDRATIO, "");
    }

    /**
     * 保存校正的扩大比例
     */
    public void setExpandratio(String expandratio) {
        Task.engine().getSharedPreferences().edit().putString(SP_EXPANDRATIO, expandratio).apply();
    }

    /**
     * 获取上传图片尺寸大小
     */
    public String getSize() {
        return Task.engine().getSharedPreferences().getString(SP_SIZE, "");
    }

    /**
     * 设置上传图片尺寸大小
     */
    public void setSize(String size) {
        Task.engine().getSharedPreferences().edit().putString(SP_SIZE, size).apply();
    }

    /**
     * 获取开发者秘钥
     */
    public String getPackageKey() {
        return Task.engine().getSharedPreferences().getString(SP_PACKAGE_KEY, "");
    }

    /**
     * 设置开发者秘钥
     */
    public void setPackageKey(String package_key) {
        Task.engine().getSharedPreferences().edit().putString(SP_PACKAGE_KEY, package_key).apply();
    }

    /**
     * 获取appid
     */
    public String getAppId() {
        return Task.engine().getSharedPreferences().getString(SP_APP_ID, "");
    }

    /**
     * 设置appid
     */
    public void setAppId(String appid) {
        Task.engine().getSharedPreferences().edit().putString(SP_APP_ID, appid).apply();
    }

    /**
     * 获取appkey
     */
    public String getAppKey() {
        return Task.engine().getSharedPreferences().getString(SP_APP_KEY, "");
    }

    /**
     * 设置appkey
     */
    public void setAppKey(String appkey) {
        Task.engine().getSharedPreferences().edit().putString(SP_APP_KEY, appkey).apply();
    }

    /**
     * 当前用户ID，固定返回-1
     */
    public Integer getCurUserId() {
        // The result never depends on stored data.
        return -1;
    }


    public void setCoverScore(int coverScore) {
        Task.engine().getSharedPreferences().edit().putInt(SP_COVERSCORE, coverScore).apply();
    }

    public int getCoverScore() {
        // Returns -1 when no score has been stored.
        return Task.engine().getSharedPreferences().getInt(SP_COVERSCORE, -1);
    }

    public void setContentScore(int contentScore) {
        Task.engine().getSharedPreferences().edit().putInt(SP_CONTENTSCORE, contentScore).apply();
    }

    public int getContentScore() {
        // Returns -1 when no score has been stored.
        return Task.engine().getSharedPreferences().getInt(SP_CONTENTSCORE, -1);
    }

    public void setTrance(boolean trance) {
        Task.engine().getSharedPreferences().edit().putBoolean(SP_TRANCE, trance).apply();
    }

    public boolean getTrance() {
        return Task.engine().getSharedPreferences().getBoolean(SP_TRANCE, false);
    }

    public void setReviseFlipflag(int flag) {
        Task.engine().getSharedPreferences().edit().putInt(SP_REVISE_FLIPFLAG, flag).apply();
    }

    public int getReviseFlipflag() {
        // Defaults to 0 when unset.
        return Task.engine().getSharedPreferences().getInt(SP_REVISE_FLIPFLAG, 0);
    }

    public void setIsuseFrontCamera(int isuse) {
        Task.engine().getSharedPreferences().edit().putInt(SP_ISUSEFRONTCAMERA, isuse).apply();
    }

    public int getIsuseFrontCamera() {
        // Defaults to 1 when unset, unlike the other int settings here, which default to 0 or -1.
        return Task.engine().getSharedPreferences().getInt(SP_ISUSEFRONTCAMERA, 1);
    }

    public String getToken() {
        // Preferences are read only when the cached field is null or empty. Once the field holds a
        // value, changes made straight to preferences, such as clearSP, are not seen here.
        if (TextUtils.isEmpty(token)) {
            token = Task.engine().getSharedPreferences().getString(SP_TOKEN, "");
        }
        return token;
    }

    public void setToken(String token) {
        // Writes preferences first, then the field. Passing null or "" leaves the cache empty, so
        // the next getToken reads preferences again.
        Task.engine().getSharedPreferences().edit().putString(SP_TOKEN, token).apply();
        this.token = token;
    }

    public void setAccessToken(String token) {
        Task.engine().getSharedPreferences().edit().putString(SP_ACCESS_TOKEN, token).apply();
        // Same write order and cache rule as setToken.
        this.accessToken = token;
    }

    public String getAccessToken() {
        // Same caching rule as getToken: preferences are read only while the field is empty.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = Task.engine().getSharedPreferences().getString(SP_ACCESS_TOKEN, "");
        }
        return accessToken;
    }

    public void setBandubaoDeviceId(String device_id) {
        Task.engine().getSharedPreferences().edit().putString(SP_BANDUBAO_DEVICE_ID, device_id).apply();
        // Updates the cache together with preferences, so getBandubaoDeviceId returns the new
        // value at once.
        this.bandubaoDeviceId = device_id;
    }

    public String getBandubaoDeviceId() {
        if (TextUtils.isEmpty(bandubaoDeviceId)) {
            // Same caching rule as getToken.
            bandubaoDeviceId = Task.engine().getSharedPreferences().getString(SP_BANDUBAO_DEVICE_ID, "");
        }
        return bandubaoDeviceId;
    }


    /**
     * 宝贝ID，固定返回-1
     */
    public Integer getBabyId() {
        return -1;
    }


    /**
     * 获取token失效时间
     */
    public int getExpiresTime(String type) {
        // The key is the prefix plus type; for example, type "x" reads key
        // read_sdk_set_expires_timex. Returns -1 when nothing is stored for that type.
        return Task.engine().getSharedPreferences().getInt(SP_EXPIRES_DIALOG + type, -1);
    }

    /**
     * 保存token失效时间
     */
    public void setExpiresTime(String type, int expiresTime) {
        Task.engine().getSharedPreferences().edit().putInt(SP_EXPIRES_DIALOG + type, expiresTime).apply();
    }

    /**
     * 获取上一次获取token的时间
     */
    public long getLastGetTokentime(String type) {
        // Returns -1 when no time is stored for this type; the unit is whatever setLastTokenTime
        // was given.
        return Task.engine().getSharedPreferences().getLong(SP_SETLASTTOKENTIME_DIALOG + type, -1);
    }

    /**
     * 保存本次获取token的时间
     */
    public void setLastTokenTime(String type, long lastGetTokenTime) {
        Task.engine().getSharedPreferences().edit().putLong(SP_SETLASTTOKENTIME_DIALOG + type, lastGetTokenTime).apply();
    }

    /**
     * 获取上次上传token
     */
    public String getuploadToken(String fname) {
        // Kept per file name; returns "" for a name never saved.
        return Task.engine().getSharedPreferences().getString(SP_SETLASTTOKEN_DIALOG + fname, "");
    }

    /**
     * 保存本次上传token
     */
    public void setuploadToken(String fname, String uploadToken) {
        Task.engine().getSharedPreferences().edit().putString(SP_SETLASTTOKEN_DIALOG + fname, uploadToken).apply();
    }

    /**
     * 清空SP中的数据
     */
    public void clearSP() {
        // Removes every key in the shared preferences file. The cached token, accessToken and
        // bandubaoDeviceId fields are left as they are, so their getters keep returning the old
        // values.
        Task.engine().getSharedPreferences().edit().clear().apply();
    }


    public Integer getBoundHardWareId() {
        // Constant -1, independent of the stored hardware type.
        return -1;
    }

    public void setBoundHardWareType(String type) {
        Task.engine().getSharedPreferences().edit().putString(SP_BOUND_HARDWARE_TYPE, type).apply();
    }

    public String getBoundHardWareType() {
        // Unlike most getters here it defaults to null, so callers must check for null.
        return Task.engine().getSharedPreferences().getString(SP_BOUND_HARDWARE_TYPE, null);
    }

    public long getLastUploadLogTime() {
        // Returns -1 when no upload time has been recorded.
        return Task.engine().getSharedPreferences().getLong(SP_UPLOADLOGTIME, -1);
    }

    public void setLastUploadLogTime(long lastUploadLogTime) {
        Task.engine().getSharedPreferences().edit().putLong(SP_UPLOADLOGTIME, lastUploadLogTime).apply();
    }

    public void setUpLoadURL(String ip, String uploadURL) {
        // Keeps one URL per ip, since the key is the prefix with ip appended.
        Task.engine().getSharedPreferences().edit().putString(SP_UPLOADBASEURL + ip, uploadURL).apply();
    }

    /**
     * Reads the value saved by setUpLoadURL for the same ip string.
     */
    public String getUploadURL(String ip) {
        // The stored URL is returned through TaskImpl.replaceUrl, not raw. A missing entry passes ""
        // to it.
        return TaskImpl.replaceUrl(Task.engine().getSharedPreferences().getString(SP_UPLOADBASEURL + ip, ""));
    }

    public boolean isDemoMode() {
        // Only read in this class, and returns false when the key is absent.
        return Task.engine().getSharedPreferences().getBoolean(SP_IS_DEMO_MODE, false);
    }

    public boolean isHostError() {
        return isHostError;
    }

    public void setIsHostError(boolean isHostError) {
        // Memory only, and each call is logged through DocNet.
        this.isHostError = isHostError;

        DocNet.logH("host error....set hostError is..." + isHostError);
    }

    public void clearVersion() {
        // Delegates entirely to CartoonManager; no preference is touched.
        CartoonManager.getInstance().resetFengmianVersion();
    }

    public boolean isUseAllDownloadCartoonMode() {
        // Constant true; no stored setting is consulted.
        return true;
    }
}
