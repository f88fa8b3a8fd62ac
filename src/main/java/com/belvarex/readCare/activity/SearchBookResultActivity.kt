/*
 * A titled results screen that loads no data and registers no observers. Its only action is the
 * back button, which closes it.
 */
package com.belvarex.readCare.activity

import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivitySearchBookResultBinding

class SearchBookResultActivity : BaseActivity<ActivitySearchBookResultBinding, BaseViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_search_book_result

    override fun initView() {
        mDatabinding.titleBar.titleText.text = "搜索结果"
    }

    override fun initData() {
    }

    override fun initClick() {
        mDatabinding.titleBar.titleBack.setOnClickListener {
            finish()
        }
    }

    override fun createObserver() {
    }
}
