/*
 * Makes header and footer positions of the wrapping adapter span the span count given at
 * construction, for example 3 in a three-column grid, while ordinary items take one span.
 */
package com.belvarex.readCare.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private  int mSpanSize=1;
    private HeaderAndFooterRecyclerViewAdapter adapter;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int span) {
        this.adapter = adapter;
        this.mSpanSize=span;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
