package com.cyleren.culturalcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyleren.culturalcloud.activity.PersonalDataActivity;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.event.OnLoginEvent;
import com.cyleren.culturalcloud.event.OnLoginSuccessEvent;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.net.model.WXEntity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;

/**
 * WeChat login. auth() asks WeChat for an OAuth code; WeChat answers by starting this activity,
 * which logs in with the code through user/WXLogin and closes. It has no layout.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * The WeChat open platform app id. None is given anywhere in the app.
     */
    public static final String APP_ID = "";

    private IWXAPI api;

    /**
     * Toasts and does nothing else when WeChat is not installed.
     */
    public static void auth(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        if (!api.isWXAppInstalled()) {
            CustomToast.showShort("未安装微信");
            return;
        }
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * Only a successful login answer with a code is used; the screen stays until the server has
     * answered, so the callback is not dropped.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK || ((SendAuth.Resp) resp).code == null) {
            finish();
            return;
        }
        API.create(User.class)
                .wxLogin(((SendAuth.Resp) resp).code)
                .enqueue(new ResponseCallback<Response<WXEntity>>(this) {
                    @Override
                    public void onResponseSuccess(Call<Response<WXEntity>> call, retrofit2.Response<Response<WXEntity>> response) {
                        // Same steps as the phone login: store the member id, announce the login,
                        // open the profile page if it is incomplete, then close.
                        UserHelper.setLoginId(response.body().getData().getMember_id());
                        EventBusCompat.post(new OnLoginEvent(true));
                        EventBusCompat.post(new OnLoginSuccessEvent());
                        if (!"1".equals(response.body().getData().getIntegrity())) {
                            PersonalDataActivity.startThisOnNoWhole(WXEntryActivity.this);
                        }
                        finish();
                    }

                    @Override
                    public void onResponseError(Call<Response<WXEntity>> call, retrofit2.Response<Response<WXEntity>> response, String message) {
                        CustomToast.showShort(message);
                        finish();
                    }
                });
    }
}
