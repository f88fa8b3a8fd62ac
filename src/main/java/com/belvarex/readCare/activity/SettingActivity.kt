/*
 * Builds a settings screen that shows the app version, the cache size under
 * CartoonBookManager.BASE_PATH and a camera toggle, and sends taps to web pages, activation
 * screens or distortion screens. Shared state lives in Task.engine(). There, deviceId decides
 * whether the camera config is fetched and which screen the activation and distortion taps open.
 * isuseFrontCamera picks the camera icon and the distortion parameters written back to
 * distortionParams. The view model's cameraConfigShow reveals the camera group, and disk work runs
 * on Dispatchers.IO inside lifecycleScope before switching to Dispatchers.Main to update the cache
 * label.
 */
package com.belvarex.readCare.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lannezo.robot.sdk.phone.business.CartoonBookManager
import com.lannezo.robot.sdk.phone.core.Task
import com.lannezo.robot.sdk.phone.core.utils.FileTricks
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks
import com.lannezo.robot.utils.Dooba2HandlerCfg
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.SettingViewModel
import com.belvarex.readCare.databinding.ActivitySettingBinding
import com.belvarex.readCare.dialog.ClearDataDialog
import com.belvarex.readCare.utils.AppUtils
import com.belvarex.readCare.utils.ToastUtils
import com.belvarex.readCare.utils.ViewLayoutUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Settings screen built on BaseActivity, which supplies mDatabinding and mViewModel for the
 * binding and view model types given here.
 */
class SettingActivity: BaseActivity<ActivitySettingBinding, SettingViewModel>() {
    override fun initView() {
        // Applies the shared margins from ViewLayoutUtils to the back button and to the scrolling
        // content.
        ViewLayoutUtils.setCommLeftMargen(mDatabinding.titleBack, this)
        ViewLayoutUtils.setCommMargen(mDatabinding.robotNested, this)
    }

    override fun initData() {
        //获取控制相机是前置还是后置
        if (!TextUtils.isEmpty(Task.engine().deviceId)) {
            // With an empty deviceId no config is requested, so cameraConfigShow is not driven
            // from here and the camera group keeps its layout visibility.
            mViewModel.getCameraConfig()
        }
        // Only the value 1 shows camera_before; 0 or any other value shows camera_back, matching
        // what the toggle below sets.
        if (Task.engine().isuseFrontCamera == 1) {
            mDatabinding.backCameraImage.setImageResource(R.drawable.camera_before)
        } else {
            mDatabinding.backCameraImage.setImageResource(R.drawable.camera_back)
        }
        //版本号
        mDatabinding.versionText.text = AppUtils.getAppVersionName(this)
        // Compute the cache size off the main thread, then show it
        lifecycleScope.launch(Dispatchers.IO) {
            // Total size of everything under BASE_PATH, turned into a display string by
            // FileTricks.
            val formetFileSize =
                FileTricks.FormetFileSize(FileTricks.getFileSize(CartoonBookManager.BASE_PATH))
            withContext(Dispatchers.Main) {
                mDatabinding.clearData.text = formetFileSize
            }
        }
    }

    override fun createObserver() {
        mViewModel.cameraConfigShow.observe(this) {
            // Only the string "1" changes visibility; other values leave the group as it is, and
            // nothing here ever hides it again.
            if (TextUtils.equals(it, "1")) {
                mDatabinding.cameraGroup.visibility = View.VISIBLE
            }
        }
    }

    override fun initClick() {
        mDatabinding.titleBack.setOnClickListener { finish() }
        // The image and the text of each row share the same target, so a tap on either opens the
        // same page in WebViewActivity.
        mDatabinding.companyImage.setOnClickListener {
            startActivity("https://www.company.example/new_14/39.html","公司介绍")
        }
        mDatabinding.companyHitText.setOnClickListener {
            startActivity("https://www.company.example/new_14/39.html","公司介绍")
        }
        mDatabinding.changjianwentiImage.setOnClickListener {
            startActivity("https://www.company.example/new_14/40.html","常见问题解答")
        }
        mDatabinding.changjianwentiText.setOnClickListener {
            startActivity("https://www.company.example/new_14/40.html","常见问题解答")
        }
        mDatabinding.serviceAgreementImage.setOnClickListener {
            startActivity(" https://www.company.example/new_14/36.html","服务协议")
        }
        mDatabinding.serviceAgreementText.setOnClickListener {
            startActivity(" https://www.company.example/new_14/36.html","服务协议")
        }
        mDatabinding.privacyAgreementImage.setOnClickListener {
            startActivity("https://www.company.example/new_14/37.html","隐私协议")
        }
        mDatabinding.privacyAgreementText.setOnClickListener {
            startActivity("https://www.company.example/new_14/37.html","隐私协议")
        }
        // Without a deviceId the tap goes to DefinedActivity, and with one it goes to
        // GenerateCodeActivity; the text row below repeats the same check.
        mDatabinding.activationCodeImage.setOnClickListener {
            if (TextUtils.isEmpty(Task.engine().deviceId)) {
                startActivity(Intent(this, DefinedActivity::class.java))
            }else{
                startActivity(Intent(this, GenerateCodeActivity::class.java))
            }
        }
        mDatabinding.activationCodeText.setOnClickListener {
            if (TextUtils.isEmpty(Task.engine().deviceId)) {
                startActivity(Intent(this, DefinedActivity::class.java))
            }else{
                startActivity(Intent(this, GenerateCodeActivity::class.java))
            }
        }
        mDatabinding.commonProblemImage.setOnClickListener {
            startActivity("https://www.company.example/new_14/40.html","常见问题解答")
        }
        mDatabinding.commonProblemText.setOnClickListener {
            startActivity("https://www.company.example/new_14/40.html","常见问题解答")
        }

        mDatabinding.selectDistortionImage.setOnClickListener {
            startSelectDistortionActivity()
        }
        mDatabinding.selectDistortionText.setOnClickListener {
            startSelectDistortionActivity()
        }
        // Toggle front/back camera and apply the matching distortion parameters
        mDatabinding.backCameraImage.setOnClickListener {
            // Reads the flag before flipping it, so one tap turns 1 into 0 and turns 0 or any
            // other value into 1.
            val useFrontCamera = Task.engine().isuseFrontCamera
            // A new config gets one of two fixed sets, four expandratio values and nine homomat
            // values, and no other field is set before it is serialized below.
            val dooba2HandlerCfg = Dooba2HandlerCfg()
            if (useFrontCamera == 1) {
                Task.engine().isuseFrontCamera = 0
                mDatabinding.backCameraImage.setImageResource(R.drawable.camera_back)
                dooba2HandlerCfg.expandratio = "0.05,-0.05,-0.48,-0.15"
                dooba2HandlerCfg.homomat =
                    "0.27497748689060547,-0.24733065639679308,123.20817286026245,-0.008594555084113938,0.23182545790383619,39.69016713218744,-1.892131364595548e-05,-0.0013287963513262458,1.093859259311626"
            } else {
                Task.engine().isuseFrontCamera = 1
                mDatabinding.backCameraImage.setImageResource(R.drawable.camera_before)
                dooba2HandlerCfg.expandratio = "0.1,-0.1,0.35,0.6"
                dooba2HandlerCfg.homomat =
                    "0.5642657062585769,-0.36676832676209997,213.05766083882554,0.007618921067075421,0.43163093799669733,60.98805319288018,1.3047519192182852e-05,-0.0009371755770123669,0.9925346196576837"
            }
            // Serialized with JsonTricks and stored on the engine on every toggle, replacing
            // whatever distortionParams held before.
            Task.engine().distortionParams = JsonTricks.getSimpleString(dooba2HandlerCfg)
        }
        // Deletion starts only after the user confirms with tv_dialog_ok; any other id reported by
        // the dialog falls through the when and does nothing.
        mDatabinding.clearData.setOnClickListener {
            ClearDataDialog(this,"“删除缓存后，以往资源需要联网重新下载，请谨慎操作。”").setOnClickListener { v ->
                when (v.id) {
                    R.id.tv_dialog_ok -> {
                        lifecycleScope.launch(Dispatchers.IO) {
                            FileTricks.deleteDir(File(CartoonBookManager.BASE_PATH))
                            // The size is measured again after deleteDir, so the label shows what
                            // actually remains rather than an assumed zero.
                            val formetFileSize =
                                FileTricks.FormetFileSize(FileTricks.getFileSize(CartoonBookManager.BASE_PATH))
                            withContext(Dispatchers.Main) {
                                mDatabinding.clearData.text = formetFileSize
                            }
                        }
                    }
                }
            }.show()
        }
        // Same confirm-then-delete flow as clearData, and the result is written to clearData
        // because that view carries the size label.
        mDatabinding.clearDataText.setOnClickListener {
            ClearDataDialog(this,"“删除缓存后，以往资源需要联网重新下载，请谨慎操作。”").setOnClickListener { v ->
                when (v.id) {
                    R.id.tv_dialog_ok -> {
                        lifecycleScope.launch(Dispatchers.IO) {
                            FileTricks.deleteDir(File(CartoonBookManager.BASE_PATH))
                            val formetFileSize =
                                FileTricks.FormetFileSize(FileTricks.getFileSize(CartoonBookManager.BASE_PATH))
                            withContext(Dispatchers.Main) {
                                mDatabinding.clearData.text = formetFileSize
                            }
                        }
                    }
                }
            }.show()
        }
    }

    /**
     * Gates the distortion screen. No deviceId sends the user to DefinedActivity, and
     * isuseFrontCamera of 0 only shows a toast. Any other value opens SelectDistortionActivity.
     */
    private fun startSelectDistortionActivity() {
        if (TextUtils.isEmpty(Task.engine().deviceId)) {
            startActivity(Intent(this, DefinedActivity::class.java))
        } else {
            if (Task.engine().isuseFrontCamera == 0) {
                ToastUtils.show("后置相机不能切换参数")
            }else{
                startActivity(Intent(this, SelectDistortionActivity::class.java))
            }
        }
    }

    /**
     * Overload that takes strings instead of an Intent and passes them as the webUrl and title
     * extras of a WebViewActivity intent.
     */
    private fun startActivity(webUrl: String, title: String) {
           val intent =  Intent(this, WebViewActivity::class.java)
            intent.putExtra("webUrl", webUrl)
            intent.putExtra("title", title)
            startActivity(intent)
    }

    /**
     * Layout resource backing this screen's binding.
     */
    override fun getLayoutId(): Int = R.layout.activity_setting

}
