/*
 * Renders an adapter's items as direct children of a LinearLayout, building every item at once
 * instead of recycling off-screen ones. setAdapter clears the children, stores the adapter and
 * calls notifyDataSetChanged. That method reuses each existing child by index, creates the missing
 * ones with onCreateView, binds all of them with onBindView, then trims extra children from the
 * end. The same refresh runs again whenever the view is attached to a window. In the layout editor
 * preview only, init installs a sample adapter built from an Integer layout id held in the tag.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 在ScrollView中使用RecyclerView非常不方便
 * 这里使用一个自定义的LinearLayout实现RecyclerView的适配器模式
 * 达到和RecyclerView类似的效果
 */
public class EasyLinearLayout extends LinearLayout {

    public EasyLinearLayout(Context context) {
        super(context);
        init();
    }

    public EasyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EasyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // At runtime init does nothing, so the view shows no children until setAdapter is called.
        if (!isInEditMode()) return; // 不是在预览模式中编辑,则退出
        // The tag must hold an Integer layout resource id; any other tag leaves the preview
        // without an adapter.
        if (getTag() == null || !(getTag() instanceof Integer)) return; // 不存在tag，则退出
        setAdapter(new Adapter() {
            @Override
            public View onCreateView(Context context, int i) {
                // Inflating with a null root ignores the item layout's own root layout params, so
                // addView supplies default LinearLayout params.
                return LayoutInflater.from(context)
                        .inflate((Integer) getTag(),
                                null, false);
            }

            @Override
            public void onBindView(int index, View view) {

            }

            @Override
            public int getCount() {
                // The preview always shows five copies of the tag layout, with nothing bound to
                // them.
                return 5;
            }
        });
    }

    /**
     * 数据适配器接口类
     */
    public interface Adapter {

        /**
         * @return int 数据条目数
         */
        int getCount();

        /**
         * 这里用于创建View
         */
        View onCreateView(Context context, int position);

        /**
         * 这里使用View
         */
        void onBindView(int index, View view);
    }

    /**
     * Null until setAdapter is called; while it is null, a refresh just removes every child.
     */
    private Adapter adapter;

    public final EasyLinearLayout setAdapter(@NonNull Adapter adapter) {
        // 移除所有的子View
        removeAllViews();
        // Children are removed first so that views created by the previous adapter are never
        // passed to the new adapter's onBindView.
        this.adapter = adapter;
        notifyDataSetChanged();
        return this;
    }

    public final Adapter getAdapter() {
        return adapter;
    }

    @Override // 在附加到Window时，刷新
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach rebinds every item, so data that changed while the view was detached is
        // shown.
        notifyDataSetChanged();
    }

    /**
     * 刷新整个控件
     */
    public void notifyDataSetChanged() {
        if (adapter == null) {
            removeAllViews();
        } else {
            if (adapter.getCount() == 0) {
                removeAllViews();
                return;
            } else {
                // 刷新的原则:重用!重用!重用!
                // 对适配器中的数据进行刷新
                for (int i = 0; i < adapter.getCount(); i++) {
                    View itemView;
                    // Index i reuses the child already at i and creates a view only past the
                    // current child count. For example, with 3 children and getCount() 5, children
                    // 0 to 2 are rebound and items 3 and 4 are created.
                    if (i < getChildCount()) {
                        itemView = getChildAt(i);
                    } else {
                        // 创建View并添加
                        itemView = adapter.onCreateView(getContext(), i);
                        // Children fill indices in order, so i here always equals the current
                        // child count and the new view is appended.
                        addView(itemView, i);
                    }
                    // 绑定View与数据
                    adapter.onBindView(i, itemView);
                }
                // For example, with 5 children and getCount() 2, redundant is 3. Each pass removes
                // the current last child, leaving children 0 and 1.
                if (adapter.getCount() < getChildCount()) {
                    // 如果刷新后的数据量小于原数据量，则需要删除多余的View
                    int redundant = getChildCount() - adapter.getCount();
                    for (int i = 0; i < redundant; i++) {
                        removeViewAt(getChildCount() - 1);
                    }
                }
            }
        }
        // A relayout is requested even when nothing was added or removed, because bound content
        // may have changed size.
        requestLayout();
    }
}
