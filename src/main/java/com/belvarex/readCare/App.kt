/*
 * Runs once when the process starts. It fills the static instance, sets up MMKV storage and
 * logging, then initializes ReadBookInterface and hands it the reading options.
 */
package com.belvarex.readCare

import android.app.Application
import com.belvarex.readCare.utils.LogUtils
import com.lannezo.robot.sdk.ReadBookInterface
import com.lannezo.robot.sdk.ReadBookOption
import com.tencent.mmkv.MMKV

class App : Application() {
    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading App.instance before this line throws;
        // Application.onCreate runs before any activity is created.
        instance = this
        MMKV.initialize(this)
        LogUtils.initXLog()
        ReadBookInterface.init(this, "YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_APP_SECRET")
        val option = ReadBookOption()
            .setCameraType(1)//前后置摄像头切换
            .setContentScore(10)//设置目录分数
            .setCoverScore(10)// 封面分数
            .setAppbackgroundisStop(false)//读书后台时是否停止
            .setShowSimilarDialog(true)//是否显示相似度弹窗
        // The chained setters only build the option object; the SDK receives none of these values
        // until this call, which comes after init.
        ReadBookInterface.setReadBookOption(option)
    }
}
