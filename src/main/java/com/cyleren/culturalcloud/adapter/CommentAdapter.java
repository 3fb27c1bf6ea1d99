/*
 * Binds a list of comments to RecyclerView rows, each showing an avatar, user name, formatted
 * time, content, and a praise icon with its count. The list is kept by reference and read by
 * position on each bind. Taps on the praise icon go to a single listener set from outside through
 * setOnClickListener. Each icon carries its row position as its tag, so that listener can tell
 * which comment was tapped.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.net.model.Comment;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.TimeUtil;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Comment> datas;
    /**
     * Shared by every row's praise icon. Binding only copies the current value onto the icon, so
     * it must be set before rows are bound to reach them.
     */
    private View.OnClickListener onClickListener;

    public CommentAdapter(Context context, List<Comment> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the row the RecyclerView's
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Avatars are circle-cropped, and a failed load falls back to the default portrait. An
        // empty portrait shows the default one, so a recycled row drops the avatar it had.
        if (!StringUtils.isEmpty(datas.get(position).getPortrait())) {
            ((ViewHolder) holder).headIV.setTag(R.id.iv_head, datas.get(position).getPortrait());
            if (datas.get(position).getPortrait().equals(((ViewHolder) holder).headIV.getTag(R.id.iv_head))) {
                Glide.with(context)
                        .load(UrlUtil.wrap(datas.get(position).getPortrait()))
                        .error(Glide.with(context).load(R.mipmap.personal_head_portrait_default))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(((ViewHolder) holder).headIV);
            }
        } else {
            Glide.with(context).load(R.mipmap.personal_head_portrait_default).into(((ViewHolder) holder).headIV);
        }
        // Only the string "2" shows the normal praise icon, and any other value shows the selected
        // one. Below, the praise count is turned into a string with + "" before setText. The
        // icon's tag is set to this position so the shared listener can map a tap back to its
        // comment.
        if (datas.get(position).getIs_praise().equals("2")) {
            ((ViewHolder) holder).praiseIV.setImageResource(R.mipmap.live_details_comments_praise_normal);
        } else {
            ((ViewHolder) holder).praiseIV.setImageResource(R.mipmap.live_details_comments_praise_selected);
        }
        ((ViewHolder) holder).nameTv.setText(datas.get(position).getUsername());
        ((ViewHolder) holder).praiseTv.setText(datas.get(position).getPraise() + "");
        ((ViewHolder) holder).contentTv.setText(datas.get(position).getContent());
        ((ViewHolder) holder).timeTv.setText(TimeUtil.formatDisplayTime(datas.get(position).getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
        ((ViewHolder) holder).praiseIV.setTag(position);
        ((ViewHolder) holder).praiseIV.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // Reports the list's current size, so the adapter must be notified after the list changes.
        return datas.size();
    }

    /**
     * Looks up the six child views once per inflated row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView headIV;
        private ImageView praiseIV;
        private TextView nameTv;
        private TextView timeTv;
        private TextView contentTv;
        private TextView praiseTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headIV = itemView.findViewById(R.id.iv_head);
            praiseIV = itemView.findViewById(R.id.iv_praise);
            nameTv = itemView.findViewById(R.id.tv_nickName);
            timeTv = itemView.findViewById(R.id.tv_time);
            praiseTv = itemView.findViewById(R.id.tv_praise);
            contentTv = itemView.findViewById(R.id.tv_content);
        }
    }
}
