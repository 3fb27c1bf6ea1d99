/*
 * Binds VenueInfo entries to home-page venue cards with a rounded picture, a name and an address;
 * a tap opens VenueDetailActivity with the venue id. Rows are inflated from item_home_venue and
 * filled by position from the list, which is kept by reference. There are as many rows as the list
 * holds.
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
import com.cyleren.culturalcloud.activity.VenueDetailActivity;
import com.cyleren.culturalcloud.entity.VenueInfo;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class HomeVenueAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VenueInfo> datas;

    public HomeVenueAdapter(Context context, List<VenueInfo> result) {
        this.context = context;
        this.datas = result;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_venue, parent, false);
        return new HomeVenueAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // An empty picture path starts no load and leaves the image view unchanged. Otherwise the
        // path is tagged on the view and then loaded.
        if (!StringUtils.isEmpty(datas.get(position).getPic())) {
            ((ViewHolder) holder).backIV.setTag(R.id.imageView, datas.get(position).getPic());
            if (datas.get(position).getPic().equals(((ViewHolder) holder).backIV.getTag(R.id.imageView))) {
                // Loads the wrapped URL with image_default as placeholder and error image,
                // center-cropped and rounded by 4 dp.
                Glide.with(context).load(UrlUtil.wrap(datas.get(position).getPic()))
                        .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)))).into(((ViewHolder) holder).backIV);
            }
        }
        ((ViewHolder) holder).titleTv.setText(datas.get(position).getName());
        ((ViewHolder) holder).addressTv.setText(datas.get(position).getAddress());
        // Only the position is captured, so the venue id is read from datas at tap time, not at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VenueDetailActivity.startThis(context, datas.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the image, name and address views, which are found once per inflated row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView backIV;
        private TextView titleTv;
        private TextView addressTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backIV = itemView.findViewById(R.id.imageView);
            titleTv = itemView.findViewById(R.id.title);
            addressTv = itemView.findViewById(R.id.address);
        }
    }
}
