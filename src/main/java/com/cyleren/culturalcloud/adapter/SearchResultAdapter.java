/*
 * Binds search results to grid cells, each with a rounded picture and a name. Each cell is
 * inflated once and keeps a ViewHolder in its view tag, so findViewById runs only on inflation.
 * Each bind starts a new Glide load into the reused image view.
 */
package com.cyleren.culturalcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.net.model.SearchResult;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

/**
 * Search result grid: picture and name. The list is held as passed; the caller notifies after
 * changing it. Taps are handled by the GridView's item click listener.
 */
public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<SearchResult.Info> datas;

    public SearchResultAdapter(Context context, List<SearchResult.Info> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // On a cell's first use it is inflated and its child views are kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_result, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled cell's tag holds the holder that was set when it was inflated.
            holder = (ViewHolder) view.getTag();
        }
        // Loading into the reused image view replaces any load still pending for the cell's
        // previous item.
        Glide.with(context)
                .load(UrlUtil.wrap(datas.get(position).getPic()))
                .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4f))))
                .into(holder.imageView);
        holder.titleTv.setText(datas.get(position).getName());
        return view;
    }

    /**
     * Caches the cell's image and title views so rebinding skips the lookups.
     */
    private static class ViewHolder {
        private ImageView imageView;
        private TextView titleTv;

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.imageView);
            titleTv = view.findViewById(R.id.title);
        }
    }
}
