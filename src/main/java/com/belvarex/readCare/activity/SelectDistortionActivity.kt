/*
 * Lists distortion parameter sets fetched by the view model and lets the user pick one. Results
 * from identifyParam refill the list the adapter reads, and requestFailed messages appear as
 * toasts. A pick marks exactly one entry as selected and saves it as JSON in the engine's
 * distortionParams.
 */
package com.belvarex.readCare.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.lannezo.robot.sdk.phone.core.Task
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks
import com.lannezo.robot.utils.Dooba2HandlerCfg
import com.belvarex.readCare.R
import com.belvarex.readCare.adapter.SelectDistortionAdapter
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.SelectDistortionViewModel
import com.belvarex.readCare.databinding.ActivitySelectDistortionBinding
import com.belvarex.readCare.utils.ToastUtils

class SelectDistortionActivity : BaseActivity<ActivitySelectDistortionBinding, SelectDistortionViewModel>(),
    SelectDistortionAdapter.OnItemClickCallBack {
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    private val distortionList = ArrayList<Dooba2HandlerCfg>()
    private val adapter = SelectDistortionAdapter(distortionList, this)

    override fun getLayoutId(): Int = R.layout.activity_select_distortion

    override fun initView() {
        mDatabinding.titleBar.titleText.text = "畸变参数选择"
        mDatabinding.selectDistortionRecyclerView.layoutManager = LinearLayoutManager(this)
        mDatabinding.selectDistortionRecyclerView.adapter = adapter
    }

    override fun initData() {
        // Starts the fetch; the result arrives through the identifyParam observer.
        mViewModel.identifyParam()
    }

    override fun createObserver() {
        mViewModel.identifyParam.observe(this) {
            distortionList.clear()
            // A null result empties the list instead of keeping old entries.
            distortionList.addAll(it ?: emptyList())
            adapter.notifyDataSetChanged()
        }
        mViewModel.requestFailed.observe(this) {
            ToastUtils.show(it)
        }
    }

    override fun initClick() {
        mDatabinding.titleBar.titleBack.setOnClickListener { finish() }
    }

    override fun onItemClick(position: Int) {
        // An out-of-range position returns without touching the selection or the engine.
        val cfg = distortionList.getOrNull(position) ?: return
        // Compares by identity, so only the tapped object is marked, even if another entry has
        // equal fields.
        distortionList.forEach { it.isSelect = it === cfg }
        Task.engine().distortionParams = JsonTricks.getSimpleString(cfg)
        // A full refresh, because every row's isSelect was just rewritten.
        adapter.notifyDataSetChanged()
    }
}
