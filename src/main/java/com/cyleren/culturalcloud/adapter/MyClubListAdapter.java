/*
 * Binds the user's club rows in a vertical linear layout. Each row loads the club picture with 4dp
 * rounded corners and shows a status label picked from the status code, plus the member count,
 * sponsor, creation time and remark. A click on the row opens the association detail screen. Rows
 * read from the paging base class's getData list by position.
 */
package com.cyleren.culturalcloud.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.model.ClubList;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.DensityUtil;
import com.cyleren.culturalcloud.utils.UrlUtil;

public class MyClubListAdapter extends VRecyclerView.VPagingAdapter<ClubList> {
    /**
     * A single helper instance is returned on every call to onCreateLayoutHelper.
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
        // Inflating with a null parent drops the layout root's XML params, so full width and
        // wrapped height are set on the next lines.
        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_myclub_list, null, false)) {
        };
        viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Views are looked up again on every bind, because the holder is an empty anonymous
        // subclass with no cached fields.
        ImageView imageView = holder.itemView.findViewById(R.id.v_image);
        TextView statusText = holder.itemView.findViewById(R.id.tv_status);
        TextView numText = holder.itemView.findViewById(R.id.tv_num);
        TextView providerText = holder.itemView.findViewById(R.id.tv_provider);
        TextView timeText = holder.itemView.findViewById(R.id.tv_time);
        Group group = holder.itemView.findViewById(R.id.group_remark);
        TextView nameText = holder.itemView.findViewById(R.id.tv_name);
        TextView remarkText = holder.itemView.findViewById(R.id.tv_remark);

        // position must be within getData(); an index outside it throws.
        ClubList item = getData().get(position);
        Glide.with(imageView)
                .load(UrlUtil.wrap(item.getPic()))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(4f))))
                .into(imageView);
        providerText.setText(item.getName());
        // the remark group is shown only for statuses other than 0 and 1
        if (item.getStatus() == 0) {
            statusText.setText(statusText.getContext().getString(R.string.myClub_list_tab_0));
            group.setVisibility(View.GONE);
        } else if (item.getStatus() == 1) {
            statusText.setText(statusText.getContext().getString(R.string.myClub_list_tab_1));
            group.setVisibility(View.GONE);
        } else {
            // Any status other than 0 or 1, including unexpected codes, gets the tab_2 label and a
            // visible remark group.
            statusText.setText(statusText.getContext().getString(R.string.myClub_list_tab_2));
            group.setVisibility(View.VISIBLE);
        }
        nameText.setText(item.getName());
        // The number is joined directly to the unit string; for example, 12 gives "12" followed by
        // the unit text.
        numText.setText(item.getNumber() + numText.getContext().getString(R.string.myClub_list_item_member_unit));
        providerText.setText(item.getSponsor());
        timeText.setText(item.getCreatedAt());
        remarkText.setText(item.getRemark());
        // A new listener replaces the old one on each bind, so a recycled row opens the club it is
        // bound to now, by its college id.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void afterClick(View view) {
                super.afterClick(view);
                AssociationDetailActivity.startThis(view.getContext(), item.getCollege_id());
            }
        });

    }
}
