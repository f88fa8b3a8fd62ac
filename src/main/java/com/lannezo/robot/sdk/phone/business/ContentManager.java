/*
 * Sends page images to a remote book-search service and hands the parsed result to a
 * caller-supplied listener through Task's request builder. searchBookOnline posts a
 * book-recognition request whose width and server depend on the static isSettingMaxWidth flag,
 * which it consumes. A pre-completion hook in that request may re-initialise the account manager
 * based on the response's check_token_result. autoCorrect encodes raw bytes as Base64 when a
 * network is available and forwards them to the all-direction search request.
 */
package com.lannezo.robot.sdk.phone.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.app.biz.BaseManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.AutoCorrectResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SeriesBookCartoonRequest;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.ChannelUtil;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.utils.Log;

public class ContentManager extends BaseManager {
    public static final int NEARSCORE = 9;
    private static final String TAG = "ContentManager";
    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way to reach it.
     */
    private static final ContentManager instance = new ContentManager();

    public static ContentManager getInstance() {
        return instance;
    }

    private ContentManager() {
        Log.d(TAG, "ContentManager is init......");
    }

    //    查询绘本的图片数据
    public void searchBookOnline(boolean isNeedWarpinfo, String image
            , String bookname, int waitForOk, int timeout
            , Task.OnHttp<SearchBookResult> handle) {

        SeriesBookCartoonRequest request = new SeriesBookCartoonRequest();
        request.bookname = bookname;
        request.finger_flag = waitForOk;
        request.setImage(image);
        String server = "https://ai.bookserver.example/search/";

        if (isNeedWarpinfo) {
            Log.e("http", "warpInfo==" + new SeriesBookCartoonRequest.WarpInfo().toString());
            request.setWarp_info(new SeriesBookCartoonRequest.WarpInfo());
        }
        // isSettingMaxWidth applies to one request only. It caps the width at 800 and is cleared
        // here; when open8090 is 1, it also switches to the other search server with a fixed
        // timeout of 10.
        if (isSettingMaxWidth) {
            request.setMaxwidth(800);
            isSettingMaxWidth = false;
            if (ReadBookInIt.getReadBookOption().open8090 == 1) {
                timeout = 10;
                server = "https://op.bookserver.example/search/";
            }
        }

        Task.start()
                .addHeader("Expect", "")
                .addHeader("u_mode", ChannelUtil.getU_mode())
                .addHeader("u_id", Task.engine().getBandubaoDeviceId())
                .addHeader("u_token", Task.engine().getAccessToken())
                .post()
                .setPreOkTask(new Task.OnRreOK<SearchBookResult>() {
                    @Override
                    public SearchBookResult taskPreOk(String taskId, SearchBookResult entity) {
                        // The taskId is the chosen server address, so with the default server the
                        // account manager is never re-initialised; only the other server, combined
                        // with a check_token_result other than "1", triggers it. The entity is
                        // passed on unchanged either way.
                        if (!TextUtils.equals(taskId, "http://op.bookserver-alt.example/search/")
                                && !TextUtils.equals(taskId, "https://ai.bookserver.example/search/")
                                && !TextUtils.equals("1", entity.check_token_result)) {
                            Task.getAccountManagerV2().init(null);
                        }
                        return entity;
                    }
                })
                .from(request)
                .responseType(SearchBookResult.class)
                .taskId(server)
                .setHttpListener(handle)
                .fire(timeout);
    }

    /**
     * Set by other code to request a width cap on the next searchBookOnline call only.
     */
    public static boolean isSettingMaxWidth;

    public void autoCorrect(boolean isNeedWarpinfo, byte[] image, Context context, Task.OnHttp<AutoCorrectResult> handle) {
        // When offline, the listener gets taskFail with ERP_NONET at once and no request is made.
        if (NetTricks.use().isNetWork(context)) {
            Log.d(TAG, "check page ; isNetwork ...,will search img online ...");
            // Base64.DEFAULT splits the encoded output into lines.
            String imageBase64 = Base64.encodeToString(image, Base64.DEFAULT);
            Task.getContentManager().autoCorrect(isNeedWarpinfo, imageBase64, handle);
        } else {
            Log.e(TAG, "autoCorrect 没有网络.......");
            handle.taskFail("no network", ReadBookCode.ERP_NONET, "请连接网络");
        }
    }

    /**
     * Unlike searchBookOnline, this sends the current user id rather than the device id as u_id,
     * and it fires without a timeout argument.
     */
    public void autoCorrect(boolean isNeedWarpinfo, String image, Task.OnHttp<AutoCorrectResult> handle) {
        SeriesBookCartoonRequest request = new SeriesBookCartoonRequest();
        request.setImage(image);
        Task.start()
                .addHeader("Expect", "")
                .addHeader("u_mode", ChannelUtil.getU_mode())
                .addHeader("u_id", "" + Task.engine().getCurUserId())
                .addHeader("u_token", Task.engine().getAccessToken())
                .post()
                .from(request)
                .responseType(AutoCorrectResult.class)
                .taskId("https://ai.bookserver.example/search_all_direction/")
                .setHttpListener(handle)
                .fire();
    }

}
