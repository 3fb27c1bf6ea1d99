/*
 * Shows the user's comments as text-only rows in a linear layout, with the name as title, then the
 * content and creation time. Rows come from the paging base class's getData list by position.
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
import com.cyleren.culturalcloud.entity.CommentListItem;
import com.cyleren.culturalcloud.ui.VRecyclerView;

public class MyCommentListAdapter extends VRecyclerView.VPagingAdapter<CommentListItem> {
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A new helper is created on each call.
        return new LinearLayoutHelper();
    }

    @Override
    @NonNull
    @SuppressLint("InflateParams")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout root's params, so full width and wrapped
        // height are set on the next line.
        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_my_comment_list, null, false)) {
        };
        viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position indexes into getData(); a position outside that list throws.
        CommentListItem item = getData().get(position);
        TextView titleText = holder.itemView.findViewById(R.id.tv_title);
        TextView contentText = holder.itemView.findViewById(R.id.tv_content);
        TextView timeText = holder.itemView.findViewById(R.id.tv_time);

        titleText.setText(item.getName());
        contentText.setText(item.getContent());
        timeText.setText(item.getCreatedAt());
    }
}
