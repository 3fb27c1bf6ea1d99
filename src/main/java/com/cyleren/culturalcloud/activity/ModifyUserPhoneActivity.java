/*
 * Binds a phone number or changes the bound one, chosen by whether a phone extra was passed; only
 * the title, button label and success toast differ between the two. One TextWatcher on both fields
 * enables submit for a valid phone plus a code of 5 or more characters, and enables get-code for a
 * valid phone unless a countdown is running. Each button builds a one-shot NetData request whose
 * observers are dropped after any outcome. A sent code starts a 60-second countdown timer, and its
 * finish callback clears the field again to hand the button back to the watcher.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.Personal;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.LifecycleUtils;
import com.cyleren.culturalcloud.utils.StringUtils;

import java.util.HashMap;

import retrofit2.Call;

/**
 * 绑定/修改手机号-页面
 */
public class ModifyUserPhoneActivity extends BaseActivity {
    private static final String INTENT_USER_PHONE = "userPhone";
    EditText tv_phone;
    EditText tv_code;
    private TextView bt_getCode;
    private TitleBar v_titleBar;
    private Button bt_modify;
    /**
     * Non-null exactly while a resend countdown is active; the watcher checks this to leave the
     * get-code button alone.
     */
    private CountDownTimer countDownTimer;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: phone "138 0013 8000" stripped to 11 digits that pass isPhone and code
            // "12345" enable submit; a 4-character code does not.
            bt_modify.setEnabled(StringUtils.isPhone(StringUtils.trimAll(tv_phone.getText().toString()))
                    && tv_code.getText().length() >= 5);
            // During the countdown only the submit button is updated.
            if (countDownTimer != null) return;
            bt_getCode.setEnabled(StringUtils.isPhone(StringUtils.trimAll(tv_phone.getText().toString())));
        }

    };

    /**
     * 绑定手机
     */
    public static void startThis(Context context) {
        context.startActivity(new Intent(context, ModifyUserPhoneActivity.class));
    }

    /**
     * 修改手机号
     */
    public static void startThis(Context context, String userPhone) {
        // An empty or null phone falls back to bind mode, so no extra is set.
        if (StringUtils.isEmpty(userPhone)) {
            startThis(context);
        } else {
            context.startActivity(new Intent(context, ModifyUserPhoneActivity.class)
                    .putExtra(INTENT_USER_PHONE, userPhone));
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_phone);
        initView();
        initData();
    }

    private void initView() {
        bt_modify = findViewById(R.id.bt_modify);
        tv_phone = findViewById(R.id.tv_phone);
        v_titleBar = findViewById(R.id.v_titleBar);
        bt_getCode = findViewById(R.id.bt_getCode);
        tv_code = findViewById(R.id.tv_code);
    }

    private void initData() {
        ModifyUserPhoneActivity activity = this;
        v_titleBar.showBackButton();
        bt_getCode.setEnabled(false);
        bt_modify.setEnabled(false);

        // 自动格式化手机号
        LifecycleUtils.watchTextView(this, tv_phone, editable ->
                editable.replace(0, editable.length(),
                        StringUtils.formatPhoneString(editable.toString())));

        // 设置页面显示效果
        if (getIntent().hasExtra(INTENT_USER_PHONE)) {
            v_titleBar.setTitle(R.string.personalcenter_modify_phone_title);
            bt_modify.setText(R.string.personalcenter_modify_phone_submit);
        } else {
            v_titleBar.setTitle(R.string.personalcenter_bind_phone_title);
            bt_modify.setText(R.string.personalcenter_bind_phone_submit);
        }


        // 载入事件
        tv_phone.addTextChangedListener(textWatcher);
        tv_code.addTextChangedListener(textWatcher);


        bt_modify.setOnClickListener(view -> {
            NetData<HashMap<String, String>> data = new NetData<HashMap<String, String>>() {
                @NonNull
                @Override
                protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                    // Only the phone is stripped; the code is sent exactly as typed.
                    return API.create(Personal.class).modifyPhone(StringUtils.trimAll(tv_phone.getText().toString()), tv_code.getText().toString());
                }
            };
            // Any outcome removes all observers, so this request's callbacks stay one-shot on the
            // activity.
            data.observeAny(getThisActivity(), l -> data.removeObservers(getThisActivity()));
            data.observe(getThisActivity(), map -> {
                if (getIntent().hasExtra(INTENT_USER_PHONE)) {
                    CustomToast.showShort("修改成功!");
                } else {
                    CustomToast.showShort("绑定成功!");
                }

                // Closes the screen only on success; both error paths just show the message.
                activity.finish();
            });
            data.observeErrorFromNet(getThisActivity(), e -> {
                CustomToast.showShort(e.getLocalizedMessage());
            });
            data.observeErrorFromData(getThisActivity(), (code, message) -> {
                CustomToast.showShort(message);
            });

            data.request();
        });

        bt_getCode.setOnClickListener(v -> {
            // Disabled at once so repeated taps send no extra requests; each error path enables it
            // again.
            bt_getCode.setEnabled(false);

            NetData<HashMap<String, String>> data = new NetData<HashMap<String, String>>() {
                @NonNull
                @Override
                protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                    // Same code request as the login screen, but with 1 as the second argument
                    // instead of null.
                    return API.create(User.class).getLoginCode(StringUtils.trimAll(tv_phone.getText().toString()), 1);
                }
            };
            data.observeAny(getThisActivity(), l -> data.removeObservers(getThisActivity()));
            data.observeErrorFromNet(getThisActivity(), e -> {
                CustomToast.showShort(e.getLocalizedMessage());
                bt_getCode.setEnabled(true);
            });
            data.observeErrorFromData(getThisActivity(), (code, message) -> {
                CustomToast.showShort(message);
                bt_getCode.setEnabled(true);
            });
            data.observe(getThisActivity(), hash -> {
                CustomToast.showShort("验证码发送成功，请注意查收");

                // Each tick shows whole seconds left, for example 30000 ms as "30秒后重发".
                countDownTimer = LifecycleUtils.wrapCountDownTimer(activity, 60 * 1000, 1000,
                        millisUntilFinished -> ModifyUserPhoneActivity.this.bt_getCode.setText(millisUntilFinished / 1000 + "秒后重发"),
                        onFinish -> {
                            // The reset below runs only when the finish callback's flag is true.
                            if (onFinish) {
                                ModifyUserPhoneActivity.this.bt_getCode.setText(R.string.get_password_code);
                                ModifyUserPhoneActivity.this.bt_getCode.setEnabled(true);
                                // Cleared so the watcher controls the get-code button again.
                                ModifyUserPhoneActivity.this.countDownTimer = null;
                                // Setting the same text fires the watcher, which re-checks both
                                // buttons now that the countdown is gone.
                                ModifyUserPhoneActivity.this.tv_phone.setText(activity.tv_phone.getText().toString());
                            }
                        });

                countDownTimer.start();
            });
            data.request();
        });
    }

    private void resetPhoneView() {

    }
}
