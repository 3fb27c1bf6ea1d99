/*
 * Shows a paged vertical list of venues, each with an image, title, address, distance, activity
 * count and view count, and opens the venue detail screen on tap. Items come from the paging base
 * adapter's data list. Each bind looks up the row's views and fills them from the venue at that
 * position.
 */
package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.VenueDetailActivity;
import com.cyleren.culturalcloud.entity.VenueListItem;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.UrlUtil;

public class VenueAdapter extends VRecyclerView.VPagingAdapter<VenueListItem> {
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Stacks the venue rows in a single vertical column.
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_venue, null, false)) {
            {
                // Set because the row was inflated without a parent; it fills the list width and
                // wraps its height.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Views are looked up on every bind, since the holder caches none of them.
        VenueListItem venueListItem = getData().get(position);
        ImageView vImage = holder.itemView.findViewById(R.id.v_image);
        TextView tvCountActivities = holder.itemView.findViewById(R.id.tv_count_activity);
        TextView tvAddress = holder.itemView.findViewById(R.id.tv_address);
        TextView tvAddressRange = holder.itemView.findViewById(R.id.tv_address_range);
        TextView tvCountRead = holder.itemView.findViewById(R.id.tv_count_read);
        View vDividerTop = holder.itemView.findViewById(R.id.v_divider_top);
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);

        // The top divider is hidden only above the first row. INVISIBLE keeps its space, so all
        // rows keep the same height.
        vDividerTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        // Loads the venue picture with 4 dp rounded corners. No placeholder is set, so a recycled
        // row can show its old image until the new one arrives.
        Glide.with(vImage)
                .load(UrlUtil.wrap(venueListItem.getPic()))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(4f))))
                .into(vImage);

        // Html.fromHtml renders the count inside a red font tag. For a count of 5, the text reads
        // the prefix, a red 5 and the suffix.
        tvCountActivities.setText(Html.fromHtml(String.format("在线活动<font color='#E83733'>%s</font>个", venueListItem.getCount())));
        tvAddress.setText(venueListItem.getAddress());
        tvTitle.setText(venueListItem.getName());
        // The distance is inserted as given, with km appended; no rounding or unit conversion is
        // done here.
        tvAddressRange.setText(String.format("距您%skm", venueListItem.getDistance()));
        tvCountRead.setText(venueListItem.getBrowse());

        // Opens the venue detail screen for this venue's id, using the clicked view's context.
        holder.itemView.setOnClickListener(v -> {
            VenueDetailActivity.startThis(v.getContext(), venueListItem.getId());
        });
    }
}
