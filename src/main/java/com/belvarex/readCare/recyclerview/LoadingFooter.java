/*
 * Footer view for a paging list that shows one of three lazily inflated stubs (loading, end,
 * network error), chosen by a state value. setState hides the other stubs, inflates the needed
 * stub on its first use and keeps it, and ignores a call that repeats the current state. Normal
 * and Constant inflate nothing, so a footer that has only been in those states shows just the base
 * layout from R.layout.item_common_list_footer. getmLoadingText can inflate the end stub by itself
 * to give callers a text view.
 */
package com.belvarex.readCare.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarex.readCare.R;

public class LoadingFooter extends RelativeLayout {

    /**
     * Starts as Normal, so a caller's setState(Normal) on a fresh footer hits the equality check
     * in setState and changes nothing.
     */
    protected State mState = State.Normal;
    private View mLoadingView;
    private View mNetworkErrorView;
    private View mTheEndView;

    public enum State {
        Normal,  //刚进入、网络请求成功、全部加载完成    隐藏
        TheEnd,  //加载完全部数据  展示加载完成
        Loading, //网络请求中 展示正在加载中
        NetWorkError,//网络错误 展示加载失败
        Constant//常驻底部显示内容脚布局
    }

    private ProgressBar mLoadingProgress;
    private TextView mLoadingText;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.item_common_list_footer, this);
        setOnClickListener(null);
        // Because mState already equals Normal, this returns at once and no stub is inflated here.
        setState(State.Normal, true);
    }

    public State getState() {
        return mState;
    }

    public void setState(State status) {
        setState(status, true);
    }

    /**
     * animate sets the final visibility of the shown stub. True makes it VISIBLE; false still
     * inflates it if needed but leaves it GONE. For example, going from Loading to TheEnd hides
     * the loading view and inflates the end stub on first use.
     */
    public void setState(final State status, boolean animate) {
        // Repeating the current state resets nothing, so a click listener or visibility set by
        // other code since the last call stays as it is.
        if (mState == status) {
            return;
        }
        mState = status;

        switch (status) {
            case Normal:
                setOnClickListener(null);
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }

                if (null != mTheEndView) {
                    mTheEndView.setVisibility(View.GONE);
                }

                if (null != mNetworkErrorView) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                break;
            case Loading:
                //正在加载中
                setOnClickListener(null);
                if (null != mTheEndView) {
                    mTheEndView.setVisibility(View.GONE);
                }

                if (null != mNetworkErrorView) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }

                // A ViewStub can be inflated only once and then leaves the hierarchy, so the
                // result is cached and later entries only toggle visibility.
                if (null == mLoadingView) {
                    ViewStub loadingViewStub = findViewById(R.id.loading_viewstub);
                    mLoadingView = loadingViewStub.inflate();
                    mLoadingProgress = mLoadingView.findViewById(R.id.loading_progress);
                    mLoadingText = mLoadingView.findViewById(R.id.loading_text);
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                // When animate is false, this overrides the VISIBLE set just above.
                mLoadingView.setVisibility(animate ? View.VISIBLE : View.GONE);
                mLoadingProgress.setVisibility(View.VISIBLE);
                mLoadingText.setText("正在加载中…");
                break;
            case TheEnd:
                //已经全部加载完
                setOnClickListener(null);
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }

                if (null != mNetworkErrorView) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }

                if (null == mTheEndView) {
                    ViewStub end_viewstub = findViewById(R.id.end_viewstub);
                    mTheEndView = end_viewstub.inflate();
                } else {
                    mTheEndView.setVisibility(View.VISIBLE);
                }

                mTheEndView.setVisibility(animate ? View.VISIBLE : View.GONE);
                break;
            // Unlike the other shown states, this case leaves the click listener untouched, so a
            // retry listener the caller sets after this call stays active.
            case NetWorkError:
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }

                if (null != mTheEndView) {
                    mTheEndView.setVisibility(View.GONE);
                }

                if (null == mNetworkErrorView) {
                    ViewStub error_viewstub = findViewById(R.id.network_error_viewstub);
                    mNetworkErrorView = error_viewstub.inflate();
                } else {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                }

                mNetworkErrorView.setVisibility(animate ? View.VISIBLE : View.GONE);
                break;
            // Only mState changes; any inflated stub keeps its current visibility.
            case Constant:
                //这里什么都不做
                break;
            default:
                break;
        }
    }

    /**
     * Looks up loading_text inside the end view, not the loading view. The end stub is inflated
     * and made visible first if it was never inflated. The lookup gives null if the end layout has
     * no view with that id.
     */
    public TextView getmLoadingText() {
        if (null == mTheEndView) {
            ViewStub end_viewstub = findViewById(R.id.end_viewstub);
            mTheEndView = end_viewstub.inflate();
            mTheEndView.setVisibility(VISIBLE);
        }
        return mTheEndView.findViewById(R.id.loading_text);
    }

}
