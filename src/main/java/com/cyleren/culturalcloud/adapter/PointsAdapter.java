/*
 * Lists points records in a linear layout. Each row shows the record's path text, its time and its
 * amount, with a sign chosen by the is_add code. The amount goes through StringUtils.filterEmpty
 * with "0" as the fallback argument.
 */
package com.cyleren.culturalcloud.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.entity.CreditListItem;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.StringUtils;

public class PointsAdapter extends VRecyclerView.VPagingAdapter<CreditListItem> {
    /**
     * The same helper instance is returned on every call.
     */
    private LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return linearLayoutHelper;
    }

    @Override
    @NonNull
    @SuppressLint("InflateParams")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is given at inflation, so the layout params are set by hand below.
        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_points, null, false)) {
        };
        viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        name.setText(getData().get(position).getPaths());
        TextView time = holder.itemView.findViewById(R.id.tv_time);
        time.setText(getData().get(position).getCreated_at());
        TextView point = holder.itemView.findViewById(R.id.tv_points);
        String points = StringUtils.filterEmpty(getData().get(position).getIntegral(), "0");
        // is_add 1 adds "+" and 2 adds "-"; for example, "15" becomes "+15" or "-15". Any other
        // code leaves the text from the row's previous bind.
        if (getData().get(position).getIs_add() == 1) {
            point.setText(String.format("+%s", points));
        } else if (getData().get(position).getIs_add() == 2) {
            point.setText(String.format("-%s", points));
        }
    }
}
