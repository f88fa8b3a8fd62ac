/*
 * Builds and shows a book-cover picker as a grid inside a fresh Dialog on each call to
 * showSelectBookNameOrentation. With state 0 the choice, or the refusal, is reported to
 * ReadBookInterface; with any other state a pick goes to bookListDialogListener instead. The
 * window is sized from the screen before show(), and the close and refuse buttons dismiss only
 * while the activity is not finishing.
 */
package com.belvarex.readCare.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lannezo.robot.sdk.ReadBookInterface
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo
import com.belvarex.readCare.R
import com.belvarex.readCare.adapter.SelectBookNameAdapter
import com.belvarex.readCare.utils.DensityUtils
import com.belvarex.readCare.utils.ViewColorUtils
import com.belvarex.readCare.utils.ViewLayoutUtils

class BookListDialog {

    /**
     * Every call on this listener is null-safe, so leaving it unset just drops close events and,
     * outside state 0, picks as well.
     */
    var bookListDialogListener: BookListDialogListener? = null

    fun showSelectBookNameOrentation(
        state: Int = 0,
        activity: Activity,
        titleText: String,
        spanCount: Int,
        mImageInfoList: List<ImageFengmianInfo.FengmianInfo>?
    ) {

        // In cover-selection mode, a null list or one with fewer than two entries shows nothing
        // and reports no result; other states go on to show even an empty or null list.
        if (state == 0 && (mImageInfoList == null || mImageInfoList.size < 2)) return

        val view = LayoutInflater.from(activity).inflate(R.layout.read_book_select_bookname_dialog, null)
        ViewColorUtils.setShapeSolid(view, ViewColorUtils.getColor(R.color.white), ViewLayoutUtils.getDimensionDp(R.dimen.dp_13))
        val dialog = Dialog(activity, R.style.params_dialog)
        dialog.setContentView(view)
        dialog.setCancelable(false)//不可通过返回键取消

        val mRecyclerView = view.findViewById<RecyclerView>(R.id.select_bookname_recyclerView)
        val title = view.findViewById<TextView>(R.id.title)
        view.findViewById<ImageView>(R.id.close).setOnClickListener({
            if(!activity.isFinishing && dialog.isShowing) dialog.dismiss()
            bookListDialogListener?.close()
        })
        title.setText(titleText)
        val textView = view.findViewById<View>(R.id.allNo)
        ViewColorUtils.setShape180(textView, ViewColorUtils.getColor(R.color.color_006EE2))
        // Unlike the close icon, this button in state 0 also tells ReadBookInterface that no cover
        // was chosen.
        textView.setOnClickListener({
            if(!activity.isFinishing && dialog.isShowing) dialog.dismiss()
            bookListDialogListener?.close()
            if (state == 0) ReadBookInterface.selectCoverNoResult()

        })

        mRecyclerView.setLayoutManager(GridLayoutManager(activity, spanCount))
        val selectBookNameAdapter = SelectBookNameAdapter(mImageInfoList, activity, title)
        mRecyclerView.setAdapter(selectBookNameAdapter)

        selectBookNameAdapter.setOnItemClickCallBack(object : SelectBookNameAdapter.OnItemClickCallBack {
            override fun onItemClick(bookName: String, position: Int) {
                // A pick dismisses the dialog without calling close(), so a listener sees only
                // selectBookName on this path.
                if (state == 0) {
                    ReadBookInterface.selectCoverResult(bookName)
                } else {
                    bookListDialogListener?.selectBookName(bookName)
                }

                if (dialog.isShowing) dialog.dismiss()
            }

            override fun onLongItemClick(bookName: String, position: Int) {
            }
        })

        val dialogWindow = dialog.window!!

        val p = dialogWindow.attributes //获取对话框当前的参数值
        // The dialog spans the screen width minus 30dp and the screen height minus 150dp; for
        // example, on a 1080 px wide screen where 30dp is 90 px, the dialog is 990 px wide.
        p.width = DensityUtils.getWidth(activity) - DensityUtils.dip2px(activity, 30f)

        p.height = DensityUtils.getHeight(activity) - DensityUtils.dip2px(activity, 150f)
        dialogWindow.attributes = p
        selectBookNameAdapter.notifyDataSetChanged()
        // Showing is skipped when the activity is finishing, so no window is attached to a closing
        // activity.
        if(!activity.isFinishing && !dialog.isShowing) dialog.show()

    }

    interface BookListDialogListener{
        fun close()
        fun selectBook(position: Int)
        fun selectBookName(bookName: String)
    }

}
