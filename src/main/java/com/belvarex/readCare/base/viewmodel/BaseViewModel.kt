/*
 * Base ViewModel that runs suspend work in viewModelScope and signals a loading dialog through
 * one-shot events observed by the UI. The loadingChange holder carries two events: showLoading
 * sends a message on showDialogEvent, and dismissLoading or isCloseDialog sends true on
 * dismissDialogEvent. The requestFailed event carries error text for subclasses. Clearing the
 * ViewModel, or calling cancel, cancels viewModelScope and so stops any running request blocks.
 */
package com.belvarex.readCare.base.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.elvishew.xlog.XLog
import com.belvarex.readCare.base.event.SingleLiveEvent
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    /**
     * Created on first access and shared by every subclass for reporting error text to the UI.
     */
    val requestFailed: SingleLiveEvent<String> by lazy { SingleLiveEvent() }
    val loadingChange: UILoadingChange by lazy { UILoadingChange() }

    /**
     * Only true triggers showLoading; false sends nothing, so no dismiss is implied either.
     */
    fun isShowDialog(showDialog: Boolean) {
        if (showDialog) showLoading()
    }

    fun isCloseDialog(close: Boolean) {
        if (close) {
            loadingChange.dismissDialogEvent.value = true
        }
    }

    fun showLoading(message: String = "") {
        XLog.i("BaseViewModel showLoading String")
        loadingChange.showDialogEvent.value = message
    }

    fun dismissLoading() {
        XLog.i("BaseViewModel dismissLoading")
        loadingChange.dismissDialogEvent.value = true
    }

    inner class UILoadingChange : SingleLiveEvent<Any>() {
        //显示加载框
        val showDialogEvent: SingleLiveEvent<String>
            get() = createLiveData(showLoading).also { showLoading = it }
        /**
         * Stays null until showDialogEvent is first read; the getter then stores the instance it
         * built here, so every later read returns the same event.
         */
        private var showLoading: SingleLiveEvent<String>? = null

        //关闭加载框
        val dismissDialogEvent: SingleLiveEvent<Boolean>
            get() = createLiveData(dismissDialog).also { dismissDialog = it }
        private var dismissDialog: SingleLiveEvent<Boolean>? = null
        /**
         * Returns the given event, or a new one when it is null; the first read of
         * dismissDialogEvent passes null, gets a fresh event and caches it, while the second read
         * passes that cached event back.
         */
        fun <T> createLiveData(liveData: SingleLiveEvent<T>?): SingleLiveEvent<T> {
            return if (liveData == null) {
                SingleLiveEvent()
            } else {
                liveData
            }
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in Any>) {
            super.observe(owner, observer)
        }

    }

    /**
     * Cancelling viewModelScope stops coroutines still running from getRequest, postFormRequest
     * and download.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    /**
     * Runs the same teardown as onCleared on demand, so later launches in the cancelled scope do
     * not run their blocks.
     */
    fun cancel() {
        onCleared()
    }

    /**
     * Sends no dismiss itself; when showDialog is true, execute must call dismissLoading.
     */
    fun getRequest(showDialog:Boolean = false,execute: suspend () -> Unit) {
        isShowDialog(showDialog)
        viewModelScope.launch {
            execute()
        }
    }

    /**
     * The dismiss is sent only after execute returns normally; if execute throws, it is skipped.
     */
    fun postFormRequest(showDialog:Boolean = false, execute: suspend () -> Unit) {
        isShowDialog(showDialog)
        viewModelScope.launch {
            execute()
            isCloseDialog(showDialog)
        }
    }

    fun download(showDialog:Boolean = false, execute: suspend () -> Unit) {
        isShowDialog(showDialog=showDialog)
        viewModelScope.launch {
            execute()
        }
    }

}
