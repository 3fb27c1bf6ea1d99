package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.AudiovisualListActivity;
import com.cyleren.culturalcloud.entity.AudioData;
import com.cyleren.culturalcloud.ui.MyGridView;
import com.cyleren.culturalcloud.ui.VRecyclerView;

/**
 * Binds titled sections, each holding a MyGridView filled by an AudiovisualContentAdapter built
 * from the item's info list. Tapping the title area opens AudiovisualListActivity with the title
 * and title code.
 */
public class AudiovisualAdapter extends VRecyclerView.VAdapter<AudioData> {


    private LinearLayoutHelper linearLayoutHelper=new LinearLayoutHelper();

    public AudiovisualAdapter() {
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return linearLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_audiovisual_new, null, false)){
            {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AudioData item = getData().get(position);
        TextView title = holder.itemView.findViewById(R.id.title);
        title.setText(item.getTitle());
        MyGridView gridView = holder.itemView.findViewById(R.id.gridView);
        // A new grid adapter is created on every bind, so a recycled row gets a fresh adapter for
        // the current item's list.
        AudiovisualContentAdapter adapter = new AudiovisualContentAdapter(gridView.getContext(),item.getInfoList());
        gridView.setAdapter(adapter);
        // The listener captures this bind's item, so the title click always opens the list for the
        // section now shown.
        holder.itemView.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudiovisualListActivity.startThis(v.getContext(),item.getTitle(),item.getTitleCode());
            }
        });

    }
}
