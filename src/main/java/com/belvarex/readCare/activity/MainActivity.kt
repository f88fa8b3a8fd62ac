/*
 * Home screen with three entries: the bookshelf, settings, and reading without a chosen book. Each
 * entry opens its activity directly; only the reading entry changes SDK state first.
 */
package com.belvarex.readCare.activity

import android.content.Intent
import com.lannezo.robot.sdk.ReadBookInIt
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivityMainBinding

class MainActivity : BaseActivity<ActivityMainBinding, BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {
        mDatabinding.tvBookShelf.setOnClickListener {
            startActivity(Intent(this, BookShelfActivity::class.java))
        }
        mDatabinding.tvSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        mDatabinding.tvReadBook.setOnClickListener {
            // 不指定书名，由识别封面决定读哪本书
            ReadBookInIt.getReadBookOption().bookName = ""
            startActivity(Intent(this, ReadBookActivity::class.java))
        }
    }

    override fun createObserver() {
    }
}
