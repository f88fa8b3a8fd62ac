/*
 * Binds each cover entry to a row with its name text and a Glide-loaded image. Click events go to
 * the single callback stored by setOnItemClickCallBack. Listeners read that field at click time,
 * so the callback can be set or replaced after rows are bound. Long clicks are always consumed.
 */
package com.belvarex.readCare.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo
import com.belvarex.readCare.R

/**
 * Covers with their book names; a click or long click reports the item's name and position.
 */
class SelectBookNameAdapter(private val mListData: List<ImageFengmianInfo.FengmianInfo>?, private val activity: Activity, title: TextView) : RecyclerView.Adapter<SelectBookNameAdapter.SelectBookNameViewHolder>() {
    /**
     * Null until set; clicks made before then do nothing.
     */
    private var mOnItemClickCallBack: OnItemClickCallBack? = null

    fun setOnItemClickCallBack(onItemClickCallBack: OnItemClickCallBack?) {
        mOnItemClickCallBack = onItemClickCallBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectBookNameViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.read_book_select_bookname_dialog_item, parent, false)
        return SelectBookNameViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder and its !! never run in that case.
        return mListData?.size ?: 0
    }

    override fun onBindViewHolder(holder: SelectBookNameViewHolder, position: Int) {
        // Reached only when getItemCount reported items, so the list is non-null here.
        val data = mListData!![position]
        holder.selectBookName.text = data.name
        // Tied to the activity, so Glide stops the request when that activity is destroyed.
        Glide.with(activity).load(data.image).into(holder.selectBookFengmian)
        holder.itemView.setOnClickListener {
            // Reports the name and position captured when this row was bound.
            mOnItemClickCallBack?.onItemClick(data.name, position)
        }
        holder.itemView.setOnLongClickListener {
            mOnItemClickCallBack?.onLongItemClick(data.name, position)
            // Returning true marks the long click as handled, so the ordinary click listener does
            // not also fire.
            true
        }
    }

    class SelectBookNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectBookFengmian: ImageView = itemView.findViewById(R.id.selectBookFengmian)
        val selectBookName: TextView = itemView.findViewById(R.id.selectBookName)
    }

    interface OnItemClickCallBack {
        fun onItemClick(bookName: String, position: Int)
        fun onLongItemClick(bookName: String, position: Int)
    }
}
