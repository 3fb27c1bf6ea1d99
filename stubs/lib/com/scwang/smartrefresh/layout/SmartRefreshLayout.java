// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not served here: only the members this app calls.
// A plain frame around one content view: pulling down at the top refreshes, pulling up at the end or scrolling a
// RecyclerView to its end loads more; autoRefresh()/autoLoadMore() start the states.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * No header or footer view is shown and pulling does not move the content, unlike
 * SmartRefreshLayout, which drags the content and shows animated header and footer views.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private float downX, downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View target = scrollTarget();
        if (target instanceof RecyclerView) ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) autoLoadMore();
            }
        });
    }

    /** The view the user scrolls: the first list or scroll view inside the content, else the content itself. */
    private View scrollTarget() {
        View found = findScrollable(getChildAt(0));
        return found != null ? found : getChildAt(0);
    }

    private static View findScrollable(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findScrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) { downX = ev.getX(); downY = ev.getY(); }
        float dy = ev.getY() - downY;
        View target = scrollTarget();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || target == null
                || Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(ev.getX() - downX) > Math.abs(dy)) return false;
        return dy > 0 ? enableRefresh && !target.canScrollVertically(-1) : enableLoadMore && !target.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > DensityUtil.dp2px(60)) autoRefresh();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy < -DensityUtil.dp2px(60)) autoLoadMore();
        return true;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public RefreshState getState() {
        return state;
    }

    /** Starts a refresh as a user's pull would; returns false when it cannot start. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) return false;
        // The state is set and the listener is called synchronously inside this call, whereas
        // SmartRefreshLayout first animates its header open.
        state = RefreshState.Refreshing;
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Starts loading the next page as reaching the end would; returns false when it cannot start. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || state != RefreshState.None) return false;
        state = RefreshState.Loading;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    public void finishRefresh() {
        // The state resets at once here; SmartRefreshLayout animates its header closed before
        // returning to None.
        if (state == RefreshState.Refreshing) state = RefreshState.None;
    }

    public void finishLoadMore() {
        if (state == RefreshState.Loading) state = RefreshState.None;
    }

    public void setNoMoreData(boolean noMoreData) {
        // Here this only stops autoLoadMore from starting; SmartRefreshLayout also switches its
        // footer to the no-more-data state.
        this.noMoreData = noMoreData;
    }

    public void setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
    }

    public void setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
    }
}
