/*
 * Settings page with logout, cache clearing and a version check. onCreate wires the three rows,
 * builds the two confirmation dialogs, then creates a size calculator over the internal and
 * external cache directories whose result goes into tv_size. The calculator is started in
 * onResume, stopped in onPause, and released in onDestroy. Confirming a cache clear stops it,
 * deletes through it, and on completion shows a toast and writes "0MB".
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.core.VersionHelper;
import com.cyleren.culturalcloud.event.OnHomeFragmentEvent;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.dialog.ConfirmDialog;
import com.cyleren.culturalcloud.utils.FileSizeCalculator;

public class SettingActivity extends BaseActivity {

    /**
     * 设置页面
     *
     * @param context
     */
    public static void startThis(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initSubmitDialog();
        // Must run within onCreate, because onResume calls onStart on the calculator created here.
        initData();
    }


    private TextView tv_size;
    private TitleBar v_title;

    private void initView() {
        tv_size = findViewById(R.id.tv_size);
        v_title = findViewById(R.id.v_title);
        v_title.showBackButton();

        // The click lambdas read the dialog fields through this reference only when clicked, so
        // the dialogs can be built after initView.
        final SettingActivity activity = this;

        //退出登录
        findViewById(R.id.tv_logout).setOnClickListener(new NoDoubleClickListener(view -> activity.logoutSubmitDialog.show()));
        //清除缓存
        findViewById(R.id.rl_clear).setOnClickListener(new NoDoubleClickListener(view -> activity.clearSubmitDialog.show()));
        //版本更新
        findViewById(R.id.rl_checkVersion).setOnClickListener(new NoDoubleClickListener(view -> VersionHelper.check(activity.getThisActivity(), true)));
    }


    private void initData() {
        fileSizeCalculator = new FileSizeCalculator(getCacheDir(), getExternalCacheDir()) {
            @Override
            protected void onResult(long totalSize, String totalText) {
                // Only the formatted text is shown; the byte total is not used.
                tv_size.setText(totalText);
            }
        };
    }

    private FileSizeCalculator fileSizeCalculator;
    private ConfirmDialog logoutSubmitDialog;
    private ConfirmDialog clearSubmitDialog;

    private void initSubmitDialog() {
        final SettingActivity activity = this;
        // Confirming logs out, posts an event so the home screen refreshes user info, and then
        // closes this page.
        logoutSubmitDialog = new ConfirmDialog(this, dialog -> {
            UserHelper.logout();
            EventBusCompat.post(new OnHomeFragmentEvent()); //刷新用户信息
            activity.finish();
        });
        logoutSubmitDialog.setMessage(R.string.logout_submit_message);

        clearSubmitDialog = new ConfirmDialog(this, dialog -> {
            // The calculator is stopped first. rm_rf then deletes, with the activity as context,
            // and runs the callback afterwards, which sets the label to "0MB" rather than
            // measuring again.
            activity.fileSizeCalculator.onStop();
            activity.fileSizeCalculator.rm_rf(activity, () -> {
                CustomToast.showShort("清除成功");
                activity.tv_size.setText("0MB");
            });
        });
        clearSubmitDialog.setMessage(R.string.clear_submit_message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the size calculation each time the page comes to the foreground, pairing with
        // onStop in onPause.
        fileSizeCalculator.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fileSizeCalculator.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fileSizeCalculator.onDestroy();
        // Dropping the reference lets the calculator, and its callback into tv_size, be released
        // along with the activity.
        fileSizeCalculator = null;
    }
}
