package com.cyleren.culturalcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;

import java.util.List;

/**
 * Preset recharge amounts. At most one cell is selected (shown by its activated state, as GridView
 * resets its cells' selected state); the first one is selected at the start, matching
 * RechargeActivity's default amount.
 */
public class RechargeAdapter extends BaseAdapter {
    private Context context;
    private List<String> datas;
    private int selectedPosition = 0;

    public RechargeAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Selects the cell at position; -1 selects none.
     */
    public void changeState(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recharge, viewGroup, false);
        }
        TextView textView = (TextView) view;
        textView.setText(datas.get(position));
        textView.setActivated(position == selectedPosition);
        return view;
    }
}
