/*
 * Binds the user's collected items as swipeable rows. The ascription code chooses both the type
 * label and the detail screen opened by a click on the main content. The delete button calls
 * Common.collect with the item's id, its ascription and 1, and removes the row through deleteItem
 * once the response arrives. Each bind closes the row's swipe layout, so a recycled row does not
 * appear already open.
 */
package com.cyleren.culturalcloud.adapter;

import android.annotation.SuppressLint;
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
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityDetailActivity;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.activity.AudioVisualDetailActivity;
import com.cyleren.culturalcloud.activity.LiveVideoDetailActivity;
import com.cyleren.culturalcloud.activity.VenueDetailActivity;
import com.cyleren.culturalcloud.entity.CollectListItem;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.HashMap;

import retrofit2.Call;

public class MyCollectListAdapter extends VRecyclerView.VPagingAdapter<CollectListItem> {
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A new helper is created on each call.
        return new LinearLayoutHelper();
    }

    @Override
    @NonNull
    @SuppressLint("InflateParams")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent means the XML root params are ignored, so width and height are set
        // explicitly below.
        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_my_collect_list, null, false)) {
        };
        viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CollectListItem item = getData().get(position);
        TextView titleText = holder.itemView.findViewById(R.id.tv_title);
        TextView typeText = holder.itemView.findViewById(R.id.tv_type);
        ImageView imageView = holder.itemView.findViewById(R.id.v_image);
        View mainContentView = holder.itemView.findViewById(R.id.bt_mainContent);
        View deleteView = holder.itemView.findViewById(R.id.bt_delete);

        titleText.setText(item.getName());
        // ascription: 1 live video, 2 audiovisual, 3 activity, 4 community, 6 venue

        if (item.getAscription() == 6) {
            // Codes other than the five listed leave typeText with whatever text it last had.
            typeText.setText(R.string.venue_navigation);
        } else if (item.getAscription() == 2) {
            typeText.setText(R.string.audiovisual_space);
        } else if (item.getAscription() == 1) {
            typeText.setText(R.string.live_video);
        } else if (item.getAscription() == 4) {
            typeText.setText(R.string.community);
        } else if (item.getAscription() == 3) {
            typeText.setText(R.string.activity_appointment);
        }

        Glide.with(holder.itemView)
                .load(UrlUtil.wrap(item.getPic()))
                .into(imageView);
        // The same codes are used to open a screen. Code 4 parses data_id with Integer.valueOf, so
        // a null id does nothing and a non-numeric id throws NumberFormatException. Every other
        // code passes data_id as a string.
        mainContentView.setOnClickListener(new NoDoubleClickListener(v -> {
            if (item.getAscription() == 6) {
                VenueDetailActivity.startThis(holder.itemView.getContext(), item.getData_id());
            } else if (item.getAscription() == 2) {
                AudioVisualDetailActivity.startThis(holder.itemView.getContext(), item.getData_id());
            } else if (item.getAscription() == 1) {
                LiveVideoDetailActivity.startThis(holder.itemView.getContext(), item.getData_id());
            } else if (item.getAscription() == 4) {
                if (item.getData_id() != null)
                    AssociationDetailActivity.startThis(holder.itemView.getContext(), Integer.valueOf(item.getData_id()));
            } else if (item.getAscription() == 3) {
                ActivityDetailActivity.startThis(holder.itemView.getContext(), item.getData_id());
            }
        }));
        deleteView.setOnClickListener(view -> {
            // Deletion only happens when the view's context is a BaseActivity, because the NetData
            // observers are tied to that activity.
            if (view.getContext() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) view.getContext();
                NetData<HashMap<String, String>> data = new NetData<HashMap<String, String>>() {
                    @Override
                    @NonNull
                    protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                        return API.create(Common.class).collect(item.getData_id(), item.getAscription(), 1);
                    }
                };
                // The server-side error message or the network exception message is shown as a
                // short toast; in both cases the row stays.
                data.observeErrorFromData(activity, (code, message) -> CustomToast.showShort(message));
                data.observeErrorFromNet(activity, e -> CustomToast.showShort(e.getLocalizedMessage()));
                // The observers are registered before request() so that no result is missed. On
                // success the item captured in this bind is removed.
                data.observe(activity, aVoid -> MyCollectListAdapter.this.deleteItem(item));
                data.request();
            }
        });
        ((SwipeRevealLayout) holder.itemView).close(false);
    }
}
