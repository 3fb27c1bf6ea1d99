/*
 * Makes an expand/collapse toggle out of a label and an arrow icon inflated from a layout. The
 * expanded flag is stored as the view's selected state: setExpanded sets it and swaps the text and
 * arrow, and isExpanded reads it back. The toggle starts collapsed.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;

public class ExpandButton extends ConstraintLayout {

    private TextView tv_name;
    private ImageView v_icon;

    public ExpandButton(Context context) {
        super(context);
        init();
    }

    public ExpandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot true adds the inflated children directly into this layout; this must happen
        // before the findViewById calls that follow.
        LayoutInflater.from(getContext()).inflate(R.layout.v_expand_button, this, true);
        tv_name = findViewById(R.id.tv_name);
        v_icon = findViewById(R.id.v_icon);
        // Starting collapsed makes the label and icon match the initial selected state of false.
        setExpanded(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling setSelected directly changes what isExpanded reports but leaves the text and
        // icon as they were; setExpanded updates all three.
        super.setSelected(selected);
    }

    public void setExpanded(boolean b) {
        setSelected(b);
        if (b) {
            tv_name.setText(R.string.activity_detail_show_detail_btn_expanded);
            v_icon.setImageResource(R.mipmap.activity_details_arrow_pack_up);
        } else {
            tv_name.setText(R.string.activity_detail_show_detail_btn);
            v_icon.setImageResource(R.mipmap.activity_details_arrow_open);
        }
    }

    /**
     * There is no separate field; the selected state is the only record of the expanded flag.
     */
    public boolean isExpanded() {
        return isSelected();
    }
}
