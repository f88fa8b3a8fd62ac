package com.belvarex.readCare.activity

import android.view.View
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivitySearchBookResultBinding
import com.belvarex.readCare.utils.ViewColorUtils

class SearchBookResultActivity : BaseActivity<ActivitySearchBookResultBinding, BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_search_book_result

    override fun initView() {
        findViewById<View>(R.id.title_back)!!.visibility = View.VISIBLE
        mDatabinding.titleBar.titleText.setTextColor(ViewColorUtils.getColor(R.color.white))
        mDatabinding.titleBar.titleText.text = "搜索结果"
    }

    override fun initData() {
    }

    override fun initClick() {
        findViewById<View>(R.id.title_back)!!.setOnClickListener {
            finish()
        }
    }

    override fun createObserver() {
    }
}
