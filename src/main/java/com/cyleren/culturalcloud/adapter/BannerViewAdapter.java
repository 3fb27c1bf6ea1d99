/*
 * Feeds a single BannerView row into a vlayout DelegateAdapter, and that view cycles through a
 * list of banners. setData copies the given banners into the adapter's own list and refreshes.
 * getItemCount turns that list into one row when it is non-empty and no row when it is empty. Each
 * bind hands the whole list to the BannerView, commits it, and sends item taps to the view's
 * doAction for the tapped banner.
 */
package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.entity.Banner;
import com.cyleren.culturalcloud.ui.BannerView;

import java.util.ArrayList;
import java.util.List;

public class BannerViewAdapter extends DelegateAdapter.Adapter {

    /**
     * Owned by the adapter and used as the lock in setData and getItemCount. The reference is
     * never reassigned after construction.
     */
    private List<Banner> banners;

    public BannerViewAdapter() {
        banners = new ArrayList<>();
    }

    public synchronized void setData(List<Banner> data) {
        // A null list is treated as empty, which removes the banner row.
        if (data == null) {
            data = new ArrayList<>();
        }

        synchronized (banners) {
            banners.clear();
            banners.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_banner_view, null, false)
        ) {{
            // The row is inflated without a parent, so its full width and fixed 120dp height are
            // set here.
            itemView.setLayoutParams(
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(120))
            );
        }};
    }

    @Deprecated
    public void releaseBanner() {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof BannerView) {
            BannerView bannerView = (BannerView) holder.itemView;
            bannerView.setBannerList(banners);
            bannerView.commit();
            bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps whose index falls outside the current list are ignored.
                    if (position >= banners.size() || position < 0) return;
                    bannerView.doAction(banners.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        synchronized (banners) {
            return banners == null || banners.size() == 0 ? 0 : 1;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }
}
