/*
 * Base activity that builds the data-bound layout and the ViewModel, then drives the subclass
 * setup hooks in a fixed order. onCreate hides the navigation bar, inflates the layout from
 * getLayoutId, reflects the ViewModel class from the subclass's second type argument and calls
 * createObserver, initActivityResultLauncher and initBaseTitleView. It then runs initView,
 * initData, initClick and registerUiChange. The ViewModel's loadingChange events drive one
 * reusable loading AlertDialog, and showDialog and dismissDialog add or remove DialogFragments by
 * tag.
 */
package com.belvarex.readCare.base.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.elvishew.xlog.XLog
import com.belvarex.readCare.R
import com.belvarex.readCare.base.viewmodel.BaseViewModel
import com.belvarex.readCare.utils.NavigationBarUtil

import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VB : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity() {
    lateinit var mViewModel: VM
    lateinit var mDatabinding: VB
    /**
     * Holds the concrete subclass name, set in onCreate.
     */
    var logTAG = ""

    /**
     * Built lazily by showLoading and reset to null by dismissLoading, so a new dialog is built
     * after each dismissal.
     */
    private var loadingProgress: AlertDialog? = null
    private var loadingMessage: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationBarUtil.hideNavigationBar(window)
        XLog.e("onCreate ==%s",this.javaClass.name)
        logTAG = this.javaClass.name
        // The binding must exist before the ViewModel and the hooks run, because every subclass
        // hook reaches views through mDatabinding.
        mDatabinding = DataBindingUtil.setContentView(this, getLayoutId())
        mViewModel = createViewModel()
        // Letting the binding observe LiveData needs a lifecycle owner. Without one, LiveData
        // bound in the layout would not update the views.
        mDatabinding.lifecycleOwner = this
        createObserver()
        initActivityResultLauncher()
        initBaseTitleView()
        init()
    }

    private fun init() {
        initView()
        initData()
        initClick()
        // The loading observers are attached only after the subclass hooks, so loading events
        // raised by initData are replayed when observing starts, if the events are backed by
        // LiveData.
        registerUiChange()
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun initClick()
    open fun initBaseTitleView() {

    }

    /**
     * startActivityForResult 回调注册
     */
    open fun initActivityResultLauncher() {

    }

    /**
     * 创建liveData观察者
     */
    abstract fun createObserver()

    /**
     * 创建viewModel
     */
    private fun createViewModel(): VM {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[getVMClazz(this)]
    }

    /**
     * 通过反射获取ViewModel类型（父类的第二个泛型参数）
     */
    private fun <VM> getVMClazz(obj: Any): VM {
        // This reads only the direct superclass, so a subclass must extend BaseActivity itself
        // with concrete type arguments, for example BaseActivity<ActivityWebViewBinding,
        // BaseViewModel>. Otherwise the cast to ParameterizedType or the later class lookup fails.
        return (obj.javaClass.getGenericSuperclass() as ParameterizedType).actualTypeArguments[1] as VM
    }

    /**
     * 注册显示Loading 框事件
     */
    open fun registerUiChange() {
        //显示弹窗
        mViewModel.loadingChange.showDialogEvent.observe(this) {
            showLoading(it)//展示Loading框
        }

        //关闭弹窗
        mViewModel.loadingChange.dismissDialogEvent.observe(this) {
            dismissLoading()
        }

    }

    /**
     * 显示加载框
     * @param message 消息体
     */
    fun showLoading(message: String) {
        try {
            XLog.i("BaseActivity Loading showLoading --- activity == " + this.javaClass.name)
            XLog.i("isFinishing==%b   loadingProgress?.isShowing==%b   loadingProgress==%s", isFinishing, loadingProgress?.isShowing, loadingProgress)
            // If the activity is finishing and no dialog exists, none is built, and the null-safe
            // isShowing check below then skips show().
            if (!isFinishing && null == loadingProgress) {
                val builder = AlertDialog.Builder(this,R.style.loadingProgress)
                val view: View = layoutInflater.inflate(R.layout.view_progress_control_bar, null)
                loadingMessage = view.findViewById(R.id.loading_message)
                builder.setView(view)
                builder.setCancelable(false)
                loadingProgress = builder.create()
                loadingProgress!!.setCanceledOnTouchOutside(false)
            }
            // An empty message hides the text view, so only the spinner layout is shown.
            if (message.isNotEmpty()) {
                loadingMessage?.visibility = View.VISIBLE
            } else {
                loadingMessage?.visibility = View.GONE
            }
            loadingMessage?.text = message
            // This check is false both for a dialog already on screen and for a null dialog, so
            // repeated calls update the text without showing it twice.
            if (loadingProgress?.isShowing == false) {
                loadingProgress!!.show()
            }
        } catch (e: Exception) {
            // Exceptions are swallowed so that a failed dialog does not crash the caller, and they
            // are logged only when they carry a message.
            if(null!=e.message){
                XLog.e("ERR",e.message!!)
            }

        }
    }

    /**
     * 取消加载框
     */
    fun dismissLoading() {
        XLog.i("BaseActivity Loading dismissLoading --- activity == " + this.javaClass.name+"    loadingProgress=="+loadingProgress)
        loadingProgress?.let {
            it.dismiss()
        }
        loadingProgress=null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed here so it does not outlive its activity window.
        dismissLoading()
        if (mDatabinding != null) {
            mDatabinding!!.unbind()
        }
    }
    fun dismissDialog(dialog: DialogFragment?, dialogTag: String) {
        XLog.i("dismissDialog  hideDialog tag = %s ", dialogTag)
        // The passed instance is preferred. The tag lookup is used only when no showing instance
        // is given, for example after the activity is recreated.
        if (dialog != null && dialog.showsDialog) {
            dialog.dismissAllowingStateLoss()
        } else if (!TextUtils.isEmpty(dialogTag)) {
            val fragment = supportFragmentManager
                .findFragmentByTag(dialogTag) as DialogFragment?
            XLog.i("dismissDialog fragment = %s", if (fragment == null) "null   " else "javaClass    ThreadName==" + Thread.currentThread().name)
            if (fragment != null && fragment.showsDialog) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    fun showDialog(dialog: DialogFragment?, dialogTag: String) {
        val dialogFragment =
            supportFragmentManager.findFragmentByTag(dialogTag) as DialogFragment?
        XLog.i("showDialog dialogTag = %s   dialogFragment.showsDialog==%b", dialogTag, dialogFragment?.showsDialog)
        // A fragment already showing under this tag blocks a second copy, so repeated calls with
        // the same tag add the dialog only once.
        if (dialogFragment != null && dialogFragment.showsDialog) {
            return
        }
        if (dialog != null) {
            // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing, at
            // the cost of the transaction being lost if the state is later restored.
            supportFragmentManager.beginTransaction()
                .add(dialog, dialogTag)
                .commitAllowingStateLoss()
        }
    }
}
