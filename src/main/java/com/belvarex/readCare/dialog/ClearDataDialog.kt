/*
 * Shows a confirm/cancel dialog whose body is the content text given at construction. The button
 * labels from setBtName and the content are written into the views once in onCreate, so both must
 * be set before the first show(). The listener is read on each click after the dialog is
 * dismissed, and it receives the pressed button.
 */
package com.belvarex.readCare.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import com.belvarex.readCare.R

class ClearDataDialog(context: Context, var content: String) : Dialog(context, R.style.commont_dialog) {
    private var btnName: String? = null
    private var no: String? = null
    private var mClickListener: View.OnClickListener? = null
    lateinit var confirm: TextView
    lateinit var cancel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.clear_data_dialog)
        initView()
    }

    /**
     * 初始化视图
     */
    private fun initView() {

        // Outside taps are ignored, while the back key closes the dialog without reaching the
        // listener.
        this.setCanceledOnTouchOutside(false)
        setCancelable(true)

        confirm = findViewById(R.id.tv_dialog_ok)
        cancel = findViewById(R.id.tv_dialog_no)
        btnName?.let { confirm.text = it }
        no?.let { cancel.text = it }

        val tvSprintContent = findViewById<TextView>(R.id.tv_sprint_content)
        // Changing content after the first show does not update this text.
        tvSprintContent.text = content

        confirm.setOnClickListener {
            dismiss()
            mClickListener?.onClick(confirm)
        }
        cancel.setOnClickListener {
            dismiss()
            mClickListener?.onClick(cancel)
        }
    }

    /**
     * 设置按钮名字
     */
    fun setBtName(yes: String, no: String): ClearDataDialog {
        this.btnName = yes
        this.no = no
        return this
    }

    /**
     * 设置按钮监听
     */
    fun setOnClickListener(onClick: View.OnClickListener?): ClearDataDialog {
        mClickListener = onClick
        return this
    }
}
