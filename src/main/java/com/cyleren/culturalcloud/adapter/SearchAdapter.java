/*
 * Adapts a list of search categories to rows that each show one category's name. A recycled row is
 * reused when the list view offers one.
 */
package com.cyleren.culturalcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.entity.SearchType;

import java.util.List;

/**
 * Rows of the search category popup: one name per row. Taps are handled by the ListView's item
 * click listener.
 */
public class SearchAdapter extends BaseAdapter {
    private Context context;
    private List<SearchType> datas;

    public SearchAdapter(Context context, List<SearchType> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes the caller makes show after
        // notifyDataSetChanged.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The row layout's root is cast to TextView below, so it must be a TextView.
            view = LayoutInflater.from(context).inflate(R.layout.item_search_type, viewGroup, false);
        }
        ((TextView) view).setText(datas.get(position).getName());
        return view;
    }
}
