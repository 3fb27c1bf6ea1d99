/*
 * Plain RecyclerView adapter for recommended audiovisual items, built from a context and a list
 * held by reference, so the row count follows that list. Each row loads a cover image with center
 * crop, 4dp rounded corners and the default image as placeholder and error image. Each row also
 * shows the title and play count, hides its divider only at position 0, and opens the audiovisual
 * detail screen on click.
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
import com.cyleren.culturalcloud.net.model.AudiovisualDetail;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class RecommendAudioAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AudiovisualDetail.HotInfoBean> datas;

    public RecommendAudioAdapter(Context context, List<AudiovisualDetail.HotInfoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the layout root's XML params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_audio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty pic shows the default image, so a recycled row drops its old one.
        if (!StringUtils.isEmpty(datas.get(position).getPic())) {
            ((ViewHolder) holder).backIV.setTag(R.id.imageView, datas.get(position).getPic());
            if (datas.get(position).getPic().equals(((ViewHolder) holder).backIV.getTag(R.id.imageView))) {
                // DensityUtil.dp2px(4) gives the corner radius in pixels. The two apply calls add
                // the placeholder and error images, then the crop and rounded corners.
                Glide.with(context).load(UrlUtil.wrap(datas.get(position).getPic())).apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default)).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)))).into(((ViewHolder) holder).backIV);
            }
        } else {
            Glide.with(context).load(R.mipmap.image_default).into(((ViewHolder) holder).backIV);
        }
        ((ViewHolder) holder).titleTv.setText(datas.get(position).getName());
        ((ViewHolder) holder).browseTv.setText(String.format("播放：%s", datas.get(position).getBrowse()));
        // The id is looked up with the position of this bind at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioVisualDetailActivity.startThis(context, datas.get(position).getId());
            }
        });
        // The divider is set both ways because recycled holders keep the visibility of their last
        // bind.
        if (position == 0) {
            ((ViewHolder) holder).divider.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Size of the list passed to the constructor, read on each call.
        return datas.size();
    }

    /**
     * Finds the four views once per holder so that binds do not search the view tree again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView backIV;
        private View divider;
        private TextView titleTv, browseTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backIV = itemView.findViewById(R.id.imageView);
            divider = itemView.findViewById(R.id.v_divider);
            titleTv = itemView.findViewById(R.id.title);
            browseTv = itemView.findViewById(R.id.tv_browse);
        }
    }
}
