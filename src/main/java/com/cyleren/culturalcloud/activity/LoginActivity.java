/*
 * Runs a phone-and-SMS-code login screen. Phone input is stripped of whitespace, capped at 11
 * characters, kept in src and shown reformatted, and src together with the code field decides
 * which buttons are enabled. Requesting a code starts a 60-second countdown; the counting flag
 * keeps phone edits from re-enabling the code button meanwhile. A successful login stores the
 * member id, broadcasts OnLoginEvent and closes the screen, while the WeChat button hands off to
 * WXEntryActivity and an OnLoginSuccessEvent also closes it. Back navigation can first switch the
 * main screen to its home tab, depending on the launch type.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IntDef;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.event.OnHomeFragmentEvent;
import com.cyleren.culturalcloud.event.OnLoginEvent;
import com.cyleren.culturalcloud.event.OnLoginSuccessEvent;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Code;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.net.model.WXEntity;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.wxapi.WXEntryActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import retrofit2.Call;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Intent extra key holding the TYPE value that onBackPressed reads.
     */
    private static final String INTENT_LOGIN = "logintype";

    private Button bn_login;
    private Button bn_code;
    private EditText tv_phone;
    private EditText tv_code;
    /**
     * The phone number as last accepted by the watcher: whitespace removed and cut to at most 11
     * characters; null until the first edit.
     */
    private String src;
    /**
     * True while the 60 s resend countdown runs, so phone edits don't re-enable the code button.
     */
    private boolean counting;
    private TitleBar v_title;

    /**
     * 不进行任何操作，默认的
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * 启动首页,在 {@link #onBackPressed()} 方法里使用
     */
    public static final int TYPE_goHomeOnBackPressed = 1;
    @IntDef({TYPE_DEFAULT,
            TYPE_goHomeOnBackPressed})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }


    /**
     * The type travels as an int extra; launches without it behave as TYPE_DEFAULT.
     */
    public static void startThis(Context context, @TYPE int type) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_LOGIN, type);
        context.startActivity(intent);
    }

    /**
     * Counts down 60 s in 1 s steps; integer division turns 45500 ms left into the label "45秒后重发".
     * onFinish clears counting before re-enabling the button, so the watcher's next check sees the
     * countdown as over.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            bn_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            counting = false;
            bn_code.setText("重新发送");
            bn_code.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        v_title = findViewById(R.id.v_title);
        v_title.showBackButton();
        bn_login = findViewById(R.id.bn_login);
        bn_login.setOnClickListener(v -> login());//登录
        bn_code = findViewById(R.id.bn_getcode);
        bn_code.setOnClickListener(v -> getCode());//验证码
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sString = s.toString();
                String string = StringUtils.trimAll(sString);
                // setText below fires this watcher again; when the stripped text already equals
                // src, nothing is reformatted, which ends that repeat pass.
                if (string.equals(src)) {
                    return;
                }
                // Extra characters are dropped: a stripped input of 12 characters such as
                // "138001380001" keeps only "13800138000".
                if (string.length() > 11) {
                    src = string.substring(0, 11);
                } else {
                    src = string;
                }
                String stringAfter = StringUtils.formatPhoneString(src);//电话号码格式化
                tv_phone.setText(stringAfter);
                // The code button is enabled only for exactly 11 characters that also pass
                // isPhone, and not during the resend countdown. Login follows the phone as well.
                if (src.length() == 11 && StringUtils.isPhone(src)) {
                    bn_code.setEnabled(!counting);
                } else {
                    bn_code.setEnabled(false);
                }
                updateLoginButton();
                // setText moves the cursor, so it is placed back at the end of the formatted text
                // to let typing continue.
                tv_phone.setSelection(tv_phone.getText().length());
            }
        });
        tv_code = findViewById(R.id.tv_code);
        tv_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        findViewById(R.id.iv_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXEntryActivity.auth(LoginActivity.this);
            }
        });
        // Registration follows this activity's lifecycle; whichever code posts a login success
        // closes the screen.
        EventBusCompat.autoRegister(getLifecycle(), OnLoginSuccessEvent.class, new EventBusCompat.EventCallback<OnLoginSuccessEvent>() {
            @Override
            protected void onCall(OnLoginSuccessEvent event) {
                finish();
            }
        });
    }

    /**
     * Login is enabled only while the code is non-blank and src holds a valid 11-character phone;
     * both the phone and the code watcher call this.
     */
    private void updateLoginButton() {
        // An empty code, a null src before any phone edit, or a phone that fails isPhone each
        // disables login.
        bn_login.setEnabled(!StringUtils.isEmpty(StringUtils.trimAll(tv_code.getText().toString())) && src != null && src.length() == 11 && StringUtils.isPhone(src));
    }

    @Override
    public void onBackPressed() {
        // Missing extras read as TYPE_DEFAULT, which posts nothing.
        int pageType = getIntent().getIntExtra(INTENT_LOGIN, TYPE_DEFAULT);
        switch (pageType) {
            case TYPE_goHomeOnBackPressed:
                // Posted before the back navigation so the main screen can switch to its home tab.
                EventBusCompat.post(new OnHomeFragmentEvent());
                break;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks don't touch the button after the screen is
        // gone.
        countDownTimer.cancel();
    }

    private void getCode() {
        // Only emptiness is checked here; the phone watcher already keeps the button disabled
        // unless the number is valid.
        if (StringUtils.isEmpty(tv_phone.getText().toString().trim())) {//判断是否为空
            return;
        }
        // The phone is sent with all whitespace removed; the second argument is null here.
        API.create(User.class)
                .getLoginCode(StringUtils.trimAll(tv_phone.getText().toString()), null)
                .enqueue(new ResponseCallback<Response<HashMap<String, String>>>(this) {
                    @Override
                    public void onResponseSuccess(Call<Response<HashMap<String, String>>> call, retrofit2.Response<Response<HashMap<String, String>>> response) {
                        if (response.body().getCode() == Code.ERROR_SUCCESS) {
                            CustomToast.showShort("验证码发送成功，请注意查收");
                            // counting is set before the timer starts, so phone edits during the
                            // 60 s leave the button disabled.
                            bn_code.setEnabled(false);
                            counting = true;
                            countDownTimer.start();
                        } else {
                            CustomToast.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onResponseError(Call<Response<HashMap<String, String>>> call, retrofit2.Response<Response<HashMap<String, String>>> response, String message) {
                        CustomToast.showShort(message);
                    }
                });
    }

    private void login() {
        // These checks show a hint for an empty field; on the valid path the request carries the
        // stripped phone and the trimmed code.
        if (StringUtils.isEmpty(tv_phone.getText().toString().trim())) {
            CustomToast.showShort("请输入手机号");
        } else if (StringUtils.isEmpty(tv_code.getText().toString().trim())) {
            CustomToast.showShort("请输入验证码");
        } else {
            API.create(User.class)
                    .login(StringUtils.trimAll(tv_phone.getText().toString()), tv_code.getText().toString().trim())
                    .enqueue(new ResponseCallback<Response<WXEntity>>(this) {
                        @Override
                        public void onResponseSuccess(Call<Response<WXEntity>> call, retrofit2.Response<Response<WXEntity>> response) {
                            if (response.body().getCode() == Code.ERROR_SUCCESS) {/** login success **/
                                // Order on success: report RESULT_OK, store the member id,
                                // broadcast the login, open PersonalDataActivity when needed, then
                                // close.
                                setResult(RESULT_OK);
                                UserHelper.setLoginId(response.body().getData().getMember_id());
                                EventBusCompat.post(new OnLoginEvent(true));
                                // Any integrity value other than "1" sends the user on to fill in
                                // personal data.
                                if (!response.body().getData().getIntegrity().equals("1")) {
                                    PersonalDataActivity.startThisOnNoWhole(LoginActivity.this);
                                }
                                finish();
                            } else {
                                CustomToast.showShort(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onResponseError(Call<Response<WXEntity>> call, retrofit2.Response<Response<WXEntity>> response, String message) {
                            CustomToast.showShort(message);
                        }
                    });
        }
    }
}
