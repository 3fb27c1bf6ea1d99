/*
 * Shows a single row of text tabs with one tab selected at a time and runs a per-tab callback when
 * a tab is clicked. Tabs come from the constructor, and each holds either a string resource or a
 * literal string plus an optional callback. The selected index lives in the adapter and starts at
 * the first tab. A click moves the selection, asks the old tab to redraw, and calls the tab's
 * callback, which learns whether the tab was already selected.
 */
package com.cyleren.culturalcloud.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tab适配器
 */
public class TabAdapter extends VRecyclerView.VAdapter<TabAdapter.Tab> {

    /**
     * When true and there is more than one tab, each tab except the last gets a divider drawable
     * on its right side.
     */
    private boolean isShowDivider = true;

    /**
     * Index of the highlighted tab. It starts at 0, so the first tab is selected before any click,
     * and only a click changes it.
     */
    private int selectedIndex = 0;

    public TabAdapter(Tab... tabs) {
        // The varargs array is copied into a mutable ArrayList before being handed to the base
        // adapter.
        setData(new ArrayList<>(Arrays.asList(tabs)));
    }

    /**
     * 是否显示分割线
     *
     * @param showDivider 是否显示分割线
     */
    public TabAdapter setShowDivider(boolean showDivider) {
        isShowDivider = showDivider;
        return this;
    }

    public static class Tab {
        private int stringRes;
        private OnItemSelected onItemSelected;
        /**
         * When non-null this text is shown instead of stringRes.
         */
        private String string;

        public Tab(@StringRes int stringRes, OnItemSelected onItemSelected) {
            this.stringRes = stringRes;
            this.onItemSelected = onItemSelected;
        }

        public Tab(@StringRes int stringRes, Runnable onItemSelected) {
            // Wraps the Runnable in an OnItemSelected that ignores every argument; a null Runnable
            // stays a null callback, so clicks then only change the selection.
            this(stringRes, (onItemSelected == null ? null : ((adapter, tabText, itemModel, position, isSelectedBefore) -> onItemSelected.run())));
        }

        public void setStringRes(@StringRes int stringRes) {
            this.stringRes = stringRes;
        }

        public void setString(String string) {
            this.string = string;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Lays the tabs out as columns across one white row, with the header and footer flags
        // turned on.
        ColumnLayoutHelper columnLayoutHelper = new ColumnLayoutHelper();
        columnLayoutHelper.setHasHeader(true);
        columnLayoutHelper.setHasFooter(true);
        columnLayoutHelper.setBgColor(Color.WHITE);
        return columnLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so no parent layout params are applied here.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_tab, null, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TextView tabText = (TextView) holder.itemView;
        final Tab tabItemModel = getData().get(position);
        // A literal string set through setString wins over the resource id.
        if (tabItemModel.string == null) {
            tabText.setText(tabItemModel.stringRes);
        } else {
            tabText.setText(tabItemModel.string);
        }

        if (isShowDivider && getItemCount() > 1) {
            tabText.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    position == getItemCount() - 1 ? null : ContextCompat.getDrawable(tabText.getContext(), R.drawable.ic_item_adapter_tab_divide),
                    null);
        }

        tabText.setSelected(selectedIndex == position);

        // isSelectedBefore is read before the index changes, so clicking the current tab passes
        // true. Example: with tab 0 selected, clicking tab 2 redraws tab 0, sets the index to 2,
        // highlights tab 2 directly and calls back with false; clicking tab 2 again calls back
        // with true and changes nothing.
        tabText.setOnClickListener(view -> {
            boolean isSelectedBefore = selectedIndex == position;
            if (selectedIndex != position) {
                int lastSelectedIndex = selectedIndex;
                // The old index is redrawn only if it still falls inside the current tab count.
                if (lastSelectedIndex >= 0 && lastSelectedIndex < getItemCount())
                    notifyItemChanged(lastSelectedIndex);
                selectedIndex = position;
                tabText.setSelected(true);
            }

            if (tabItemModel.onItemSelected != null) {
                tabItemModel.onItemSelected.onSelected(TabAdapter.this, tabText, tabItemModel, position, isSelectedBefore);
            }
        });
    }

    /**
     * Receives the adapter, the clicked text view, its tab, its position and whether it was
     * already selected.
     */
    public interface OnItemSelected {
        void onSelected(TabAdapter adapter, View tabText, Tab tabItemModel, int position, boolean isSelectedBefore);
    }


}
