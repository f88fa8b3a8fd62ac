/*
 * Initializes XLog and the reading SDK when the application process starts, then installs one
 * shared ReadBookOption. Configuring at this point means the options are already set before any
 * activity calls ReadBookInterface.startRead.
 */
package com.lannezo.robot.sdk.phone.ui;

import android.app.Application;

import com.elvishew.xlog.XLog;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.ReadBookOption;

public class LannezoApplication extends Application {
    private static final String TAG = "LannezoApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        XLog.init();
        ReadBookInterface.init(this, "YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_APP_SECRET");
        // The option builder is chained and passed whole to setReadBookOption, after init has
        // received the application context and credentials.
        ReadBookOption option = new ReadBookOption()
                .setCameraType(1)//前后置摄像头切换
                .setContentScore(10)//设置目录分数
                .setCoverScore(10)// 封面分数
                .setAppbackgroundisStop(false)//读书后台时是否停止
                .setShowSimilarDialog(true);//是否显示相似度弹窗
        ReadBookInterface.setReadBookOption(option);
    }
}
