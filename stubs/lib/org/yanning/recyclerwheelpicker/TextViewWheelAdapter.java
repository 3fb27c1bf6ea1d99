// Stand-in for RecyclerWheelPicker (org.yanning.recyclerwheelpicker), not served here: only the members this app calls.
// One TextView per item; a tap selects the item, which is shown in dark text and the others in grey.
package org.yanning.recyclerwheelpicker;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class TextViewWheelAdapter<T> extends RecyclerView.Adapter<WheelViewHolder> {

    int selectedIndex;

    protected abstract String getWheelItemName(int position, T data);

    protected abstract int getWheelItemCount();

    protected abstract T getWheelItemData(int position);

    protected abstract int getPositionByValue(T data);

    protected abstract void onWheelSelected(RecyclerView.ViewHolder holder, int position, T data);

    /** The id of the item TextView made by onWheelCreateViewHolder. */
    protected int getTextId() {
        return android.R.id.text1;
    }

    protected WheelViewHolder onWheelCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setId(getTextId());
        text.setGravity(Gravity.CENTER);
        int height = (int) (44 * parent.getResources().getDisplayMetrics().density);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new WheelViewHolder(text);
    }

    void select(RecyclerView.ViewHolder holder, int position) {
        selectedIndex = position;
        notifyDataSetChanged();
        onWheelSelected(holder, position, getWheelItemData(position));
    }

    @Override
    public WheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onWheelCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WheelViewHolder holder, int position) {
        TextView text = holder.itemView.findViewById(getTextId());
        text.setText(getWheelItemName(position, getWheelItemData(position)));
        text.setTextColor(position == selectedIndex ? Color.BLACK : Color.LTGRAY);
        holder.itemView.setOnClickListener(v -> select(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return getWheelItemCount();
    }
}
