/*
 * Binds ActivityInfo entries to home-page cards: each card shows a rounded picture, the name and a
 * status label, and a tap opens ActivityDetailActivity with the entry's id. onCreateViewHolder
 * inflates item_home_activity into a ViewHolder, and onBindViewHolder fills it from the list
 * element at that position. The constructor keeps the given list by reference, so later changes to
 * it reach the RecyclerView only after a notify call.
 */
package com.cyleren.culturalcloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityDetailActivity;
import com.cyleren.culturalcloud.entity.ActivityInfo;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class HomeActivityAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, as the Glide context and as the context that starts the detail screen.
     */
    private Context context;
    private List<ActivityInfo> datas;

    public HomeActivityAdapter(Context context, List<ActivityInfo> result) {
        this.context = context;
        this.datas = result;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_activity, parent, false);
        return new HomeActivityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Held as final so that the click listener below opens the entry bound here, not whatever
        // sits at this position at tap time.
        final ActivityInfo item = datas.get(position);
        // With an empty picture path no load starts and the image view is left unchanged.
        // Otherwise the path is tagged on the view and loaded through UrlUtil.wrap, showing
        // image_default while loading and on error, then center-cropped with 4 dp corners.
        if (!StringUtils.isEmpty(item.getPic())) {
            ((ViewHolder) holder).backIV.setTag(R.id.imageView, item.getPic());
            if (item.getPic().equals(((ViewHolder) holder).backIV.getTag(R.id.imageView))) {
                Glide.with(context).load(UrlUtil.wrap(item.getPic()))
                        .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)))).into(((ViewHolder) holder).backIV);
            }
        }
        ((ViewHolder) holder).titleTv.setText(item.getName());
        // Status "0" gives the highlighted bookable label and "1" the grey ended label. Any other
        // value gives the grey full label, and a null status throws NullPointerException here.
        if(item.getStatus().equals("0")) {
            ((ViewHolder) holder).labelTv.setText("可预约");
            ((ViewHolder) holder).labelTv.setBackgroundResource(R.mipmap.activity_label);
        } else if(item.getStatus().equals("1")) {
            ((ViewHolder) holder).labelTv.setText("已结束");
            ((ViewHolder) holder).labelTv.setBackgroundResource(R.mipmap.activity_label_grey);
        } else {
            ((ViewHolder) holder).labelTv.setText("已满员");
            ((ViewHolder) holder).labelTv.setBackgroundResource(R.mipmap.activity_label_grey);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDetailActivity.startThis(context, item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the view tree
     * again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView backIV;
        private TextView titleTv;
        private TextView labelTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backIV = itemView.findViewById(R.id.imageView);
            titleTv = itemView.findViewById(R.id.title);
            labelTv = itemView.findViewById(R.id.tv_status);
        }
    }
}
