/*
 * Shows a paged list of balance changes as full-width rows in a single vlayout linear section,
 * each row with a signed amount and its creation time. Paging and data storage come from the
 * VPagingAdapter base. This class only reads getData() by position.
 */
package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.net.model.Balance;
import com.cyleren.culturalcloud.ui.VRecyclerView;

public class BalanceAdapter extends VRecyclerView.VPagingAdapter<Balance> {
    /**
     * The same helper instance is returned on every onCreateLayoutHelper call.
     */
    private LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return linearLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balance, null, false)
        ) {
            {
                // The row is inflated with a null parent and so has no layout params yet. Full
                // width and wrap-content height are set here.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                );
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 余额 is_add 1 增加 2 减少
        TextView tvMon = holder.itemView.findViewById(R.id.money);
        // For example, changes of 50 with is_add 1 shows +50, and with is_add 2 shows -50. Any
        // other is_add value leaves the amount text as it was.
        if (getData().get(position).getIs_add() == 1) {
            tvMon.setText("+" + getData().get(position).getChanges());
        } else if (getData().get(position).getIs_add() == 2) {
            tvMon.setText("-" + getData().get(position).getChanges());
        }
        TextView tvTime = holder.itemView.findViewById(R.id.time);
        tvTime.setText(getData().get(position).getCreatedAt());
    }
}
