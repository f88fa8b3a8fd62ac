/*
 * Single callback that asks for the next page, given a view.
 */
package com.belvarex.readCare.recyclerview;

import android.view.View;

public interface OnListLoadNextPageListener {

    /**
     * 加载下一页
     */
    void onLoadNextPage(View view);
}
