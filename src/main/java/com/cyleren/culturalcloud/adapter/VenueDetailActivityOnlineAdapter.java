/*
 * Shows a venue's online activities as a linear list of image-and-name cards and opens the
 * activity detail screen on tap. Margins are set by layoutViewHolder from the row's position, so
 * only the first and last cards get outer spacing. They are set once at creation and again at
 * every bind, because a recycled holder can move to another position.
 */
package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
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
import com.cyleren.culturalcloud.activity.ActivityDetailActivity;
import com.cyleren.culturalcloud.entity.ActivityListItem;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.DensityUtil;
import com.cyleren.culturalcloud.utils.UrlUtil;

/**
 * 场馆详情界面在线活动适配器
 */
public class VenueDetailActivityOnlineAdapter extends VRecyclerView.VAdapter<ActivityListItem> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_venue_detail_activities_online, null, false)) {
            {
                // The viewType is passed as the position here, so these margins are only
                // provisional. onBindViewHolder sets them again for the real position.
                itemView.setLayoutParams(layoutViewHolder(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT), viewType));
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityListItem activityListItem = getData().get(position);
        ImageView vImage = holder.itemView.findViewById(R.id.v_image);
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);


        // Loads the activity picture with 4 dp rounded corners and no placeholder or error image.
        Glide.with(vImage)
                .load(UrlUtil.wrap(activityListItem.getPic()))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(4f))))
                .into(vImage);

        tvName.setText(activityListItem.getName());

        // The detail screen is opened from afterClick, after the base listener's own handling
        // runs.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                ActivityDetailActivity.startThis(v.getContext(), activityListItem.getId());
            }
        });

        // Margins are reapplied on every bind, because a recycled holder may have last been the
        // first or last card. The instanceof test also rules out null.
        if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            layoutViewHolder((RecyclerView.LayoutParams) holder.itemView.getLayoutParams(), position);
        }
    }

    /**
     * Sets the margins in place and returns the same params. The first card gets 6 dp on the left,
     * the last gets 6 dp on the right, and every other card gets none. Example with 3 items: 0
     * gets left 6, 1 gets none, 2 gets right 6. With a single item the first branch wins, so that
     * card gets only the left margin.
     */
    private RecyclerView.LayoutParams layoutViewHolder(RecyclerView.LayoutParams layoutParams, int position) {
        if (position == 0) {
            layoutParams.leftMargin = DensityUtil.dip2px(6f);
            layoutParams.rightMargin = DensityUtil.dip2px(0f);
        } else if (position == getItemCount() - 1) {
            layoutParams.leftMargin = DensityUtil.dip2px(0f);
            layoutParams.rightMargin = DensityUtil.dip2px(6f);
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px(0f);
            layoutParams.rightMargin = DensityUtil.dip2px(0f);
        }
        return layoutParams;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A linear helper places the cards one after another in a single line.
        return new LinearLayoutHelper();
    }
}
