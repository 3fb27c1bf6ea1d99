/*
 * Shows the home page's recommended entries as image cards, each with a category badge, and opens
 * the matching detail screen on tap. The list passed to the constructor backs every bind and the
 * item count. The entry's ascription code picks both the badge drawn in onBindViewHolder and the
 * detail screen opened by the click listener. Codes 1, 2, 3, 4 and 6 are handled, and any other
 * code gets no badge and does nothing when tapped.
 */
package com.cyleren.culturalcloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityDetailActivity;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.activity.AudioVisualDetailActivity;
import com.cyleren.culturalcloud.activity.LiveVideoDetailActivity;
import com.cyleren.culturalcloud.activity.VenueDetailActivity;
import com.cyleren.culturalcloud.net.model.HomeData;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class SelectedAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, as the Glide request scope, and to start the detail screens.
     */
    private Context context;

    /**
     * Stored as passed, not copied, so any change the caller makes to this list shows up at the
     * next bind or count.
     */
    private List<HomeData.RecommendInfo> datas;

    public SelectedAdapter(Context context, List<HomeData.RecommendInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every row inflates the same card layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_seleceted, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // An empty picture shows the default image. Center crop runs before the 4 dp
        // rounded corners, so the corners are cut on the cropped bitmap. The default image shows
        // while loading and on failure.
        if (!StringUtils.isEmpty(datas.get(position).getPic())){
            ((ViewHolder)holder).backIV.setTag(R.id.imageView,datas.get(position).getPic());
            if (datas.get(position).getPic().equals(((ViewHolder)holder).backIV.getTag(R.id.imageView)))
                Glide.with(context).load(UrlUtil.wrap(datas.get(position).getPic())).apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default)).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(DensityUtil.dp2px(4f)))).into(((ViewHolder)holder).backIV);
        } else {
            Glide.with(context).load(R.mipmap.image_default).into(((ViewHolder)holder).backIV);
        }
        // The badge is always reset, including to null in the default branch, so a recycled row
        // never keeps the badge of the entry it showed before.
        switch (datas.get(position).getAscription()) {
            case 1:
                ((ViewHolder)holder).labelIV.setImageResource(R.mipmap.home_recommended_label_live);
                break;
            case 2:
                ((ViewHolder)holder).labelIV.setImageResource(R.mipmap.home_recommended_label_video);
                break;
            case 3:
                ((ViewHolder)holder).labelIV.setImageResource(R.mipmap.home_recommended_label_activity);
                break;
            case 4:
                ((ViewHolder)holder).labelIV.setImageResource(R.mipmap.home_recommended_label_community);
                break;
            case 6:
                ((ViewHolder)holder).labelIV.setImageResource(R.mipmap.home_recommended_label_venues);
                break;
            default:
                ((ViewHolder)holder).labelIV.setImageDrawable(null);
                break;
        }
        // A fresh listener is set on every bind, replacing the one left on a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up again by the position captured at bind time, so a tap
                // reads whatever sits at that index when it happens. A code outside 1, 2, 3, 4 and
                // 6 falls through with no navigation.
                switch (datas.get(position).getAscription()) {
                    case 1:
                        LiveVideoDetailActivity.startThis(context, datas.get(position).getId());
                        break;
                    case 2:
                        AudioVisualDetailActivity.startThis(context, datas.get(position).getId());
                        break;
                    case 3:
                        ActivityDetailActivity.startThis(context, datas.get(position).getId());
                        break;
                    case 4:
                        // The association screen takes an int, so the string id is parsed here. An
                        // id such as "12" becomes 12, while a non-numeric id throws
                        // NumberFormatException inside the click handler.
                        AssociationDetailActivity.startThis(context, Integer.parseInt(datas.get(position).getId()));
                        break;
                    case 6:
                        VenueDetailActivity.startThis(context, datas.get(position).getId());
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; a null list would throw here.
        return datas.size();
    }

    /**
     * Caches the background image and the badge image, looked up once when the row is inflated.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView backIV, labelIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backIV = itemView.findViewById(R.id.imageView);
            labelIV = itemView.findViewById(R.id.label_imageView);
        }
    }
}
