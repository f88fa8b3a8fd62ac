/*
 * Static helpers that read or change the paging footer of a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter; with any other adapter they do nothing or report Normal.
 * Only a LoadingFooter returned by getFooterView is touched. The context overload can also create
 * and add that footer and scroll to the end. The two-argument overload only updates a footer that
 * already exists.
 */
package com.belvarex.readCare.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewStateUtils {

    /**
     * 设置Footer的显示状态
     * @param view
     * @param state
     */
    public static void setFooterViewState(Context context, RecyclerView view, int requestCount, LoadingFooter.State state, View.OnClickListener  errorListener) {
        // A null context returns before any footer is built, since a new LoadingFooter needs one.
        if(context == null){
            return;
        }

        RecyclerView.Adapter outerAdapter = view.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter);
            if(headerAndFooterAdapter.getInnerAdapter().getItemCount() == 0){
                //没有数据时不显示Footer
                return;
            }

            if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
                // Like the other overload, a first footer that is not a LoadingFooter is left as it is.
                if (!(headerAndFooterAdapter.getFooterView() instanceof LoadingFooter)) {
                    return;
                }
                LoadingFooter footer = (LoadingFooter) headerAndFooterAdapter.getFooterView();
                footer.setState(state);
                // The error listener is attached only for NetWorkError and only after setState,
                // which leaves the listener alone in that state. In other states the listener that
                // setState cleared stays cleared.
                if(state == LoadingFooter.State.NetWorkError){
                    footer.setOnClickListener(errorListener);
                }
                view.scrollToPosition(headerAndFooterAdapter.getItemCount()-1);
            } else {
                //第一次还没有添加Footer 添加进去加载更多的样式
                LoadingFooter footerView = new LoadingFooter(context);
                // On a new footer, a Normal state hits the equality check in setState and changes
                // nothing, but the footer is still added and scrolled to.
                footerView.setState(state);
                if(state == LoadingFooter.State.NetWorkError){
                    footerView.setOnClickListener(errorListener);
                }
                headerAndFooterAdapter.addFooterView(footerView);
                view.scrollToPosition(headerAndFooterAdapter.getItemCount()-1);
            }

        }
    }


    /**
     * Normal is also the fallback when there is no wrapper adapter, no footer, or a footer that is
     * not a LoadingFooter. Callers cannot tell those cases apart from a real Normal footer.
     */
    public  static LoadingFooter.State getFooterViewState(RecyclerView view) {

        RecyclerView.Adapter outerAdapter = view.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter);
            if (headerAndFooterAdapter.getFooterViewsCount() > 0 && headerAndFooterAdapter.getFooterView() instanceof LoadingFooter) {
                return ((LoadingFooter) headerAndFooterAdapter.getFooterView()).getState();
            }

        }
        return LoadingFooter.State.Normal;
    }


    /**
     * Unlike the context overload, this never creates a footer, scrolls or sets a listener, and it
     * does not skip an empty inner list.
     */
    public static void setFooterViewState(RecyclerView view, LoadingFooter.State state) {

        RecyclerView.Adapter outerAdapter = view.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter);
            if (headerAndFooterAdapter.getFooterViewsCount() > 0 && headerAndFooterAdapter.getFooterView() instanceof LoadingFooter) {
                LoadingFooter footer = (LoadingFooter) headerAndFooterAdapter.getFooterView();
                footer.setState(state);
            }
        }
    }
}
