/*
 * Base class that binds a list of T to a RecyclerView through an inner FragmentAdapter wrapped in
 * a HeaderAndFooterRecyclerViewAdapter, and pages in more data on scroll. Subclasses supply view
 * holders and binding. Callers register a LoaderMoreListener, which is asked for a page right
 * away, and hand each loaded page back through addItems or normalAddItem. Those calls record the
 * batch size and advance page. The scroll listener then requests the next page only when the last
 * batch was full, showing a Loading footer meanwhile, and otherwise shows a toast.
 */
package com.belvarex.readCare.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewWraper<T> {

    /**
     * 每次请求的item数量：20，如有需要可以设置成其他值
     */
    public static int REQUEST_COUNT = 20;
    private static final String TAG = "RecyclerViewWraper";
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private LoaderMoreListener loaderMoreListener;  //加载更多监听器，可以有业务实现该接口，实现加载更多逻辑

    /**
     * The inner adapter holds this same list object, so changes here are what gets bound, until
     * FragmentAdapter.setList swaps in another list.
     */
    private List<T> contents = new ArrayList<>();
    /**
     * 底部脚布局
     **/
    LoadingFooter mAlwaysShowFoot;

    /**
     * 当前缓存数量
     **/
    private int mCurrentCounter = 0;

    protected Context cxt;

    /**
     * 当前页码
     **/
    private int page = 0;

    /**
     * A one-shot request: the next addItems adds a Constant footer and clears this flag. It is
     * separate from the private isFooterConstant method, which reads the live footer state.
     */
    protected boolean isFooterConstant = false;

    /**
     * 控制下拉刷新中，不加载更多
     */
    private boolean NotLoadMore = false;


    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * initView runs here, so the RecyclerView has its adapter, layout manager and scroll listener
     * once construction ends.
     */
    public RecyclerViewWraper(Context context, RecyclerView recyclerView,
                              RecyclerView.LayoutManager layoutManager) {
        this.cxt = context;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        initView();
    }

    public void regLoaderMoreListener(LoaderMoreListener loaderMoreListener) {
        this.loaderMoreListener = loaderMoreListener;
        // Requests a page at once with the current page value, which is 0 for a fresh or reset
        // wrapper; the listener must not be null. REQUEST_COUNT is static, so changing it affects
        // every wrapper.
        loaderMoreListener.onLoadMore(REQUEST_COUNT, page);
    }

    public boolean hasLoaderMoreListener() {
        return loaderMoreListener != null;
    }

    /**
     * Appends straight to contents and notifies the wrapper. Unlike addItems, it leaves page, the
     * batch size and the footer alone; a null list only refreshes.
     */
    public void refreshView(List<T> tList) {
        if (tList != null) {
            contents.addAll(tList);
        }
        this.mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Resets page but not the last batch size, so a later scroll can still request more if the
     * previous batch was full.
     */
    public void clear() {
        contents.clear();
        page = 0;
        this.mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        addItems(list, false);
    }

    /**
     * Example: with REQUEST_COUNT 20, a page of 20 items sets the batch size to 20 and page from 0
     * to 1, so the next scroll to the end asks for page 1. list must not be null, since its size
     * is read below.
     */
    public void addItems(List<T> list, boolean clearOld) {
        if (clearOld) {
            contents.clear();
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
        // Appends to the list that contents also names, and notifies only when items were actually
        // added.
        adapter.addAll(list);
        if (isFooterConstant) {
            isFooterConstant = false;
            setFooterView();
        }

        // A Constant footer keeps its state. Any other LoadingFooter goes back to Normal, which
        // ends a Loading state and so lets the scroll listener request again.
        if (!isFooterConstant()) {
            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        }
        this.mCurrentCounter = list.size();
        page += 1;
    }

    public void normalAddItem(List<T> list) {
        normalAddItem(list, false);
    }

    /**
     * Makes the same list and page updates as addItems, but removes the footer and header given by
     * getFooterView and getHeaderView instead of updating the footer state.
     */
    public void normalAddItem(List<T> list, boolean clearOld) {
        if (clearOld) {
            contents.clear();
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
        adapter.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.removeFooterView(mHeaderAndFooterRecyclerViewAdapter.getFooterView());
        mHeaderAndFooterRecyclerViewAdapter.removeHeaderView(mHeaderAndFooterRecyclerViewAdapter.getHeaderView());
        this.mCurrentCounter = list.size();
        page += 1;
    }

    /**
     * 设置没有更多内容
     * @param clearOld 为false时底部显示加载完成
     */
    public void setNoMoreContent(boolean clearOld) {
        // A batch size of 0 sends the next onLoadNextPage into its no-more-data branch, since 0
        // matches neither 20 nor 21 when REQUEST_COUNT is 20.
        mCurrentCounter = 0;
        if (!clearOld) {
            RecyclerViewStateUtils.setFooterViewState(cxt, recyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
        }

    }

    /**
     * Passes true, so only the batch size is reset and the footer is left as it is.
     */
    public void setNoMoreContent() {
        setNoMoreContent(true);
    }


    /**
     * Counts only the inner list, so headers and footers do not make it non-empty.
     */
    public boolean isEmpty() {
        return adapter == null || adapter.getItemCount() <= 0;
    }

    /**
     * 删除item数据
     *
     * @param index
     */
    public void removeItem(int index) {
        Log.d(TAG, "content :　" + index);
        // Indexes outside 0 to size-1 are ignored. The adapter is not notified here, so the row
        // stays on screen until a later notify call.
        if (index < contents.size() && index >= 0) {
            contents.remove(index);
        }
    }

    public FragmentAdapter getAdapter() {
        return adapter;
    }

    FragmentAdapter adapter;

    protected abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    protected abstract void fillData(RecyclerView.ViewHolder holder, T t);

    /**
     * By default this does nothing. Subclasses override it when binding needs the position or
     * other items of the list.
     */
    protected void fillData(RecyclerView.ViewHolder holder, List<T> list, int position) {
    }


    private void initView() {
        adapter = new FragmentAdapter(contents);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // The lookup reads the wrapper back from the RecyclerView, so the adapter must be set
        // first. Headers and footers then take every span of the grid, for example 2 in a
        // two-column grid.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), manager.getSpanCount()));
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(mOnScrollListener);

    }

    public void addHeaderView(View headerView) {
        if (headerView != null) {
            Log.d("setHeaderView", "" + headerView.getParent());
        }
        // A view that already has a parent cannot be added to another one, so such views and null
        // are rejected with a log.
        if (null == headerView || headerView.getParent() != null) {
            Log.e("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }
        // When a header already exists, a view that does not equal the one from getHeaderView is
        // ignored without a log.
        if (mHeaderAndFooterRecyclerViewAdapter.getHeaderViewsCount() != 0) {
            if (!mHeaderAndFooterRecyclerViewAdapter.getHeaderView().equals(headerView)) {
                return;
            }
        }
        mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
    }

    public void addFooterView(View footerView) {
        if (footerView != null) {
            Log.d("setHeaderView", "" + footerView.getParent());
        }
        if (null == footerView || footerView.getParent() != null) {
            Log.e("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }

        // Unlike addHeaderView, this call is not limited by footers already present; the same null
        // and parent checks apply.
        mHeaderAndFooterRecyclerViewAdapter.addFooterView(footerView);
    }


    public void removeHeadView(View headerView) {
        if (headerView != null) {
            Log.d("setHeaderView", "" + headerView.getParent());
        }

        // Compares by equals, so only views actually added as headers are removed.
        for (View view : mHeaderAndFooterRecyclerViewAdapter.getmHeaderViews()) {
            if (view.equals(headerView)) {
                Log.d("removehead", "success");
                mHeaderAndFooterRecyclerViewAdapter.removeHeaderView(headerView);
            }
        }
    }

    /**
     * Makes the same checks and has the same effect as addHeaderView.
     */
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            Log.d("setHeaderView", "" + headerView.getParent());
        }
        if (null == headerView || headerView.getParent() != null) {
            Log.e("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }
        if (mHeaderAndFooterRecyclerViewAdapter.getHeaderViewsCount() != 0) {
            if (!mHeaderAndFooterRecyclerViewAdapter.getHeaderView().equals(headerView)) {
                return;
            }
        }
        mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
    }


    public void setFooterText(String text) {
        // Does nothing until an addItems call made while isFooterConstant was true has created the
        // constant footer. The text goes to the view from getmLoadingText, which inflates that
        // footer's end stub on first use.
        if (mAlwaysShowFoot != null) {
            mAlwaysShowFoot.getmLoadingText().setText(text);
        }
    }


    private void setFooterView() {
        // The Constant state leaves the new footer's stubs uninflated. addItems checks this state
        // through isFooterConstant so that it does not reset the footer to Normal.
        mAlwaysShowFoot = new LoadingFooter(cxt);
        mAlwaysShowFoot.setState(LoadingFooter.State.Constant);
        mHeaderAndFooterRecyclerViewAdapter.addFooterView(mAlwaysShowFoot);
    }


    protected void setNotRoundImage(String imgUrl, final ImageView imageView, final int placeholder) {
        Log.d("img", "url:" + imgUrl);
        // Appends a fixed query suffix to imgUrl before loading; Glide shows the placeholder
        // resource until the image arrives.
        Glide.with(cxt)
                .load(imgUrl + "?imageView2/0/w/240")
                .placeholder(placeholder)
                .into(imageView);
    }

    /**
     * RecyclerView 滚动监听
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            Log.d(TAG, "onLoadNextPage: ");
            // 正在加载中则不重复请求
            if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                return;
            }

            // More pages exist only when the last batch was full. With REQUEST_COUNT 20, a batch
            // of 20 takes the else branch and 13 gives the toast. A batch of 21 also gives the
            // toast unless page is 1, the one case where 21 counts as full.
            if (mCurrentCounter != REQUEST_COUNT && (page != 1 || mCurrentCounter != REQUEST_COUNT + 1)) {
                //已经全部加载完毕

                if (!NotLoadMore && cxt != null && !((Activity) cxt).isFinishing()) {
                    Msg.t(cxt, "没有更多数据了");
                }
            } else {
            /*
            底部正在加载中…
             */
                RecyclerViewStateUtils.setFooterViewState(cxt, recyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);

                // The footer was set to Loading before the listener is asked, so another scroll
                // event during the request is stopped by the check above.
                if (loaderMoreListener != null) {
                    Log.d(TAG, "" + loaderMoreListener);
                    loaderMoreListener.onLoadMore(REQUEST_COUNT, page);
                } else {
                    //没有监听器，显示加载完成
                    RecyclerViewStateUtils.setFooterViewState(cxt, recyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                }
            }
        }
    };

    public void reset() {
        // Only page goes back to 0; contents and the batch size are kept.
        page = 0;
    }

    private boolean isFooterConstant() {
        // Reads the live footer state, unlike the isFooterConstant field, which is only a pending
        // request.
        LoadingFooter.State footerViewState = RecyclerViewStateUtils.getFooterViewState(recyclerView);
        Log.d(TAG, "isFooterConstant: " + footerViewState.name());
        return footerViewState == LoadingFooter.State.Constant;
    }

    public void setNotLoadMore() {
        this.NotLoadMore = true;
    }

    public void setLoadMore() {
        this.NotLoadMore = false;
    }


    /**
     *  是否有滚动到底部的加载更多的回调
     *
     */
    public interface LoaderMoreListener {
        /**
         * requestCount is REQUEST_COUNT, and page is the number of pages added so far, counted by
         * addItems and normalAddItem.
         */
        void onLoadMore(int requestCount, int page);
    }

    public class FragmentAdapter
            extends RecyclerView.Adapter {
        /**
         * Starts as the wrapper's contents list. After setList, refreshView, clear and removeItem
         * still act on contents, not on this list.
         */
        protected List<T> list;

        public void setList(List<T> list) {
            this.list = list;
        }

        public List<T> getList() {
            return list;
        }

        public FragmentAdapter(List<T> items) {
            this.list = items;
        }

        private void addAll(List<T> items) {
            // index is taken before adding so the range notice starts at the first new item: 20
            // existing plus 20 new reports positions 20 to 39. An empty list makes addAll return
            // false, so no notice is sent.
            int index = list.size();
            if (list.addAll(items)) {
                notifyDataSetChanged();//刷新数据
                notifyItemRangeInserted(index, items.size());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind runs both fillData overloads, the single-item one first.
            fillData(holder, list.get(position));
            fillData(holder, list, position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

    }

}
