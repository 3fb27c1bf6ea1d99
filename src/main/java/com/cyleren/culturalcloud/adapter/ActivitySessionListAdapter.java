package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.entity.ActivitySession;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.ui.VRecyclerView;

/**
 * Binds the rows of a session picker list: the time range, a price with its unit picked by
 * getTypes(), and an order button that is disabled when the session's status is 1. Clicks go to an
 * optional OnItemClickListener set through a chainable setter.
 */
public class ActivitySessionListAdapter extends VRecyclerView.VAdapter<ActivitySession>{

    private OnItemClickListener onItemClickListener;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // The view is inflated without a parent, so the initializer supplies match-parent width
        // and wrap-content height for the row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dialog_activity_session_picker_content, null, false)){
            {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ActivitySession item = getData().get(position);

        TextView tvTime = holder.itemView.findViewById(R.id.tv_time);
        TextView tvPrice = holder.itemView.findViewById(R.id.tv_price);
        TextView tvPriceUnit = holder.itemView.findViewById(R.id.tv_price_unit);
        TextView btOrder = holder.itemView.findViewById(R.id.bt_order);

        // One time is shown when there is no end time or it equals the start; otherwise the text
        // becomes "start~end".
        if (item.getEnd_time() == null || item.getEnd_time().equals(item.getStart_time())) {
            tvTime.setText(item.getStart_time());
        } else {
            tvTime.setText(String.format("%s~%s", item.getStart_time(), item.getEnd_time()));
        }
        // Type 1 shows fixed free text in place of getMoney() and an empty unit. Types 3 and 2 set
        // the yuan and points units; other types leave the unit from a recycled row.
        tvPrice.setText(item.getTypes() == 1 ? "免费" : item.getMoney());
        if (item.getTypes() == 3) {
            tvPriceUnit.setText("元");
        } else if (item.getTypes() == 2) {
            tvPriceUnit.setText("积分");
        } else if (item.getTypes() == 1) {
            tvPriceUnit.setText("");
        }
        // The listener is attached for every row, and status 1 rows stop it firing by disabling
        // the button. Position is the bind-time position, which is passed to the callback.
        btOrder.setOnClickListener(new NoDoubleClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, position);
            }
        }));
        if (item.getStatus() == 1) {
            btOrder.setText(R.string.activity_order_creator_sellout);
            btOrder.setEnabled(false);
            btOrder.setTextColor(ContextCompat.getColor(btOrder.getContext(), R.color.edit_hint));
        } else {
            btOrder.setText(R.string.activity_order_creator_order);
            btOrder.setEnabled(true);
            btOrder.setTextColor(ContextCompat.getColor(btOrder.getContext(), R.color.colorTxtRed));
        }
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public ActivitySessionListAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(ActivitySession session, int position);
    }
}
