/*
 * Fills the detail screen from the bookName and fengmianUrl intent extras and loads the cover with
 * Glide, with a placeholder drawable while it loads. The read button hands the book over through a
 * static field rather than an activity result.
 */
package com.belvarex.readCare.activity

import com.bumptech.glide.Glide
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivityBookShelfDetailBinding

/**
 * "开始阅读" hands the book name to BookShelfActivity, whose onResume starts reading it.
 */
class BookShelfDetailActivity : BaseActivity<ActivityBookShelfDetailBinding, BaseViewModel>() {
    /**
     * A missing extra becomes the empty string, and that empty name is what the read button hands
     * over.
     */
    private var bookName = ""

    override fun getLayoutId(): Int = R.layout.activity_book_shelf_detail

    override fun initView() {
        mDatabinding.titleBar.titleText.text = "图书详情"
    }

    override fun initData() {
        bookName = intent.getStringExtra("bookName") ?: ""
        mDatabinding.bookName.text = bookName
        Glide.with(this)
            .load(intent.getStringExtra("fengmianUrl"))
            .placeholder(R.drawable.bg_cartoon_real_demo)
            .into(mDatabinding.bookFengmian)
    }

    override fun initClick() {
        mDatabinding.titleBar.titleBack.setOnClickListener {
            finish()
        }
        mDatabinding.readBook.setOnClickListener {
            // A static field outlives this activity after it finishes, so BookShelfActivity can
            // read it once it is back in front.
            BookShelfActivity.ceShiBookName = bookName
            finish()
        }
    }

    override fun createObserver() {
    }
}
