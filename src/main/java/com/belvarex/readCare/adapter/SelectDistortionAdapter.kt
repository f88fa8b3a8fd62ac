/*
 * Binds a list of Dooba2HandlerCfg entries to rows that show each entry's name and a tick image,
 * and reports row taps through a callback. The adapter never changes isSelect itself. The caller
 * owns the list, flips the flags in onItemClick and must notify the adapter before a changed tick
 * appears.
 */
package com.belvarex.readCare.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.lannezo.robot.utils.Dooba2HandlerCfg
import com.belvarex.readCare.R
import com.belvarex.readCare.databinding.DistortionItemBinding

class SelectDistortionAdapter(private val mListData: List<Dooba2HandlerCfg>,val mOnItemClickCallBack: OnItemClickCallBack?) : RecyclerView.Adapter<SelectDistortionAdapter.SelectDistortionViewHolder>() {
    //创建条目布局
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectDistortionViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.distortion_item, parent, false)
        return SelectDistortionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    /**
     * A selected entry shows its image. Others use INVISIBLE rather than GONE, so each row keeps
     * the same width whether or not it is selected.
     */
    override fun onBindViewHolder(holder: SelectDistortionViewHolder, position: Int) {
        val data = mListData[position]
        holder.selectDistortionBind?.distortionName?.setText(data.name)
        if (data.isSelect){
            holder.selectDistortionBind?.selectImage?.visibility=View.VISIBLE
        }
        else{
            holder.selectDistortionBind?.selectImage?.visibility=View.INVISIBLE
        }
    }
    inner class SelectDistortionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectDistortionBind: DistortionItemBinding? = null

        init {
            // The layout inflated in onCreateViewHolder is a data-binding layout, so bind()
            // attaches a DistortionItemBinding to it once for each holder.
            selectDistortionBind=DataBindingUtil.bind(itemView)
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // adapterPosition is read at tap time rather than captured at bind time, so
                    // the index stays current after items move. It is RecyclerView.NO_POSITION
                    // (-1) if the row is no longer bound.
                    mOnItemClickCallBack?.onItemClick(adapterPosition)
                }
            })
        }
    }
    interface OnItemClickCallBack {
        fun onItemClick(position:Int)
    }
}
