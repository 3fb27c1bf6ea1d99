/*
 * Help screen with a back-enabled title bar and a hotline row that places a call to a fixed number
 * through IntentUtil.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.IntentUtil;

/**
 * desc   :帮助中心
 */

public class HelpCenterActivity extends BaseActivity {

    /**
     * 标题
     */
    private TitleBar v_title;


    /**
     * Takes no extras. Callers only need a context to open it.
     */
    public static void startThis(Context context) {
        Intent intent = new Intent(context, HelpCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initView();
        initData();
    }

    private void initView() {
        v_title = findViewById(R.id.v_title);
        v_title.showBackButton();

    }

    private void initData() {
        findViewById(R.id.rl_hotline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotline number is hard-coded here, so changing it means editing this string.
                // getThisActivity supplies the activity context IntentUtil needs to start the
                // call.
                IntentUtil.callPhone(getThisActivity(),"10000000000");
            }
        });

    }


}
