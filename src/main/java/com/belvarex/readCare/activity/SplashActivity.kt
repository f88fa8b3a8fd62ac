/*
 * Entry screen. On the first launch it shows the agreement dialog; on later launches it goes
 * straight to MainActivity. Accepting saves the flag through MmkvManager before moving on. Any
 * other dialog button finishes the activity without saving, so the dialog appears again on the
 * next launch.
 */
package com.belvarex.readCare.activity

import android.content.Intent
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivitySplashBinding
import com.belvarex.readCare.dialog.AgreementDialog
import com.belvarex.readCare.mmkv.MmkvManager

class SplashActivity : BaseActivity<ActivitySplashBinding, BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initView() {
    }

    override fun initData() {
        // 首次进入需同意协议，之后直接进入首页
        if (MmkvManager.getFirstSplash()) {
            AgreementDialog(this, "https://www.company.example/new_14/37.html")
                .setOnClickListener {
                    // Any click whose view is not the OK button counts as declining.
                    if (it.id == R.id.tv_dialog_ok) {
                        // Saved before navigating, so a later launch skips the dialog.
                        MmkvManager.setFirstSplash()
                        startMainActivity()
                    } else {
                        finish()
                    }
                }
                .show()
        } else {
            startMainActivity()
        }
    }

    override fun initClick() {
    }

    override fun createObserver() {
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }
}
