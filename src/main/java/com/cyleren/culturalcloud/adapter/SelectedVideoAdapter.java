/*
 * Lists live and recorded video entries as image cards with a title, view count and status label,
 * and opens the live-video detail screen on tap. The layout is chosen from the list size when a
 * row is created, and onBindViewHolder fills the cached views from the entry at that position. The
 * entry's type code sets the status text.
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

public class SelectedVideoAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Stored by reference; its size decides both the row layout and the item count.
     */
    private List<LiveVideoData.BroadCastInfo.Video> datas;

    public SelectedVideoAdapter(Context context, List<LiveVideoData.BroadCastInfo.Video> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With exactly one video the single-item layout is used; otherwise, for example with 3
        // videos, item_selected_live_video1 is used. The choice is made only when a holder is
        // created, so holders already inflated keep their layout if the list size changes later.
        View view = datas.size() == 1 ? LayoutInflater.from(context).inflate(R.layout.item_selected_live_video, parent, false) : LayoutInflater.from(context).inflate(R.layout.item_selected_live_video1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured as final, so the click below opens the entry that was bound, not whatever is at
        // this index later.
        final LiveVideoData.BroadCastInfo.Video item = datas.get(position);
        // Same loading as SelectedAdapter: center crop, then 4 dp rounded corners, with the
        // default image while loading and on error. An empty picture shows the default image.
        if (!StringUtils.isEmpty(item.getPic())) {
            ((ViewHolder) holder).backIV.setTag(R.id.imageView, item.getPic());
            if (item.getPic().equals(((ViewHolder) holder).backIV.getTag(R.id.imageView)))
                Glide.with(context).load(UrlUtil.wrap(item.getPic())).apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default)).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4f)))).into(((ViewHolder) holder).backIV);
        } else {
            Glide.with(context).load(R.mipmap.image_default).into(((ViewHolder) holder).backIV);
        }
        ((ViewHolder) holder).titleTv.setText(item.getName());
        ((ViewHolder) holder).watchNumTv.setText(item.getBrowse());
        //类型(1:直播预告 2:直播中 3:视频回放)
        String strStatus = "";
        // A type other than 1, 2 or 3 leaves the empty string. Setting it still clears the label a
        // recycled row showed before.
        switch (item.getTypes()) {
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
                // Every type, including a preview, opens the same detail screen with the entry's
                // id.
                LiveVideoDetailActivity.startThis(context, item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the four row views once, at inflation, so binding does no view searches.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView backIV;
        private TextView titleTv;
        private TextView labelTv;
        private TextView watchNumTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backIV = itemView.findViewById(R.id.imageView);
            titleTv = itemView.findViewById(R.id.title);
            labelTv = itemView.findViewById(R.id.tv_status);
            watchNumTv = itemView.findViewById(R.id.watch_num);
        }
    }
}
