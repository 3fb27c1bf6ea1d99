/*
 * Collects free-text feedback, shows a live character count against a limit of 500, and posts the
 * text through the User API. Each tap on submit checks the length, builds a fresh NetData for that
 * one request, registers its observers, and then starts it. Success shows a toast and closes the
 * screen. Network or data errors show a toast and leave the text in place so the user can retry.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.LifecycleUtils;

import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import retrofit2.Call;

public class FeedbackActivity extends BaseActivity {

    private ScrollView v_scrollView;
    private TitleBar v_titleBar;
    private Button bt_submit;
    TextView tv_content;
    /**
     * This one limit drives both the counter text and the length check on submit.
     */
    private final static int maxContentCount = 500;
    private TextView tv_textCount;

    public static void startThis(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
    }

    private void initView() {
        v_scrollView = findViewById(R.id.v_scrollView);
        v_titleBar = findViewById(R.id.v_titleBar);
        bt_submit = findViewById(R.id.bt_submit);
        tv_content = findViewById(R.id.tv_content);
        tv_textCount = findViewById(R.id.tv_textCount);
    }

    private void initData() {
        v_titleBar.showBackButton();
        OverScrollDecoratorHelper.setUpOverScroll(v_scrollView);
        tv_textCount.setText("0/" + maxContentCount);
        // The watcher is tied to this activity's lifecycle. Typing 12 characters, for example,
        // shows "12/500".
        LifecycleUtils.watchTextView(this, tv_content, editable ->
                tv_textCount.setText(editable.length() + "/" + maxContentCount));

        bt_submit.setOnClickListener(v -> {
            // The check uses greater-than, so exactly 500 characters are sent and 501 are rejected
            // before any request. Empty text is not checked here.
            if (tv_content.getText().length() > maxContentCount) {
                CustomToast.showShort("填写内容的长度超出限制!");
                return;
            }
            // 创建反馈请求
            NetData<HashMap<String, String>> netData = new NetData<HashMap<String, String>>() {
                @Override
                @NonNull
                protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                    // The text is read when the request is created, not when the observers are set
                    // up.
                    return API.create(User.class)
                            .feedBack(tv_content.getText().toString());
                }
            };
            // 任何事件发生后移除监听
            netData.observeAny(getThisActivity(), event ->
                    netData.removeObservers(getThisActivity()));
            // 监听成功分支
            netData.observe(getThisActivity(), hashMaps -> {
                CustomToast.showShort("提交成功");
                finish();
            });
            // 监听错误分支 - 网络异常
            netData.observeErrorFromNet(getThisActivity(), throwable ->
                    CustomToast.showShort(throwable.getLocalizedMessage()));
            // 监听错误分支 - 数据异常
            netData.observeErrorFromData(getThisActivity(), (integer, message) ->
                    CustomToast.showShort(message));
            // 发起请求
            netData.request();
        });
    }
}
