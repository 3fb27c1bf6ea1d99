/*
 * Inflates a bar holding a left and a right text and fills them from the leftText and rightText
 * attributes of its XML declaration.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;

public class RecycleViewTitleBar extends RelativeLayout{
    private TextView leftTv;
    private TextView rightTv;
    private String leftTxt;
    private String rightTxt;

    public RecycleViewTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public RecycleViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecycleViewTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_recycleview_title, this, true);
        leftTv = findViewById(R.id.selected_left_text);
        rightTv = findViewById(R.id.selected_right_text);
        // With no attributes, as from the one-argument constructor, both texts come back null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecycleViewTitleBar);
        leftTxt = (String) array.getText(R.styleable.RecycleViewTitleBar_leftText);
        rightTxt = (String) array.getText(R.styleable.RecycleViewTitleBar_rightText);
        array.recycle();
    }

    /**
     * The texts read in init are applied here, and the framework calls this only after inflating
     * from XML. A bar built in code never reaches this, so its texts stay as the layout has them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftTv.setText(leftTxt);
        rightTv.setText(rightTxt);
    }
}
