/*
 * Shows a fixed set of category shortcuts in one white vlayout grid. Each shortcut has an icon, a
 * label and its own click listener. The items are given once to the constructor, and the grid
 * takes its span count from the item count, so all items share a single row.
 */
package com.cyleren.culturalcloud.adapter;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;

public class CatAdapter extends VRecyclerView.VAdapter<CatAdapter.Cat> {
    public CatAdapter(Cat... data) {
        // ArraysKt.asList wraps the array. The ArrayList copy gives the base class a list it can
        // hold on its own.
        setData(new ArrayList<>(ArraysKt.asList(data)));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Span count and item count both equal getItemCount(), so four cats give four columns in
        // one row. This depends on the constructor having set the data before the helper is
        // created.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(getItemCount(), getItemCount());
        gridLayoutHelper.setBgColor(Color.WHITE);
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_adapter_cat, null, false)
        ) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView vImage = holder.itemView.findViewById(R.id.v_image);
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);

        Cat cat = getData().get(position);
        tvName.setText(cat.stringId);
        vImage.setImageResource(cat.imageId);
        // Each cat's listener is attached exactly as given, so tap handling lives with the code
        // that built the Cat.
        holder.itemView.setOnClickListener(cat.onClickListener);
    }

    /**
     * Holds a drawable id, a string id and a click listener, none of which is reassigned after
     * construction. The label and image are resolved from resources at bind time.
     */
    public static class Cat {
        public Cat(@DrawableRes int imageId, @StringRes int stringId, View.OnClickListener onClickListener) {
            this.imageId = imageId;
            this.stringId = stringId;
            this.onClickListener = onClickListener;
        }

        @DrawableRes
        private int imageId;
        @StringRes
        private int stringId;
        private View.OnClickListener onClickListener;
    }
}
