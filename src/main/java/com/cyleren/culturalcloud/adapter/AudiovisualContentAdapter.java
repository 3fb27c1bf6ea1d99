/*
 * Binds a list of audiovisual entries to the rows of a BaseAdapter-backed list, with one
 * item_audiovisual_content row per entry. getView reuses a recycled row and reads its ViewHolder
 * from the view tag, or inflates a new row and stores a holder on it. It then fills the cover
 * image, browse count and name from the entry at that position. Tapping a row opens
 * AudioVisualDetailActivity with that entry's id.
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
import com.cyleren.culturalcloud.activity.AudioVisualDetailActivity;
import com.cyleren.culturalcloud.net.model.AudiovisualData;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.List;

public class AudiovisualContentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as passed, not copied. getCount, getItem and getView all read this list directly, so
     * positions always refer to its current contents.
     */
    private List<AudiovisualData.Info> datas;

    public AudiovisualContentAdapter(Context context, List<AudiovisualData.Info> datas) {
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
        // The row position doubles as the id, so an entry's id changes when items before it are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means there is no row to reuse. Otherwise the holder is read back from the
        // tag, and that cast works only because every row gets its holder from this branch.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_audiovisual_content, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rows with an empty pic show the default image, so a recycled row drops its old one.
        if (!StringUtils.isEmpty(datas.get(position).getPic())) {
            holder.backIV.setTag(R.id.imageView, datas.get(position).getPic());
            if (datas.get(position).getPic().equals(holder.backIV.getTag(R.id.imageView))) {
                Glide.with(context)
                        .load(UrlUtil.wrap(datas.get(position).getPic()))
                        .apply(new RequestOptions().placeholder(R.mipmap.image_default).error(R.mipmap.image_default))
                        .apply(new RequestOptions().transforms(
                                new CenterCrop(),
                                new RoundedCorners(DensityUtil.dp2px(4f))
                        ))
                        .into(holder.backIV);
            }
        } else {
            Glide.with(context).load(R.mipmap.image_default).into(holder.backIV);
        }
        holder.playNumTv.setText(datas.get(position).getBrowse());
        holder.titleTv.setText(datas.get(position).getName());
        // A new listener replaces the previous one on every bind. It captures this position and
        // reads the entry's id from the list when the row is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioVisualDetailActivity.startThis(context, datas.get(position).getId());
            }
        });
        return view;
    }

    /**
     * Caches the three child views, which are looked up once per inflated row, so rebinding a
     * recycled row skips findViewById.
     */
    private static class ViewHolder {
        private ImageView backIV;
        private TextView playNumTv;
        private TextView titleTv;

        public ViewHolder(View view) {
            backIV = view.findViewById(R.id.imageView);
            playNumTv = view.findViewById(R.id.play_number);
            titleTv = view.findViewById(R.id.title);
        }
    }
}
