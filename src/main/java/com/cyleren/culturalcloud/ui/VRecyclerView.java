/*
 * Sets up a RecyclerView with a VirtualLayoutManager and one DelegateAdapter, so callers add
 * DelegateAdapter.Adapter sections to getAdapter() instead of setting their own adapter, which
 * setAdapter ignores. When fast scrolling is on, the manager swaps its smooth scroll for a
 * fixed-time one. Nested adapters supply a one-row divider, a one-row blank space, a list adapter
 * with an optional item cap and locked list edits, and a paging adapter that replaces or appends
 * rows from a PagingModel depending on its page number.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.net.PagingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于VirtualLayout增强RecyclerView
 */
public class VRecyclerView extends RecyclerView {
    private DelegateAdapter virtualLayoutAdapter;
    private VirtualLayoutManager virtualLayoutManager;
    /**
     * Read on each smoothScrollToPosition call, so a change takes effect on the next scroll.
     */
    private boolean isFastScrollEnable = false;

    public VRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VRecyclerView setFastScrollEnable(boolean fastScrollEnable) {
        isFastScrollEnable = fastScrollEnable;
        return this;
    }

    private void init(){
        virtualLayoutManager = new VirtualLayoutManager(getContext()){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                // With fast scrolling on, the scroller asks the layout manager for the direction
                // toward the target and gives every scroll segment 16 ms whatever its length. Far
                // targets are therefore reached much sooner than with the default speed-based
                // timing.
                if (isFastScrollEnable){
                    LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return virtualLayoutManager.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return super.calculateSpeedPerPixel(displayMetrics);
                        }

                        @Override
                        protected int calculateTimeForScrolling(int dx) {
                            return 16;
                        }
                    };

                    scroller.setTargetPosition(position);
                    startSmoothScroll(scroller);
                }else {
                    super.smoothScrollToPosition(recyclerView, state, position);
                }
            }
        };
        super.setLayoutManager(virtualLayoutManager);

        //设置复用池
        RecycledViewPool recycledViewPool = new RecycledViewPool();
        //假设有很多个Adapter，则可以按照0,1,2,3...顺序排列，SubAdapter内部的viewType直接用0，1，2，3，...这样排列，这个setMaxRecycledViews设置最多20个，基本上够用了
        //如果viewType很多的话可以适当改大，基本原则是80%的分配10个，重要的RecycledView可以分配30个，甚至更多
        recycledViewPool.setMaxRecycledViews(0, 20);
        // The pool belongs to this view. Only type 0 has a raised cap; other view types keep the
        // pool's default limit.
        setRecycledViewPool(recycledViewPool);
        virtualLayoutManager.setRecycleOffset(300);

        virtualLayoutAdapter = new DelegateAdapter(virtualLayoutManager);
        // The superclass setAdapter is called directly because the override in this class discards
        // its argument.
        super.setAdapter(virtualLayoutAdapter);
    }

    @NonNull
    @Override
    public DelegateAdapter getAdapter() {
        return virtualLayoutAdapter;
    }

    @Nullable
    @Override
    public VirtualLayoutManager getLayoutManager()  {
        return virtualLayoutManager;
    }

    /**
     * Final and empty, so neither callers nor subclasses can replace the DelegateAdapter set in
     * init.
     */
    @Deprecated
    @Override
    public final void setAdapter(@Nullable Adapter adapter) {

    }

    /**
     * 分割线
     */
    public static class DividerAdapter extends DelegateAdapter.Adapter {
        private int color = Color.parseColor("#F0F0F0");

        public DividerAdapter() { }
        public DividerAdapter(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // One full-width row, 1 dp high and filled with the colour. onBindViewHolder has
            // nothing to bind because the row never changes.
            View view = new View(parent.getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1)));
            view.setBackgroundColor(color);
            return new ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Adds a single blank full-width row whose height is space_DP converted to pixels, giving a
     * gap between sections.
     */
    public static class LinearSpaceAdapter extends DelegateAdapter.Adapter{

        private int space_DP = 1;


        public LinearSpaceAdapter(int space_DP) {
            this.space_DP = space_DP;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View space = new View(parent.getContext());
            space.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                    , DensityUtil.dp2px(space_DP)));
            return new ViewHolder(space) {};
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * 基于Vlayout变形的基础Adapter
     */
    public static abstract class VAdapter<T> extends DelegateAdapter.Adapter{

        /**
         * Every edit locks this list. getData hands out the live list itself, so changes made
         * through it bypass the lock and any notify call.
         */
        private List<T> data = new ArrayList<>();

        /**
         * Zero or less means no cap. A positive value limits how many rows getItemCount reports,
         * not how many items are stored.
         */
        private int maxCount = 0;

        /**
         * 内容数量限制，默认无限制
         */
        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        /**
         * Replaces the contents without notifying, so the caller must trigger a refresh, as
         * insertPagingModelWithNotify does. A null list leaves the data unchanged.
         */
        public final VAdapter<T> setData(@NonNull List<T> data){
            if (data == null) return this;
            synchronized (this.data) {
                this.data.clear();
                this.data.addAll(data);
                return this;
            }
        }

        /**
         * Appends without notifying; insertDataWithNotify wraps this call with the matching range
         * notification.
         */
        public final VAdapter<T> insertData(@NonNull List<T> data){
            if (data == null) return this;
            synchronized (this.data) {
                this.data.addAll(data);
                return this;
            }
        }

        public final VAdapter<T> insertDataWithNotify(@NonNull List<T> data){
            if (data == null) return this;
            // The count is taken before inserting so the range starts at the old end, and the range
            // holds only the rows the cap lets show. For example, 5 items plus 3 new ones gives
            // notifyItemRangeInserted(5, 3); with maxCount 6 it gives (5, 1).
            int size = getItemCount();
            insertData(data);
            notifyItemRangeInserted(size,getItemCount() - size);
            return this;
        }

        public List<T> getData() {
            synchronized (data){
                return data;
            }
        }

        @Override
        public final int getItemCount() {
            if (data == null){
                return 0;
            }

            int count = getData().size();

            // For example, 10 stored items with maxCount 6 report 6 rows, while maxCount 0 reports
            // all 10.
            if (maxCount > 0 && count > maxCount) {
                return maxCount;
            }
            return count;
        }

        /**
         * 更新指定Item
         */
        public void updateItem(T item){
            synchronized (data){
                // indexOf matches by equals, so the first equal item is refreshed. Nothing happens
                // if no item matches.
                int index = data.indexOf(item);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }
        }

        public void deleteItem(T item){
            synchronized (data){
                // An item that is not in the list gives -1, which deleteItemByPosition ignores.
                int index = data.indexOf(item);
                deleteItemByPosition(index);
            }
        }

        /**
         * 删除指定Item
         * @param index CELL位置
         */
        public void deleteItemByPosition(int index){
            synchronized (data){
                // Removes the item from the list and announces only that row, so rows below shift
                // up without a full refresh. An index past the end throws from List.remove.
                if (index > -1){
                    data.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }
    }

    /**
     * 分页Adapter装载策略，提供数据自动填充。分页从1开始。
     */
    public static abstract class VPagingAdapter<T> extends VAdapter<T>{

        /**
         * 从分页对象添加数据
         */
        public final VAdapter<T> insertPagingModelWithNotify(PagingModel<T> pagingModel){
            List<T> data;

            if (pagingModel == null){
                data = new ArrayList<>();
            }else {
                data = pagingModel.getInfo();
            }

            // Page 1 or lower, or a null model, replaces the list and refreshes everything. A
            // later page is appended with a range insert: page 3 with 10 items after 20 gives
            // notifyItemRangeInserted(20, 10). If getInfo returns null, setData keeps the old rows
            // but the full refresh still runs.
            if (pagingModel == null || pagingModel.getCurrentPage() <= 1){
                setData(data);
                notifyDataSetChanged();
            }else {
                insertDataWithNotify(data);
            }

            return this;
        }
    }
}
