/*
 * Shows a dialog whose body is a WebView loading the given url, with confirm and cancel buttons
 * underneath. The chaining setters only store button labels and a click listener. The labels are
 * copied into the views only in onCreate, which runs on the first show(), so setBtName must be
 * called before that. Any navigation the page attempts is handed to WebViewActivity, so the dialog
 * keeps showing the first page. Either button dismisses the dialog and then passes the clicked
 * view to the one shared listener.
 */
package com.belvarex.readCare.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.elvishew.xlog.XLog
import com.belvarex.readCare.R
import com.belvarex.readCare.activity.WebViewActivity

class AgreementDialog(context: Context, var url: String) : Dialog(context, R.style.commont_dialog) {
    private var btnName: String? = null
    private var no: String? = null
    private var mClickListener: View.OnClickListener? = null
    lateinit var webView: WebView
    lateinit var confirm: TextView
    lateinit var cancel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.widget_sprint_user_dialog)
        initWebView()
    }

    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        // Taps outside the dialog do nothing, but the back key still closes it, and that path
        // dismisses without calling the click listener.
        this.setCanceledOnTouchOutside(false)
        setCancelable(true)

        webView = findViewById(R.id.webView)
        confirm = findViewById(R.id.tv_dialog_ok)
        cancel = findViewById(R.id.tv_dialog_no)
        // A null label keeps whatever text the layout defines for that button.
        btnName?.let { confirm.text = it }
        no?.let { cancel.text = it }

        //设置WebView属性，能够执行Javascript脚本
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)//是否可以缩放
        settings.builtInZoomControls = false//是否使用内置缩放
        settings.displayZoomControls = false
        settings.mediaPlaybackRequiresUserGesture = false

        // 拦截网页内的跳转，改由WebViewActivity打开
        webView.webViewClient = object : WebViewClient() {
            // Each link the page follows starts a new WebViewActivity with the target in the
            // webUrl extra, and returning true stops this WebView from loading it itself.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                //返回true，说明自己根据url做新的跳转，不交给webView处理

                XLog.i("shouldOverrideUrlLoading  request?.url.toString()==${request?.url}")
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("webUrl", request?.url.toString())
                context.startActivity(intent)
                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                XLog.i("onReceivedSslError")
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                //当加载网页的某个资源发生错误时回调,比如图片，css文件等
                XLog.i("onReceivedError")
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                //每一次网页加载开始都会回调
                XLog.i("onPageStarted")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //每一次网页加载结束都会回调
                XLog.i("onPageFinished")
            }
        }

        // 记录网页加载进度
        webView.webChromeClient = object : WebChromeClient(){

            // Only logs the current url on each progress step; the progress value is just passed
            // on to the base class.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                XLog.i("onProgressChanged   view?.url==${view?.url}")
                super.onProgressChanged(view, newProgress)
            }
        }

        //加载Url地址
        webView.loadUrl(url)

        // The listener runs after dismiss() has been called, and it can tell the buttons apart by
        // comparing the view it receives with confirm or cancel.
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
    fun setBtName(yes: String, no: String): AgreementDialog {
        // Only stores the labels, which are applied in onCreate, so calling this on a dialog that
        // has already been shown leaves the buttons unchanged.
        this.btnName = yes
        this.no = no
        return this
    }

    /**
     * 设置按钮监听
     */
    fun setOnClickListener(onClick: View.OnClickListener?): AgreementDialog {
        // The listener is read at click time, so it may be set or replaced any time before a
        // button is pressed; with null, the buttons only dismiss the dialog.
        mClickListener = onClick
        return this
    }

}
