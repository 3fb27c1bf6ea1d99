package com.cyleren.culturalcloud.net;

import java.util.ArrayList;

/**
 * One page of a list: the page number, how many pages and items there are in all, whether this is the
 * last page, and the items of this page.
 */
public class PagingModel<T> {
    private int currentPage;
    private int totalPage;
    private int totalCount;
    private boolean noMoreData;
    private ArrayList<T> info;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public ArrayList<T> getInfo() {
        return info;
    }
}
