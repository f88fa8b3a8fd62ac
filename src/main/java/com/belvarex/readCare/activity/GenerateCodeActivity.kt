/*
 * Shows the engine's deviceId as text and, when it is not empty, as a 400 by 400 QR code drawn
 * with ZXing. The copy button puts the displayed text on the clipboard.
 */
package com.belvarex.readCare.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lannezo.robot.sdk.phone.core.Task
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivityGenerateBinding
import com.belvarex.readCare.utils.ToastUtils

class GenerateCodeActivity : BaseActivity<ActivityGenerateBinding, BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_generate

    override fun initView() {
        mDatabinding.titleBar.titleText.text = "设备码"
    }

    override fun initData() {
        val deviceId = Task.engine().deviceId
        mDatabinding.deviceId.text = deviceId
        // An empty or null id leaves the image unset, since ZXing's QRCodeWriter rejects empty
        // content.
        if (!TextUtils.isEmpty(deviceId)) {
            mDatabinding.barcodeImage.setImageBitmap(createQRCode(deviceId, 400))
        }
    }

    override fun createObserver() {
    }

    override fun initClick() {
        mDatabinding.titleBar.titleBack.setOnClickListener { finish() }
        mDatabinding.copyDeviceId.setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the TextView's current text instead of asking the engine again, so the
            // clipboard matches what is shown.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("deviceId", mDatabinding.deviceId.text))
            ToastUtils.show("复制成功")
        }
    }

    private fun createQRCode(content: String, size: Int): Bitmap {
        // Width and height are both size, so the matrix is read as a square of size cells per
        // side.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        // Fills row by row: index it is x = it % size, y = it / size, so with size 400 index 401
        // is pixel (1, 1). Set modules become black and all others white.
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
