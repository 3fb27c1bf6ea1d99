/*
 * Lays a full-size panel with an image and a message over a FrameLayout's content to report no
 * network or no data, and hides it in the normal state. init inflates the panel and adds it as a
 * child, setStatus shows, fills or hides it, and onInterceptTouchEvent keeps touches from the
 * content while the panel shows. The first attach moves the unset status to STATUS_OK. The setters
 * return this so they can be chained.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyleren.culturalcloud.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 全局状态说明View
 */
public class StatusLayout extends FrameLayout {
    @IntDef({STATUS_NO_INTERNET,STATUS_NO_DATA,STATUS_OK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS{}

    /**
     * 没有网络
     */
    public static final int STATUS_NO_INTERNET = 0;
    /**
     * 没有数据
     */
    public static final int STATUS_NO_DATA     = 1;
    /**
     * 正常
     */
    public static final int STATUS_OK          = 2;
    /**
     * DEFAULT 状态值
     */
    private static final int STATUS_NULL     = -1;

    /**
     * Starts at STATUS_NULL, so the first setStatus call with any real status always gets past the
     * equal-status check.
     */
    private int status = STATUS_NULL;
    private String noDataMessage = DEFAULT_NO_DATA_MESSAGE;
    private static final String DEFAULT_NO_DATA_MESSAGE = "亲，没有找到您想要的内容～";

    private View StatusLayout_container;
    private ImageView StatusLayout_v_image;
    private TextView StatusLayout_v_text;

    public StatusLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //首次引用时设置默认状态
        if (status == STATUS_NULL) {
            setStatus(STATUS_OK);
        }else {
            setStatus(status);
        }
    }

    public StatusLayout setStatus(@STATUS int status) {
        // Repeating the current status returns early, so the image is not reloaded and
        // bringToFront is not run again.
        if (this.status == status) {
            return this;
        }else {
            this.status = status;
        }

        if (status == STATUS_OK){
            StatusLayout_container.setVisibility(View.GONE);
        }else {
            StatusLayout_container.setVisibility(View.VISIBLE);
            // Children added after init sit above the panel, so it is raised to cover them.
            StatusLayout_container.bringToFront();
            if (status == STATUS_NO_INTERNET){
                Glide.with(this).load(R.mipmap.no_network).into(StatusLayout_v_image);
                StatusLayout_v_text.setText("亲，没有网络了～");
            }else if (status == STATUS_NO_DATA){
                Glide.with(this).load(R.mipmap.search_empty).into(StatusLayout_v_image);
                StatusLayout_v_text.setText(noDataMessage);    //没有数据状态设置自定义消息
            }
        }

        return this;
    }

    /**
     * Passing null restores the default message; while no data shows, the new message shows at once.
     */
    public StatusLayout setNoDataMessage(String noDataMessage) {
        this.noDataMessage = noDataMessage == null ? DEFAULT_NO_DATA_MESSAGE : noDataMessage;
        if (status == STATUS_NO_DATA) StatusLayout_v_text.setText(this.noDataMessage);
        return this;
    }

    public StatusLayout setStatusMessage(String message){
        // The message replaces the shown text only while the no-data message is still the default.
        // A later setStatus to a non-OK state writes its own text over it.
        if (DEFAULT_NO_DATA_MESSAGE.equals(noDataMessage)) {    //仅在使用默认无数据消息时可进行消息设置
            StatusLayout_v_text.setText(message);
        }
        return this;
    }

    public StatusLayout setStatusBackgroundColor(@ColorInt int backgroundColor){
        this.StatusLayout_container.setBackgroundColor(backgroundColor);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this layout instead of its children, so the covered
        // content cannot be used while a status panel shows.
        if (status != STATUS_OK) {
            return true;//拦截事件
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private void init(){
        // Inflated with no parent and added with explicit match-parent params, which
        // inOutlineParent later edits in place.
        StatusLayout_container = LayoutInflater.from(getContext()).inflate(R.layout.layout_status, null, false);
        addView(StatusLayout_container,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        StatusLayout_v_image = StatusLayout_container.findViewById(R.id.StatusLayout_v_image);
        StatusLayout_v_text  = StatusLayout_container.findViewById(R.id.StatusLayout_v_text);
    }

    /**
     * 状态容器高度改为wrap_content，并将背景设为白色
     */
    public void inOutlineParent(){
        StatusLayout_container.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        setBackgroundColor(Color.WHITE);
    }
}
