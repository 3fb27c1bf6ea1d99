/*
 * Lists community associations as RecyclerView rows, each with a cover, a member count, the
 * sponsor and a name. Tapping a row opens AssociationDetailActivity for that association. Each
 * bind reads the entry at its position from the list passed in, which is kept by reference rather
 * than copied.
 */
package com.cyleren.culturalcloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.text.HtmlCompat;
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
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.net.model.HomeData;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeData.CollegeInfo> datas;

    public CommunityAdapter(Context context, List<HomeData.CollegeInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_community, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The first row hides its top divider and every other row shows it. Both branches are
        // needed because a recycled holder that was row 0 would otherwise keep its divider hidden
        // at another position.
        if (position == 0) {
            ((ViewHolder) holder).lineView.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).lineView.setVisibility(View.VISIBLE);
        }
        // An empty pic shows the default image. Otherwise the cover is center-cropped, then given
        // 4dp rounded corners, with the default image as both placeholder and error.
        if (!StringUtils.isEmpty(datas.get(position).getPic())) {
            ((ViewHolder) holder).backIV.setTag(R.id.imageView, datas.get(position).getPic());
            if (datas.get(position).getPic().equals(((ViewHolder) holder).backIV.getTag(R.id.imageView))) {
                Glide.with(context)
                        .load(UrlUtil.wrap(datas.get(position).getPic()))
                        .apply(new RequestOptions().placeholder(R.mipmap.image_default).error(R.mipmap.image_default))
                        .apply(new RequestOptions().transforms(
                                new CenterCrop(),
                                new RoundedCorners(DensityUtil.dp2px(4f))
                        ))
                        .into(((ViewHolder) holder).backIV);
            }
        } else {
            Glide.with(context).load(R.mipmap.image_default).into(((ViewHolder) holder).backIV);
        }
        // surplus and number are read as strings, with "0" given to filterEmpty as the fallback. A
        // value that is not a plain integer makes Integer.valueOf throw NumberFormatException.
        int number = Integer.valueOf(StringUtils.filterEmpty(datas.get(position).getSurplus(), "0"));
        // The count shows joined members, worked out as total minus surplus, in red over the
        // total. For example, number "30" with surplus "12" shows 18/30.
        int allNumber = Integer.valueOf(StringUtils.filterEmpty(datas.get(position).getNumber(), "0"));
        ((ViewHolder) holder).numberTv.setText(HtmlCompat.fromHtml(String.format(
                "社团人数：<font color='#ff0000'>%d</font>/%d",
                allNumber - number,
                allNumber
        ), HtmlCompat.FROM_HTML_MODE_COMPACT));
        ((ViewHolder) holder).sponsorTv.setText(String.format("主办方：%s", datas.get(position).getSponsor()));
        ((ViewHolder) holder).titleTv.setText(datas.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model holds the id as a string, and it is parsed only when the row is
                // tapped. A non-numeric id throws at that point.
                AssociationDetailActivity.startThis(context, Integer.parseInt(datas.get(position).getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The sponsor and member-count texts reuse views named for an address: tv_address and
     * tv_address_range.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView backIV;
        private TextView numberTv;
        private TextView sponsorTv;
        private TextView titleTv;
        private View lineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backIV = itemView.findViewById(R.id.v_image);
            lineView = itemView.findViewById(R.id.v_divider_top);
            titleTv = itemView.findViewById(R.id.tv_title);
            sponsorTv = itemView.findViewById(R.id.tv_address);
            numberTv = itemView.findViewById(R.id.tv_address_range);
        }
    }
}
