/*
 * Runs a read-aloud session screen. On creation it sets up the views and registers
 * download-progress, status and error callbacks with ReadBookInterface. It may delete an upload
 * folder on an IO coroutine, then starts reading with the recognised book name. Status callbacks
 * switch the layout between a cover-search state and a playing state with a rotating cover, or
 * open a dialog for picking among similar books. A main-thread handler uses two codes: code 1 ends
 * the double-tap window after 500 ms, and code 2 re-shows the off-screen overlay five seconds
 * after the last action.
 */
package com.belvarex.readCare.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.app.Activity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elvishew.xlog.XLog
import com.lannezo.robot.sdk.ReadBookCode
import com.lannezo.robot.sdk.ReadBookInIt
import com.lannezo.robot.sdk.ReadBookInterface
import com.lannezo.robot.sdk.ReadBookOption
import com.lannezo.robot.sdk.interfac.ReadBookErrCallBack
import com.lannezo.robot.sdk.interfac.ReadBookStatuCallBack
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo
import com.lannezo.robot.sdk.phone.core.Task
import com.lannezo.robot.sdk.phone.core.utils.Util
import com.lannezo.robot.sdk.phone.ui.alarm.Ring
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter
import com.lannezo.robot.utils.Log
import com.belvarex.readCare.R
import com.belvarex.readCare.base.activity.BaseActivity
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.databinding.ActivityReadBookBinding
import com.belvarex.readCare.dialog.BookListDialog
import com.belvarex.readCare.utils.ViewColorUtils
import com.belvarex.readCare.utils.ViewLayoutUtils
import com.belvarex.readCare.view.VerticalSeekBar
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadBookActivity : BaseActivity<ActivityReadBookBinding, BaseViewModel>() {
    /**
     * Created on the first call to start() and reused after that; it is cancelled whenever the
     * layout returns to the cover-search state.
     */
    var rotateAnimator: ObjectAnimator? = null
    val TAG="ReadBookActivity"
    /**
     * Passed to ReadBookInterface.startRead; it stays empty unless the ReadBookInIt option holds a
     * non-empty book name.
     */
    var shibieBookName=""

    var clickCount=0        //点击次数
    /**
     * The handler is bound to the main looper, so both message codes change views on the UI
     * thread. onDestroy clears every pending message, so a delayed code 2 cannot reach the views
     * after the activity is gone.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 处理消息的逻辑
            if (msg.what == 1) {
                clickCount=0
            }else if (msg.what == 2) {
                mDatabinding.offScreenGroup.visibility=View.VISIBLE
            }
        }
    }
    /**
     * Holds the similar-cover candidates. It is cleared before each new list arrives and handed by
     * reference to BookListDialog.
     */
    var mImageInfoList: MutableList<ImageFengmianInfo.FengmianInfo> = mutableListOf()

    override fun createObserver() {
    }

    override fun initClick() {
        // Restarts the five-second overlay timer, returns to the cover-search layout and asks the
        // SDK to swap to another book.
        mDatabinding.switchBook.setOnClickListener {
            handler.removeMessages(2)
            handler.sendEmptyMessageDelayed(2,5000)
            setViewVisibility(false)
            ReadBookInterface.bookSwapping()
        }
        // Only restarts the overlay timer and replays the current page; the layout is left as it
        // is.
        mDatabinding.rePlay.setOnClickListener {
            handler.removeMessages(2)
            handler.sendEmptyMessageDelayed(2,5000)
            ReadBookInterface.rePlayCurPage()
        }
        mDatabinding.readBack.setOnClickListener {
            finshActivity()
        }

        // Each left-side hit area turns to the previous page and each right-side one to the next.
        // Duplicate hit areas exist so paging also works while the off-screen overlay is shown.
        mDatabinding.leftCenterImage.setOnClickListener {
            TaskCenter.use().lastPage()
        }
        mDatabinding.leftOffScreenCenterHit.setOnClickListener {
            TaskCenter.use().lastPage()
        }
        mDatabinding.leftOffScreenCenterHit2.setOnClickListener {
            TaskCenter.use().lastPage()
        }
        mDatabinding.rightCenterImage.setOnClickListener {
            TaskCenter.use().nextPage()
        }
        mDatabinding.rightOffScreenCenterHit.setOnClickListener {
            TaskCenter.use().nextPage()
        }
        mDatabinding.rightOffScreenCenterHit2.setOnClickListener {
            TaskCenter.use().nextPage()
        }

        // Detects a double tap. The first tap schedules code 1 to reset the counter at 500 ms, and
        // a second tap before then cancels that reset, hides the overlay and restarts the
        // five-second timer. For taps at 0 and 300 ms the count reaches 2 and the overlay hides.
        // For taps at 0 and 600 ms the counter was reset at 500, so the second tap counts as 1
        // again.
        mDatabinding.offScreen.setOnClickListener {
            clickCount++

            XLog.i("clickCount==$clickCount")
            if (clickCount==1){
                handler.sendEmptyMessageDelayed(1,500)      //500毫秒内再次点击算双击
            }
            if (clickCount==2){
                clickCount=0
                handler.removeMessages(1)
                mDatabinding.offScreenGroup.visibility=View.GONE
                handler.removeMessages(2)
                handler.sendEmptyMessageDelayed(2,5000)
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_read_book


    override fun initView() {

        // Keeps the screen awake for the whole session; onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ViewColorUtils.setShape180(mDatabinding.findCoverHit, ViewColorUtils.getColor(R.color.color_004ca4))
        ViewColorUtils.setShapeSolid(mDatabinding.bookContentLinear,ViewColorUtils.getColor(R.color.white),ViewLayoutUtils.getDimensionDp(R.dimen.dp_10))
        mDatabinding.readCircle.alpha=0.5f
        // Starts in the cover-search layout until a status callback reports an identified book.
        setViewVisibility(false)

        //语速控制
        mDatabinding.verticalSeekBar.maxProgress=100
        // A start value of 50 falls in the 41–59 band, which maps to the default speed of 1.0.
        mDatabinding.verticalSeekBar.progress=50
        mDatabinding.verticalSeekBar.unSelectColor=ViewColorUtils.getColor(R.color.white)
        mDatabinding.verticalSeekBar.setSelectColor(ViewColorUtils.getColor(R.color.color_45a2ef))
        mDatabinding.verticalSeekBar.setmInnerProgressWidthPx(ViewLayoutUtils.getDimensionDp(R.dimen.dp_10))
        mDatabinding.verticalSeekBar.setThumbSizePx(ViewLayoutUtils.getDimensionDp(R.dimen.dp_25),ViewLayoutUtils.getDimensionDp(R.dimen.dp_15))
        mDatabinding.verticalSeekBar.setOnSlideChangeListener(object :VerticalSeekBar.SlideChangeListener{
            override fun onStart(slideView: VerticalSeekBar, progress: Int) {}
            override fun onProgress(slideView: VerticalSeekBar, progress: Int) {}

            // Maps the final slider position to a speed: 0–24 gives 0.5, 25–40 gives 0.8, 41–59
            // gives 1.0, 60–75 gives 1.5, and above 75 gives 2.0. The bands do not overlap, so the
            // second if-block only changes speed when the first left it at 1.0. For example, 30
            // gives 0.8 and 80 gives 2.0.
            override fun onStop(slideView: VerticalSeekBar, progress: Int) {
                val oldSpeed = ReadBookInterface.getMediaPlaySpeed()
                XLog.i("progress==$progress")
                //区间60-75 speed设置为1.5   大于75算2倍
                var speed = 1.0f
                if (progress in 60..75){
                    speed = 1.5f
                }else if (progress>75){
                    speed = 2.0f
                }

                //区间 25-40算0.8  0-24算0.5
                if (progress in 25..40){
                    speed = 0.8f
                }else if (progress<=24){
                    speed = 0.5f
                }

                // The SDK is only called when the band changes, so several releases within one
                // band set the speed once. The label shows the new speed whatever
                // setMediaPlaySpeed returns.
                if (oldSpeed!=speed){
                    val success =  ReadBookInterface.setMediaPlaySpeed(speed)
                    mDatabinding.speed.text="语速调节${speed}倍"
                    XLog.i("oldSpeed==$oldSpeed     speed==$speed   success==$success")
                }
            }

        })

        // Progress is scaled by 3.6, so 50 becomes 180 and 100 becomes 360. The bar is shown on
        // the first update and hidden again once progress reaches 100 or more.
        ReadBookInterface.setDownLoadProgressCallBack { progress, url ->
            mDatabinding.progressBar.progress = (progress*3.6).toInt()
            if (mDatabinding.progressBar.visibility==View.GONE){
                mDatabinding.progressBar.visibility = View.VISIBLE
            }
            if (progress>=100){
                mDatabinding.progressBar.visibility = View.GONE
            }

            Log.e(TAG,"下载进度==$progress")
        }

        ReadBookInterface.setReadBookStatus(object : ReadBookStatuCallBack {
            override fun readBookStuta(statu: Int) {
                Log.e(TAG,"statu==$statu")
                 // Once a cover timeout has been latched, status updates are ignored, so a later
                 // exit status does not run finshActivity a second time.
                 if (readBookErrCode==ReadBookCode.ERP_COVER_TIMEOUT) return
                if (statu==ReadBookCode.ERP_READ_EXIT){
                    finshActivity()
                }
                Log.e(TAG,"读书状态==$statu")
            }

            // A book was identified, so this loads its cover, switches to the playing layout,
            // hides the overlay now and schedules it to reappear in five seconds. Author and title
            // are only overwritten when non-empty, so earlier text stays otherwise.
            override fun readBookStuta(
                statu: Int,
                author: String?,
                bookName: String?,
                url: String?,
                bookId: Int
            ) {
                Log.e(TAG,"读书状态$statu    书名$bookName  封面url==$url  书本id=$bookId    author==$author")
                setCover(url, mDatabinding.readCover)
                setViewVisibility(true)
                handler.removeMessages(2)
                handler.sendEmptyMessageDelayed(2,5000)
                mDatabinding.offScreenGroup.visibility=View.GONE

                if (!TextUtils.isEmpty(author)){
                    mDatabinding.author.text="作者："+author
                }
                if (!TextUtils.isEmpty(bookName)){
                    mDatabinding.bookName.text="《${bookName}》"
                }

            }

            // Plays the selection prompt, replaces the candidate list and opens the selection
            // dialog through setListData.
            override fun readBookStuta(statu: Int, fengmianInfos: List<ImageFengmianInfo.FengmianInfo>?) {
                RingManager.getInstance().playRing(Ring.L_READ_SELECT_SIMILARS)
                mImageInfoList.clear()
                setListData(fengmianInfos)
                Log.e(TAG,"读书状态$statu    书名+url==$fengmianInfos")
            }

            override fun readBookStuta(
                statu: Int,
                page: Int,
                totalPage: Int,
                videoUrl: String?,
                picUrl: String?
            ) {
                Log.e(TAG,"读书状态$statu  页码$page    总页数$totalPage")
            }
        })
        ReadBookInterface.setErrCallBack(object : ReadBookErrCallBack {
            override fun readBookErr(code: Int) {
                Log.e(TAG,"错误码==$code")
                // After a cover timeout is latched, every further error is ignored.
                if (readBookErrCode==ReadBookCode.ERP_COVER_TIMEOUT) return
                when (code) {
                    // Latches the timeout code. If the engine flag is false, the issue dialog is
                    // shown and reading stops without closing the activity; the dialog's dismiss
                    // listener then calls finshActivity. If the flag is true, the activity closes
                    // at once.
                    ReadBookCode.ERP_COVER_TIMEOUT -> {
                        readBookErrCode=code
                        if (!Task.engine().getShowCommondialog()){
                            commonIssueDialog(this@ReadBookActivity)
                            finshActivity(false)
                        }else{
                            finshActivity()
                        }



                    }
                    // Code 1402 only shows a toast and keeps the session running; any other code
                    // ends it.
                    1402-> {
                        ToastUtils.showShort("授权失败，请重试")
                    }
                    else -> {
                        finshActivity()
                    }
                }
            }

            // This overload never ends the session; it only shows either the authorisation message
            // or the supplied errMsg.
            override fun readBookErr(code: Int, errMsg: String) {
                Log.e(TAG,"错误码==$code$errMsg")
                if (code==1402){
                    ToastUtils.showShort("授权失败，请重试")
                }else{
                    ToastUtils.showShort(errMsg)
                }
            }
        })
        var optionBookName=ReadBookInIt.getReadBookOption().bookName
        if (!TextUtils.isEmpty(optionBookName)){
            shibieBookName=optionBookName
        }
        BookShelfActivity.ceShiBookName=""
        // When the upload folder path exists, it is deleted on the IO dispatcher and startRead
        // runs on Main only after deletion returns. Otherwise reading starts straight away.
        val file = File(ReadBookOption.getAppFilePath(Task.engine().getContext(), "upLoadFengmian"))
        if (file.exists()){
            lifecycleScope.launch(Dispatchers.IO) {
                file.delete()
                withContext(Dispatchers.Main){
                    ReadBookInterface.startRead(this@ReadBookActivity,shibieBookName)
                }
            }
        }else{
            ReadBookInterface.startRead(this,shibieBookName)
        }

    }

    /**
     * True shows the cover, book text, replay and switch controls and starts the rotation. False
     * cancels the rotation, hides those views and shows the find-cover hint and the background.
     */
    private fun setViewVisibility(isCover:Boolean){
        if (isCover){
            mDatabinding.readCircle.visibility = View.VISIBLE
            mDatabinding.readCover.visibility = View.VISIBLE
            mDatabinding.bookContentLinear.visibility = View.VISIBLE

            mDatabinding.findCoverHit.visibility = View.GONE
            mDatabinding.rePlay.visibility = View.VISIBLE
            mDatabinding.tvRePlay.visibility = View.VISIBLE
            mDatabinding.tvSwitchBook.visibility = View.VISIBLE
            mDatabinding.switchBook.visibility = View.VISIBLE

            mDatabinding.readBg.visibility=View.GONE
            mDatabinding.readBg.visibility=View.GONE
            start()
        }else{
            rotateAnimator?.cancel()
            mDatabinding.readCircle.visibility = View.GONE
            mDatabinding.readCover.visibility = View.GONE
            mDatabinding.bookContentLinear.visibility = View.GONE
            mDatabinding.rePlay.visibility = View.GONE
            mDatabinding.switchBook.visibility = View.GONE
            mDatabinding.tvRePlay.visibility = View.GONE
            mDatabinding.tvSwitchBook.visibility = View.GONE
            mDatabinding.findCoverHit.visibility = View.VISIBLE
            mDatabinding.readBg.visibility=View.VISIBLE
            mDatabinding.readBg.visibility=View.VISIBLE
        }
    }

    /**
     * The back key is handled on key-up and consumed, so it goes through finshActivity rather than
     * the default finish.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finshActivity()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Resets the speed before exitRead so the next session starts at 1.0. With false the activity
     * stays open, which the cover-timeout path uses while its dialog is visible. The three
     * callbacks are cleared last, so no further SDK events reach this activity.
     */
    fun finshActivity(isColoseActivity:Boolean=true){
        XLog.i("finshActivity")
        ReadBookInterface.setMediaPlaySpeed(1.0f)       //退出时恢复初始速度
        ReadBookInterface.exitRead()
        if (isColoseActivity){
            finish()
        }

        ReadBookInterface.setDownLoadProgressCallBack(null)
        ReadBookInterface.setReadBookStatus(null)
        ReadBookInterface.setErrCallBack(null)

    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        handler.removeCallbacksAndMessages(null)
    }
    private fun setCover(
        imgUrl: String?,
        imageView: ImageView?
    ) {
        // Does nothing when the view is null or the URL is null or empty. If the view's context is
        // an Activity, loading is skipped once that Activity is destroyed; otherwise Glide is
        // bound to the view itself.
        if (imageView != null && !TextUtils.isEmpty(imgUrl)){
            val context = imageView.getContext()
            val activity = getActivityContext(context)
            val mRequestOptions = RequestOptions.circleCropTransform()
            if (activity != null) {
                if (!activity.isDestroyed) {
                    Glide.with(activity)
                            .load(imgUrl)
                            .centerCrop()
                            .apply(mRequestOptions)
                            .into(imageView)
                }
            } else {
                Glide.with(imageView)
                        .load(imgUrl)
                        .centerCrop()
                        .apply(mRequestOptions)
                        .into(imageView)
            }
        }
    }

    /**
     * Appends to the candidate list, which the status callback has already cleared. The grid uses
     * 2 columns in portrait and 4 in landscape.
     */
    fun setListData(list: List<ImageFengmianInfo.FengmianInfo>?) {
        mImageInfoList.addAll(list!!)
        val isPortrait =
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val showType = if (isPortrait) 2 else 4
        showSelectBookNameOrentation(showType)
    }

    fun showSelectBookNameOrentation(spanCount: Int) {
        BookListDialog().showSelectBookNameOrentation(
            0,
            this,
            "识别到以下相似图书，请手动选择",
            spanCount,
            mImageInfoList
        )
    }
    /**
     * Returns the context only when it is an Activity itself; a wrapper context gives null, which
     * sends setCover to the view-bound Glide call.
     */
    private fun getActivityContext(context: Context): Activity? {
        if (context is Activity) {
            return context
        }
        return null
    }

    /**
     * On the first call it builds one full turn, 0 to 360 degrees over 10000 ms, with linear
     * timing and infinite repeats. Later calls restart the same animator.
     */
    private fun start() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(mDatabinding.readCover, "rotation", 0f, 360f)
                .setDuration(10000)
            rotateAnimator?.interpolator = LinearInterpolator()
            rotateAnimator?.repeatCount = ValueAnimator.INFINITE
        }
        rotateAnimator?.start()
    }
    /**
     * 0 means no error is latched. The only value this class assigns is ERP_COVER_TIMEOUT, and
     * nothing here resets it.
     */
    var readBookErrCode=0

    /**
     * The dialog cannot be cancelled by touch or back, so it closes only through the confirm view.
     * The checkbox writes the engine flag, so a later timeout with the box checked closes the
     * activity without the dialog. Dismissing it calls finshActivity, which closes the activity
     * left open by the timeout path.
     */
    fun commonIssueDialog(c: Context?) {
        if (c == null) {
            return
        }
        val mDialog = Dialog(c, R.style.params_dialog)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setCancelable(false)
        val view: View = LayoutInflater.from(c).inflate(
            R.layout.common_issue_dialog,
            null
        )
        val mCheckBox = view.findViewById<CheckBox>(R.id.checkbox)
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            Task.engine().setShowCommondialog(isChecked)
        }
        val mConfirm = view.findViewById<View>(R.id.finish)
        mConfirm.setOnClickListener {
            mDialog.dismiss()
        }
        val mWebView = view.findViewById<WebView>(R.id.web_view)

        //支持javascript
        val settings = mWebView.getSettings()
        setSettings(settings)
        mWebView.loadUrl("https://www.picturebooks.example/new_14/40.html")
        mDialog.setContentView(view)
        mDialog.setOnDismissListener {
            finshActivity() }
        // 设置宽度与高度、靠近屏幕底部。
        val dialogWindow = mDialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setLayout(
            Util.getWidth(c) - Util.dip2px(
                c,
                30f
            ),
            Util.getHeight(c) - Util.dip2px(
                c,
                80f
            )
        )
        // Guards against calling show on a dialog that is already visible.
        if (!mDialog.isShowing) {
            mDialog.show()
        }
    }
    /**
     * Enables scripts, DOM storage and the database, and allows pinch zoom without on-screen
     * buttons. Wide-viewport and overview mode fit the page to the dialog width.
     */
    private fun setSettings(settings: WebSettings) {
        settings.setJavaScriptEnabled(true)
        settings.setBuiltInZoomControls(true) //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false) //隐藏原生的缩放控件
        settings.setSupportZoom(true) //支持缩放
        settings.setDomStorageEnabled(true)
        settings.setDatabaseEnabled(true)
        settings.setLoadWithOverviewMode(true)
        settings.setPluginState(WebSettings.PluginState.ON)
        settings.setSupportMultipleWindows(true)
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
    }



}
