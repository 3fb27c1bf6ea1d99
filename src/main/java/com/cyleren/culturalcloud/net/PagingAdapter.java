/*
 * Keeps the list of items loaded so far plus the current page index. From the server totals it
 * works out whether another page exists and which page to ask for next.
 */
package com.cyleren.culturalcloud.net;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据分页接口返回的总数据数或者总页数，用该类处理容器的分页
 */
public class PagingAdapter<T> {
    public static final int EMPTY_SIZE = 0;
    private static final int EMPTY_pagingIndex = 0;
    private List<T> dataContainer;
    private int pagingSize;
    /**
     * Count of pages already appended; 0 before the first page.
     */
    private int pagingIndex;//页码
    private int dataTotalCount;//数据有多少条
    private int pageTotalCount;//数据有多少页

    {
        dataContainer = new ArrayList<>();
        pagingSize = 20;
        pagingIndex = EMPTY_pagingIndex;
        dataTotalCount = EMPTY_SIZE;
        pageTotalCount = EMPTY_SIZE;
    }

    public PagingAdapter<T> setPagingSize(int pagingSize) {
        this.pagingSize = pagingSize;
        return this;
    }

    public void setDataContainer(List<T> dataContainer) {
        this.dataContainer = dataContainer;
    }

    public List<T> getDataContainer() {
        return dataContainer;
    }

    /**
     * 在list末尾添加分页数据，可以多次调用
     */
    public PagingAdapter<T> insertPagingData(ArrayList<T> data) {
        if (data != null) {
            dataContainer.addAll(data);
        }
        // The index moves only while pages remain, so it stops at the last page number instead of
        // passing it.
        if (hasMoreData()) {
            pagingIndex += 1;
        }
        return this;
    }

    @Nullable
    public T get(int position) {
        // Out-of-range positions return null, but a negative position still throws.
        if (dataContainer.size() > position) {
            return dataContainer.get(position);
        }
        return null;
    }

    public int getSize() {
        return dataContainer.size();
    }

    /**
     * 由网络返回的总数据量和总页数
     */
    protected void setTotalCount(int dataTotalCount, int pageTotalCount) {
        this.dataTotalCount = dataTotalCount;
        this.pageTotalCount = pageTotalCount;
    }

    /**
     * 通过数据总量或者总页数计算是否还有更多数据可以分页
     */
    public boolean hasMoreData() {
        // With both totals zero, as before any response, more data is assumed.
        if (dataTotalCount == 0 && pageTotalCount == 0) {
            return true;
        } else if (pageTotalCount != 0) {
            return pageTotalCount <= pagingIndex ? false : true;
        } else {
            // Ceiling division, cached in pageTotalCount: 45 items at 20 per page gives 2 + 1 = 3
            // pages, and later calls use the cached value until setTotalCount replaces it.
            pageTotalCount = dataTotalCount / pagingSize + (dataTotalCount % pagingSize == 0 ? 0 : 1);
            return pageTotalCount <= pagingIndex ? false : true;
        }
    }





    public int getPagingSize() {
        return pagingSize;
    }

    public boolean isEmpty() {
        return dataContainer.isEmpty();
    }

    /**
     * 建议调用该方法取pageIndex
     */
    public int nextPageIndex() {
        // An empty list always restarts at page 1; past the last page, the last page number is
        // repeated.
        if (isEmpty())
            return 1;
        return hasMoreData() ? pagingIndex + 1 : (pagingIndex != EMPTY_pagingIndex ? pagingIndex : 1);
    }

    /**
     * The totals are kept; only the list and the page index return to their start values.
     */
    public PagingAdapter<T> reset() {
        dataContainer.clear();
        pagingIndex = EMPTY_pagingIndex;
        return this;
    }

}
