/*
 * Shows an OpenCV camera preview and gives each frame's gray plane to ZXing on the camera callback
 * thread. It then moves to the UI thread with the first usable decoded text. The volatile
 * isScanned flag gates decoding across those two threads. It is set when a code is found and
 * cleared only when registration fails; a successful registration or a bookshelf scan finishes the
 * activity instead. lastCode holds the text most recently sent for registration.
 */
package com.belvarex.readCare.activity

import android.text.TextUtils
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.lannezo.robot.sdk.ReadBookInterface
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack
import com.lannezo.robot.sdk.phone.core.Task
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivityDefinedBinding
import com.belvarex.readCare.utils.ToastUtils
import org.opencv.android.CameraBridgeViewBase
import org.opencv.android.OpenCVLoader
import org.opencv.core.Mat

/**
 * Scans a code from the camera frames. With state 1 the text is a book name for the bookshelf,
 * otherwise it is an activation code that registers this device.
 */
class DefinedActivity : BaseActivity<ActivityDefinedBinding, BaseViewModel>(),
    CameraBridgeViewBase.CvCameraViewListener2 {
    /**
     * Read from the intent in initData; 0 when the extra is absent, which selects the registration
     * path.
     */
    private var state = 0
    private var isFlashOn = false
    /**
     * Written on the frame thread and the UI thread. While it is true, each frame skips decoding
     * and only returns the preview.
     */
    @Volatile
    private var isScanned = false
    /**
     * Set only on the registration path. The bookshelf path finishes the activity and leaves it
     * null.
     */
    @Volatile
    private var lastCode: String? = null
    /**
     * One reader serves every frame. It is reset in finally after each attempt, whether the decode
     * succeeded or threw.
     */
    private val reader = MultiFormatReader()

    override fun getLayoutId(): Int = R.layout.activity_defined

    override fun initView() {
        // The engine's isuseFrontCamera value picks the lens: 1 selects the front camera, and any
        // other value selects the back one.
        mDatabinding.beforeCamera.setCameraIndex(
            if (Task.engine().isuseFrontCamera == 1) CameraBridgeViewBase.CAMERA_ID_FRONT
            else CameraBridgeViewBase.CAMERA_ID_BACK
        )
        mDatabinding.beforeCamera.setCvCameraViewListener(this)
    }

    override fun initData() {
        state = intent.getIntExtra("state", 0)
    }

    override fun createObserver() {
    }

    override fun initClick() {
        mDatabinding.flushBtn.setOnClickListener {
            // Only the flag and the button icon change here.
            isFlashOn = !isFlashOn
            mDatabinding.flushBtn.setImageResource(if (isFlashOn) R.drawable.flashlight_on else R.drawable.flashlight_off)
        }
    }

    override fun onResume() {
        super.onResume()
        // The preview is enabled only if OpenCV's native library loads. If it does not, no frames
        // arrive and nothing is scanned.
        if (OpenCVLoader.initDebug()) {
            mDatabinding.beforeCamera.setCameraPermissionGranted()
            mDatabinding.beforeCamera.enableView()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with enableView in onResume, so frames stop arriving while the activity is not in
        // front.
        mDatabinding.beforeCamera.disableView()
    }

    override fun onCameraViewStarted(width: Int, height: Int) {
    }

    override fun onCameraViewStopped() {
    }

    override fun onCameraFrame(inputFrame: CameraBridgeViewBase.CvCameraViewFrame): Mat {
        // The color frame is always returned for display, whether or not a decode is tried.
        val rgba = inputFrame.rgba()
        if (!isScanned) {
            val gray = inputFrame.gray()
            val width = gray.cols()
            val height = gray.rows()
            // One byte per pixel. A 640x480 gray Mat fills 307200 bytes, which ZXing reads as an
            // uncropped luminance plane.
            val data = ByteArray(width * height)
            gray.get(0, 0, data)
            val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
            // A frame without a readable code throws ReaderException, which becomes null.
            val code = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            } catch (e: ReaderException) {
                null
            } finally {
                reader.reset()
            }
            // A code that was already refused is not sent again.
            if (!TextUtils.isEmpty(code) && code != lastCode) {
                // Set on this thread before posting, so the frames that follow stop decoding while
                // onScanned waits on the UI thread.
                isScanned = true
                // code!! holds because TextUtils.isEmpty returns true for null, and that case was
                // already excluded.
                runOnUiThread { onScanned(code!!) }
            }
        }
        return rgba
    }

    private fun onScanned(code: String) {
        // Book-name scans skip registration and lastCode and close the screen at once.
        if (state == 1) {
            BookShelfActivity.ceShiBookName = code
            finish()
            return
        }
        // Recorded before the call, so frames showing a refused code are ignored afterwards; a
        // different code still goes through.
        lastCode = code
        ReadBookInterface.register(code, object : RestigerInterfaceCallBack {
            override fun succes(json: String?) {
                runOnUiThread {
                    // The scanned text becomes the engine's deviceId only after the SDK reports
                    // success.
                    Task.engine().deviceId = code
                    finish()
                }
            }

            override fun fail(errCode: Int, meg: Any?) {
                runOnUiThread {
                    ToastUtils.show("激活失败：$meg")
                    // Cleared on the UI thread after the toast so decoding resumes. The same code
                    // stays blocked by lastCode.
                    isScanned = false
                }
            }
        })
    }
}
