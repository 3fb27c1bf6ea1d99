/*
 * Binds HomeData.AudiovisualInfo entries to home-page cards that show a rounded picture, a browse
 * count and a title; a tap opens AudioVisualDetailActivity with the entry's id. Rows are inflated
 * from item_audiovisual and filled by position from the list, which is kept by reference. The item
 * count is the list size.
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
import com.cyleren.culturalcloud.activity.AudioVisualDetailActivity;
import com.cyleren.culturalcloud.net.model.HomeData;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class HomeAudiovisualAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeData.AudiovisualInfo> datas;

    public HomeAudiovisualAdapter(Context context, List<HomeData.AudiovisualInfo> result) {
        this.context = context;
        this.datas = result;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audiovisual, parent, false);
        return new HomeAudiovisualAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Each field is read through datas.get(position) again instead of from a local. An empty
        // picture path skips the Glide load and leaves the image view as it was.
        if (!StringUtils.isEmpty(datas.get(position).getPic())) {
            ((ViewHolder) holder).backIV.setTag(R.id.imageView, datas.get(position).getPic());
            if (datas.get(position).getPic().equals(((ViewHolder) holder).backIV.getTag(R.id.imageView))) {
                // The path goes through UrlUtil.wrap before loading. image_default shows while
                // loading and on error, and the bitmap is center-cropped and then rounded by 4 dp.
                Glide.with(context).load(UrlUtil.wrap(datas.get(position).getPic()))
                        .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)))).into(((ViewHolder) holder).backIV);
            }
        }
        ((ViewHolder) holder).playNumTv.setText(datas.get(position).getBrowse());
        ((ViewHolder) holder).titleTv.setText(datas.get(position).getName());
        // The listener captures only the position, so the entry is looked up in datas when the tap
        // happens; the list must still have an element at that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioVisualDetailActivity.startThis(context, datas.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the image, play-count and title views, which are found once when the row is inflated.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView backIV;
        private TextView playNumTv;
        private TextView titleTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backIV = itemView.findViewById(R.id.imageView);
            playNumTv = itemView.findViewById(R.id.play_number);
            titleTv = itemView.findViewById(R.id.title);
        }
    }
}
