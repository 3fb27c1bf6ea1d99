// Stand-in for RecyclerWheelPicker (org.yanning.recyclerwheelpicker), not served here: only the members this app calls.
package org.yanning.recyclerwheelpicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WheelViewHolder extends RecyclerView.ViewHolder {
    public WheelViewHolder(View itemView) {
        super(itemView);
    }
}
