/*
 * Pages through a list endpoint: each request asks for the page that PagingAdapter says comes
 * next. Each response updates the adapter's totals and appends its items to one growing list.
 * refresh() resets the adapter so the next request starts at page 1, while loadMore() asks for the
 * following page; the LiveData value is the latest raw page model. The bind methods hook a
 * SmartRefreshLayout or an error view to the data, data-error and net-error channels so the UI
 * follows each outcome.
 */
package com.cyleren.culturalcloud.net;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyleren.culturalcloud.adapter.ErrorViewAdapter;
import com.cyleren.culturalcloud.ui.StatusLayout;

import java.util.List;

import retrofit2.Call;

/**
 * 封装网络请求的基本类，同时处理分页的逻辑等
 */
public abstract class NetPagingData<T> extends NetDataBase<ResponsePaging<T>, PagingModel<T>> {
    private PagingAdapter<T> adapter;
    /**
     * Minus one means no test data creator is set.
     */
    private int testDataTotalCount;
    private NetPagingData.TestDataCreator<T> testDataCreator;

    public NetPagingData() {
        this.adapter = new PagingAdapter<>();
        testDataTotalCount = -1;
    }

    public interface TestDataCreator<T> {
        T itemCreate(int index);
    }

    /**
     * 绑定{@link SmartRefreshLayout}使它的默认事件指向{@link NetPagingData#refresh}{@link NetPagingData#loadMore}
     */
    public NetPagingData<T> bindSmartRefreshLayout(LifecycleOwner owner, SmartRefreshLayout smartRefreshLayout,
                                                   @Nullable OnRefreshListener refreshListener,
                                                   @Nullable OnLoadMoreListener loadMoreListener) {
        // The layout's gestures start the request first, then call any extra listener passed by
        // the caller.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore(refreshLayout);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                NetPagingData.this.refresh();
                if (refreshListener != null)
                    refreshListener.onRefresh(refreshLayout);
            }
        });


        // On either kind of error, the running refresh or load-more animation is stopped and the
        // no-more-data flag is cleared, so the user can pull again.
        NetPagingData.this.observeErrorFromData(owner, (i, s) -> {
            if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                smartRefreshLayout.finishRefresh();
            }
            if (smartRefreshLayout.getState() == RefreshState.Loading) {
                smartRefreshLayout.finishLoadMore();
            }
            smartRefreshLayout.setNoMoreData(false);
        });
        NetPagingData.this.observeErrorFromNet(owner, e -> {
            if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                smartRefreshLayout.finishRefresh();
            }
            if (smartRefreshLayout.getState() == RefreshState.Loading) {
                smartRefreshLayout.finishLoadMore();
            }
            smartRefreshLayout.setNoMoreData(false);
        });
        // On data, the no-more-data flag follows the server's page model; a null value, as set by
        // clear(), counts as more data available.
        NetPagingData.this.observe(owner, model -> {
            if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                smartRefreshLayout.finishRefresh();
            }
            if (smartRefreshLayout.getState() == RefreshState.Loading) {
                smartRefreshLayout.finishLoadMore();
            }
            smartRefreshLayout.setNoMoreData(model != null && model.isNoMoreData());
        });
        return this;
    }
    public NetPagingData<T> bindErrorView(LifecycleOwner owner, ErrorViewAdapter errorViewAdapter) {
        NetPagingData.this.observe(owner, model -> {
            // A null value and a total of zero both count as empty; the data-error case shows the
            // server message instead of the fixed text.
            if (model == null || model.getTotalCount() == 0) {
                errorViewAdapter.setData(1, "暂无数据~");
            } else {
                errorViewAdapter.setData(2);
            }
        });
        NetPagingData.this.observeErrorFromData(owner, (i, s) -> {
            errorViewAdapter.setData(1, s);
        });
        NetPagingData.this.observeErrorFromNet(owner, e -> {
            errorViewAdapter.setData(0, "网络异常~");
        });
        return this;
    }
    public NetPagingData<T> bindErrorView(LifecycleOwner owner, StatusLayout statusLayout) {
        // Same three cases as the ErrorViewAdapter variant, expressed as StatusLayout states.
        NetPagingData.this.observe(owner, model -> {
            if (model == null || model.getTotalCount() == 0) {
                statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
                statusLayout.setStatusMessage("暂无数据~");
            } else {
                statusLayout.setStatus(StatusLayout.STATUS_OK);
            }
        });
        NetPagingData.this.observeErrorFromData(owner, (i, s) -> {
            statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
            statusLayout.setStatusMessage(s);
        });
        NetPagingData.this.observeErrorFromNet(owner, e -> {
            statusLayout.setStatus(StatusLayout.STATUS_NO_INTERNET);
            statusLayout.setStatusMessage("网络异常~");
        });
        return this;
    }
    /**
     * 绑定{@link SmartRefreshLayout}使它的默认事件指向{@link NetPagingData#refresh}{@link NetPagingData#loadMore}
     */
    public NetPagingData<T> bindSmartRefreshLayout(LifecycleOwner owner, SmartRefreshLayout smartRefreshLayout) {
        return bindSmartRefreshLayout(owner, smartRefreshLayout, null, null);
    }

    /**
     * Changes the size used both in the request and in PagingAdapter's page-count derivation, so
     * set it before the first request.
     */
    public NetPagingData<T> setPagingSize(int pagingSize) {
        adapter.setPagingSize(pagingSize);
        return this;
    }

    @Override
    @NonNull
    protected final Call<ResponsePaging<T>> onRequestCreate() {
        // Example: right after refresh() the list is empty, so page 1 is requested with the
        // current page size.
        return onRequestCreate(adapter.nextPageIndex(), adapter.getPagingSize());
    }

    protected abstract
    @NonNull
    Call<ResponsePaging<T>> onRequestCreate(int pageIndex, int pageSize);

    public boolean hasMoreData() {
        return adapter.hasMoreData();
    }

    public List<T> getAllData() {
        return adapter.getDataContainer();
    }

    /**
     * 请求开始
     */
    @Override
    @Deprecated
    public void request() {
        // Unlike refresh() it does not reset the adapter, so it requests whatever page the adapter
        // reports next.
        super.request();
    }

    /**
     * Empties the adapter's list before the response arrives, so getAllData(), which returns that
     * same list, is empty until page 1 lands.
     */
    public void refresh() {
        adapter.reset();
        onRequest();
    }

    public void loadMore() {
        onRequest();
    }


    @Override
    protected PagingModel<T> onResponseIntercept(PagingModel<T> data) {
        // Totals are stored first because hasMoreData() is computed from them; past the last page
        // the items are not appended, so a repeated request for that page adds no duplicates.
        adapter.setTotalCount(data.getTotalCount(), data.getTotalPage());

        // Example with page size 20 and 45 items: pages 1, 2 and 3 are appended and the index
        // reaches 3; a further loadMore re-requests page 3, and its items are dropped.
        if (hasMoreData()) {
            adapter.insertPagingData(data.getInfo());
        }
        return super.onResponseIntercept(data);
    }

    /**
     * A null creator resets the count to the -1 sentinel, whatever totalCount was passed.
     */
    public NetPagingData<T> setTestDataCreator(int totalCount, @Nullable NetPagingData.TestDataCreator<T> testDataCreator) {
        this.testDataCreator = testDataCreator;
        testDataTotalCount = totalCount;
        if (testDataCreator == null) testDataTotalCount = -1;
        return this;
    }

}
