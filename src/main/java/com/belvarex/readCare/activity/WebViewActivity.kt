/*
 * Shows a web page in a full-screen WebView whose address and heading come from the "webUrl" and
 * "title" Intent extras, and can optionally act as a step before the reading screen. BaseActivity
 * calls initView before initData, so the settings and clients set up in initWebView are in place
 * before loadUrl runs. The "isReadBook" extra is stored in a field and shared by initData and the
 * click handlers. When it is true, the right-hand text becomes a button that opens
 * ReadBookActivity and closes this page.
 */
package com.belvarex.readCare.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elvishew.xlog.XLog
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivityWebViewBinding

class WebViewActivity : BaseActivity<ActivityWebViewBinding, BaseViewModel>() {
    /**
     * Set once in initData from the "isReadBook" extra, which defaults to false when it is
     * missing, and read again when the right-hand text is clicked.
     */
    var isReadBook:Boolean=false;
    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initView() {
        initWebView()
    }

    override fun createObserver() {

    }

    override fun initData() {
        var webUrl = intent.getStringExtra("webUrl")
        var title = intent.getStringExtra("title")
        isReadBook=intent.getBooleanExtra("isReadBook",false)
        if (isReadBook){
            mDatabinding.rightText.setText("下一步")
        }
        // TextUtils.isEmpty is true for both null and "", so the !! below is reached only with a
        // non-empty address; with no URL the WebView stays blank.
        if (!TextUtils.isEmpty(webUrl)) {
            mDatabinding.webView.loadUrl(webUrl!!)
        }
        if (!TextUtils.isEmpty(title)) {
            mDatabinding.titleText.setText(title)
        }
    }

    override fun initClick() {
        mDatabinding.titleBack.setOnClickListener {
            finish()
        }
        // Without the isReadBook flag this click does nothing. With it, finish() removes this page
        // from the back stack, so Back from ReadBookActivity does not return here.
        mDatabinding.rightText.setOnClickListener {
            if (isReadBook){
                startActivity(Intent(this,ReadBookActivity::class.java))
                finish()
            }
        }

    }

    private fun initWebView() {
        val ws: WebSettings = mDatabinding.webView.getSettings()
        ws.javaScriptEnabled = true
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden by the next two
        // settings.
        ws.setSupportZoom(true)
        ws.builtInZoomControls = false
        ws.displayZoomControls = false
        //自动播放
        ws.mediaPlaybackRequiresUserGesture = false
        mDatabinding.webView.setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?,
            ) {
                // The default WebViewClient handling cancels the load on an SSL error, so this
                // override only adds logging on top of it.
                super.onReceivedSslError(view, handler, error)
                XLog.i("onReceivedSslError")
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?,
            ) {
                super.onPageStarted(view, url, favicon)
                XLog.i("onPageStarted")
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                XLog.i("shouldOverrideUrlLoading  request?.url.toString()==" + request?.url)
                // The default returns false, so the WebView follows links itself rather than
                // handing them to another app.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                XLog.i("onReceivedError")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                XLog.i("onPageFinished")
                // The progress bar is only ever hidden here and never shown again, so later
                // navigations within the page show no indicator.
                mDatabinding.progressBar.setVisibility(View.GONE)
            }
        })
        mDatabinding.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                XLog.i("onProgressChanged   view?.url==" + view?.url)
                super.onProgressChanged(view, newProgress)

            }
        })
        mDatabinding.webView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
