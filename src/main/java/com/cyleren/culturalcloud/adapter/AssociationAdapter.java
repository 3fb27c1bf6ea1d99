package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.net.model.ClubData;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.UrlUtil;

/**
 * Binds club rows for a paged list: the image, name and description, plus a status label from the
 * string codes "0", "1" and "2". Tapping a row opens AssociationDetailActivity with the club id. A
 * single LinearLayoutHelper instance is kept and returned each time one is asked for.
 */
public class AssociationAdapter extends VRecyclerView.VPagingAdapter<ClubData> {


    private LinearLayoutHelper linearLayoutHelper=new LinearLayoutHelper();

    public AssociationAdapter() {
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return linearLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent on inflate the root's XML params are lost, so the row's width and
        // height are set in the holder's initializer.
        return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_adapter_association, null, false)){
            {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ClubData item = getData().get(position);
        View vDividerBottom = holder.itemView.findViewById(R.id.v_divider_bottom);
        ImageView vImage = holder.itemView.findViewById(R.id.v_image);
        TextView tvStatus = holder.itemView.findViewById(R.id.tv_status);

        // The last row hides its bottom divider with INVISIBLE, which keeps its space so row
        // heights stay equal.
        vDividerBottom.setVisibility(position ==  getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            AssociationDetailActivity.startThis(v.getContext(), item.getId());
        });

        Glide.with(vImage).load(UrlUtil.wrap(item.getPic())).into(vImage);
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
        tvTitle.setText(item.getName());

        TextView tvAddress = holder.itemView.findViewById(R.id.tv_address);
        tvAddress.setText(item.getDepict());

        // Status codes are compared as strings, and equals is called on the literal, so a null
        // status matches nothing. An unknown code leaves the label and background from the view's
        // previous row.
        if ("0".equals(item.getStatus())){
            tvStatus.setText("可申请");
            tvStatus.setBackgroundResource(R.mipmap.activity_label);
        }else if("1".equals(item.getStatus())){
            tvStatus.setText("人员已满");
            tvStatus.setBackgroundResource(R.mipmap.activity_label_grey);
        }else if("2".equals(item.getStatus())){
            tvStatus.setText("已申请");
            tvStatus.setBackgroundResource(R.mipmap.activity_label_grey);
        }
    }
}
