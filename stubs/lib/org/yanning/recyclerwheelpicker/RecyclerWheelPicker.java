// Stand-in for RecyclerWheelPicker (org.yanning.recyclerwheelpicker), not served here: only the members this app calls.
// A vertical list of the adapter's items; the selection is kept by the adapter.
package org.yanning.recyclerwheelpicker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerWheelPicker<T> extends RecyclerView {

    private TextViewWheelAdapter<T> adapter;

    public RecyclerWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setAdapter(TextViewWheelAdapter<T> adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setDefaultValue(T value) {
        int position = adapter.getPositionByValue(value);
        adapter.select(findViewHolderForAdapterPosition(position), position);
        scrollToPosition(position);
    }

    public T getSelected() {
        return adapter.getWheelItemData(adapter.selectedIndex);
    }

    public int getSelectedIndex() {
        return adapter.selectedIndex;
    }
}
