/*
 * Binds LiveVideoData.HotInfo entries to live-video cards that show a rounded picture, a title, a
 * browse count and a status label; a tap opens LiveVideoDetailActivity with the entry's id. Rows
 * are inflated from item_live_video and filled by position from the list, which is kept by
 * reference. The item count is the list size.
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
import com.cyleren.culturalcloud.activity.LiveVideoDetailActivity;
import com.cyleren.culturalcloud.net.model.LiveVideoData;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class LiveVideoAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, as the Glide context and as the context that starts the detail screen.
     */
    private Context context;
    private List<LiveVideoData.HotInfo> datas;

    public LiveVideoAdapter(Context context, List<LiveVideoData.HotInfo> result) {
        this.context = context;
        this.datas = result;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_video, parent, false);
        return new LiveVideoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Held as final so that the click listener opens the entry bound here, even if the list
        // changes before the tap.
        final LiveVideoData.HotInfo item = datas.get(position);
        // An empty picture path skips loading and leaves the image view unchanged. Otherwise the
        // wrapped URL is loaded with image_default as placeholder and error image, center-cropped
        // with 4 dp corners.
        if (!StringUtils.isEmpty(item.getPic())) {
            ((ViewHolder) holder).backIV.setTag(R.id.imageView, item.getPic());
            if (item.getPic().equals(((ViewHolder) holder).backIV.getTag(R.id.imageView))) {
                Glide.with(context).load(UrlUtil.wrap(item.getPic()))
                        .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)))).into(((ViewHolder) holder).backIV);
            }
        }
        ((ViewHolder) holder).titleTv.setText(item.getName());
        ((ViewHolder) holder).watchNumTv.setText(item.getBrowse());
        // Stays empty for any type other than 1, 2 or 3, so the label is cleared instead of
        // keeping the text of a recycled row.
        String strStatus = "";
        // Type 1 gives the preview label, 2 the playing label and 3 the replay label.
        switch(item.getTypes()) {
            case 1:
                strStatus = "播放预告";
                break;
            case 2:
                strStatus = "播放";
                break;
            case 3:
                strStatus = "视频回放";
                break;
        }
        ((ViewHolder) holder).labelTv.setText(strStatus);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVideoDetailActivity.startThis(context, item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the image, title, watch-count and status views, which are found once per inflated row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView backIV;
        private TextView titleTv;
        private TextView watchNumTv;
        private TextView labelTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backIV = itemView.findViewById(R.id.imageView);
            titleTv = itemView.findViewById(R.id.title);
            watchNumTv = itemView.findViewById(R.id.watch_num);
            labelTv = itemView.findViewById(R.id.tv_status);
        }
    }
}
