package com.cyleren.culturalcloud.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.net.model.CheckVersionResp;

import retrofit2.Call;

public class VersionHelper {

    /**
     * isShowToastOnNoVersion only controls the toast for the two no-update outcomes; it has no
     * effect when a dialog is shown.
     */
    public static void check(Context context, boolean isShowToastOnNoVersion) {

        API.create(User.class).checkVersion().enqueue(new ResponseCallback<Response<CheckVersionResp>>(context) {

            @Override
            public void onResponseSuccess(Call<Response<CheckVersionResp>> call, retrofit2.Response<Response<CheckVersionResp>> response) {

                CheckVersionResp versionBean = response.body().getData();

                if (versionBean == null || !(versionBean.getUpdate_address().startsWith("https://") || versionBean
                        .getUpdate_address().startsWith("http://"))) {
                    if (isShowToastOnNoVersion) CustomToast.showShort("暂无更新");
                } else {

                    // Compared against the installed version number
                    if (versionBean.getVersion_num() > 3) {


                        AllenVersionChecker allenVersionChecker = AllenVersionChecker.getInstance();
                        // downloadOnly takes the title, the server's update text and the download
                        // address. The custom dialog listener below reads back the title and text.
                        DownloadBuilder builder = allenVersionChecker.downloadOnly(
                                UIData.create().setTitle("更新提示").setContent(versionBean.getUpdate_content()).setDownloadUrl(versionBean.getUpdate_address()));

                        builder
                                .setCustomVersionDialogListener((dialogContext, uiData) -> {

                                    // The layout must contain the title, message, divider and
                                    // cancel view ids looked up below. They are read right after
                                    // construction, which works because BaseDialog sets its
                                    // content view in its constructor.
                                    BaseDialog baseDialog = new BaseDialog(dialogContext, R.style.Theme_AppCompat_Dialog, R.layout
                                            .dialog_versionchecklib_custom);

                                    TextView title = baseDialog.findViewById(R.id.v_title);
                                    title.setText(uiData.getTitle());
                                    TextView message = baseDialog.findViewById(R.id.v_message);
                                    message.setText(uiData.getContent());

                                    View divider = baseDialog.findViewById(R.id.v_divider_1);
                                    View cancelView = baseDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);

                                    // Forced updates hide the cancel button and ignore the back key
                                    if (versionBean.getIs_update() == 2) {
                                        divider.setVisibility(View.GONE);
                                        cancelView.setVisibility(View.GONE);
                                        baseDialog.setCancelable(false);

                                    } else {
                                        divider.setVisibility(View.VISIBLE);
                                        cancelView.setVisibility(View.VISIBLE);
                                    }
                                    return baseDialog;
                                });


                        // A force-update listener is registered only for is_update 2, and it calls
                        // cancelAllMission on the context passed to check.
                        if (versionBean.getIs_update() == 2) {
                            builder.setForceUpdateListener(() -> {
                                allenVersionChecker.cancelAllMission(context);
                            });

                        }

                        // The builder is fully set up first, because this call is what starts the
                        // mission.
                        builder.executeMission(context);
                    } else {
                        if (isShowToastOnNoVersion) CustomToast.showShort("暂无更新");
                    }

                }

            }

            @Override
            public void onResponseError(Call<Response<CheckVersionResp>> call, retrofit2.Response<Response<CheckVersionResp>>
                    response, String message) {

            }

        });

    }

    /**
     * Applies the layout in the constructor, so callers can call findViewById on a new instance at
     * once. A tap outside the dialog does not close it.
     */
    static class BaseDialog extends Dialog {


        private int layoutRes;

        public BaseDialog(Context context, int themeResId, int layoutRes) {

            super(context, themeResId);
            setContentView(layoutRes);
            Window window = getWindow();
            // A transparent window background lets the layout's own background define how the
            // dialog looks.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.layoutRes = layoutRes;
            setCanceledOnTouchOutside(false);
        }


    }
}
