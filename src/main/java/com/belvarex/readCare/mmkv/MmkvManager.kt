/*
 * Keeps two one-way flags in the default MMKV store. Each flag reads as true until its setter
 * writes false, and clearAllData returns both to that true default.
 */
package com.belvarex.readCare.mmkv

import com.tencent.mmkv.MMKV

object MmkvManager {

    //首次进入页面
    private const val FIRST_SPLASH = "FIRST_SPLASH"

    //设置打开相机
    private const val SETTING_CAMERA = "setting_camera"

    /**
     * 获取MMKV实例
     */
    val mmkv by lazy {
        MMKV.defaultMMKV()
    }

    //标记已不是首次进入
    fun setFirstSplash() {
        mmkv.encode(FIRST_SPLASH, false)
    }

    //获取是否首次进入
    fun getFirstSplash(): Boolean = mmkv.decodeBool(FIRST_SPLASH, true)

    //设置打开相机
    fun setSettingCamera() {
        mmkv.encode(SETTING_CAMERA, false)
    }

    //获取是否打开相机
    fun getSettingCamera(): Boolean = mmkv.decodeBool(SETTING_CAMERA, true)

    //清空全部数据
    fun clearAllData() {
        mmkv.clearAll()
    }
}
