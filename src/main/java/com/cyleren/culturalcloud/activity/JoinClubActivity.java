/*
 * Collects a club-membership application and sends it to the server for the club whose id
 * `startThis` put in the launching intent. The sex and address pickers write straight into the
 * shared `FormData` from their callbacks, while the text fields are copied in only when `check()`
 * runs on submit. `check()` stops at the first invalid field and shows one toast. Only when it
 * passes does `submitJoin.request()` run, and `onRequestCreate` then builds the call from the same
 * `FormData`. A successful reply shows a toast, posts `OnJoinClubEvent(true)` and closes the
 * screen.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.dialog.CityPicker;
import com.cyleren.culturalcloud.dialog.SexPickerDialog;
import com.cyleren.culturalcloud.event.OnJoinClubEvent;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.Club;
import com.cyleren.culturalcloud.net.model.SEX;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.StringUtils;

import java.util.HashMap;

import retrofit2.Call;

public class JoinClubActivity extends BaseActivity {
    /**
     * Extra key under which `startThis` stores the club id; `FormData.check` reads it back from
     * the intent on every submit rather than once in `onCreate`.
     */
    private static final String INTENT_STRING_ID = "INTENT_STRING_ID";

    public static void startThis(Context context, String clubId) {
        context.startActivity(new Intent(context, JoinClubActivity.class).putExtra(INTENT_STRING_ID, clubId));
    }

    private TitleBar v_title;
    private TextView tv_sex, tv_userName, tv_userPhone, tv_userIdentityCardNo, tv_userAddressDetail, tv_userCompany;
    // 选择地址
    CityPicker mPicker = new CityPicker(this);
    private SexPickerDialog sexPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_club);

        initView();
    }

    /**
     * Shared form state: the picker callbacks fill sex and the three address levels, `check()`
     * fills the rest, and `submitJoin` reads all of it when building the request.
     */
    private FormData formData = new FormData();

    private void initView() {
        v_title = findViewById(R.id.v_title);
        tv_sex = findViewById(R.id.tv_sex);
        tv_userName = findViewById(R.id.tv_userName);
        tv_userPhone = findViewById(R.id.tv_userPhone);
        tv_userIdentityCardNo = findViewById(R.id.tv_userIdentityCardNo);
        tv_userAddressDetail = findViewById(R.id.tv_userAddressDetail);
        tv_userCompany = findViewById(R.id.tv_userCompany);

        v_title.showBackButton();

        // `sexPicker` stays null until this call, so the pickers are built before the row
        // listeners that open them are attached.
        initPicker();
        findViewById(R.id.rl_sex).setOnClickListener(new NoDoubleClickListener(v -> sexPicker.show()));
        findViewById(R.id.rl_address).setOnClickListener(v -> mPicker.showCityPicker());
        findViewById(R.id.bn_submit).setOnClickListener(v -> {
            // `check()` both refreshes `formData` from the text fields and validates it, so the
            // request built afterwards always carries the values shown at the moment of the tap.
            if (formData.check()) submitJoin.request();
        });
        // The observer is tied to this activity's lifecycle. It only sees successful results; a
        // refusal's message is shown by NetData itself, a network failure's below.
        submitJoin.observe(this, data -> {
            CustomToast.showShort("提交成功");
            EventBusCompat.post(new OnJoinClubEvent(true));
            finish();
        });
        // On a network failure the throwable's message is shown and the activity stays open, so
        // the user can tap submit again with the same form.
        submitJoin.observeErrorFromNet(this, throwable -> CustomToast.showShort(throwable.getLocalizedMessage()));
    }

    private void initPicker() {
        sexPicker = new SexPickerDialog(this, (index, data) -> {
            tv_sex.setText(data);
            // Index 0 maps to `SEX.man` and any other index to `SEX.woman`; until a choice is made
            // `sex` stays null, which `check()` rejects.
            formData.sex = index == 0 ? SEX.man : SEX.woman;
        });

        mPicker.init(this);
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择地址")//选择器标题
                .titleTextSize(18)//标题文字大小
                .titleTextColor("#585858")//标题文字颜色
                .titleBackgroundColor("#ffffff")//标题栏背景色
                .confirTextColor("#333333")//确认按钮文字颜色
                .confirmText("完成")//确认按钮文字
                .confirmTextSize(14)//确认按钮文字大小
                .cancelTextColor("#333333")//取消按钮文字颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(14)//取消按钮文字大小
                .province("河北省")//默认显示的省份
                .city("秦皇岛市")//默认显示省份下面的城市
                .district("市辖区")//默认显示省市下面的区县数据
                .provinceCyclic(false)//省份滚轮是否可以循环滚动
                .cityCyclic(false)//城市滚轮是否可以循环滚动
                .districtCyclic(false)//区县滚轮是否循环滚动
                .drawShadows(false)//滚轮不显示模糊效果
                .setLineColor("#F0F0F0")//中间横线的颜色
                .setLineHeigh(5)//中间横线的高度
                .setShowGAT(true)//是否显示港澳台数据，默认不显示
                .build();

        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                ((TextView) findViewById(R.id.tv_address)).setText(province.getName() + city.getName() + district.getName());
                // The label shows the three names joined with no separator, but they are kept as
                // separate form fields because the join request takes province, city and county
                // apart.
                formData.province = province.getName();
                formData.city = city.getName();
                formData.county = district.getName();
            }

            @Override
            public void onCancel() {
                // Cancelling only hides the picker; an address chosen earlier stays in `formData`
                // and on screen.
                mPicker.hide();
            }
        });
    }

    /**
     * An inner (non-static) class, so `check()` can read the activity's intent and text views
     * directly.
     */
    private class FormData {
        private String id = "";
        private String name = "";
        private String sex = null;
        private String mobile = "";
        private String cardId = "";
        private String province = "";
        private String city = "";
        private String county = "";
        private String address = "";
        private String company = "";

        private boolean check() {
            // `getStringExtra` gives null when the activity was started without the extra, and the
            // first rule below then reports the page as expired.
            id = getIntent().getStringExtra(INTENT_STRING_ID);
            name = tv_userName.getText().toString();
            mobile = tv_userPhone.getText().toString();
            cardId = tv_userIdentityCardNo.getText().toString();
            address = tv_userAddressDetail.getText().toString();
            company = tv_userCompany.getText().toString();

            // Rules run in a fixed order and each failure returns at once, so only the first
            // problem is reported. For example, an empty name with no sex selected shows only the
            // name message.
            if (StringUtils.isEmpty(id)) {
                CustomToast.showShort("页面数据已过期,请重新进入!");
                return false;
            }

            if (StringUtils.isEmpty(name)) {
                CustomToast.showShort("姓名不能为空!");
                return false;
            }

            // `sex` is the only field that starts as null; it becomes non-empty only through the
            // sex picker callback.
            if (StringUtils.isEmpty(sex)) {
                CustomToast.showShort("请选择性别!");
                return false;
            }

            if (StringUtils.isEmpty(mobile)) {
                CustomToast.showShort("手机号不能为空!");
                return false;
            }

            // The format check comes after the emptiness check, so a blank phone number gets its
            // own message instead of "invalid input".
            if (!StringUtils.isPhone(mobile)) {
                CustomToast.showShort("手机号输入有误!");
                return false;
            }

            if (StringUtils.isEmpty(cardId)) {
                CustomToast.showShort("身份证号不能为空!");
                return false;
            }

            if (!StringUtils.isUserIdentityCardNo(cardId)) {
                CustomToast.showShort("身份证号输入有误!");
                return false;
            }

            // The three address parts are set together only by the city picker's `onSelected`, so
            // any one of them empty means no address was ever picked.
            if (StringUtils.isEmpty(province) || StringUtils.isEmpty(city) || StringUtils.isEmpty(county)) {
                CustomToast.showShort("请选择家庭住址!");
                return false;
            }

            if (StringUtils.isEmpty(address)) {
                CustomToast.showShort("请填写详细地址!");
                return false;
            }

            if (StringUtils.isEmpty(company)) {
                CustomToast.showShort("请选择工作单位!");
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the observers registered with this activity in `initView`.
        submitJoin.removeObservers(this);
    }

    /**
     * The request body is taken from `formData` when `request()` is called, so it depends on
     * `check()` having filled the fields first. The returned map is not read by the success
     * observer.
     */
    private NetData<HashMap<String, String>> submitJoin=new NetData<HashMap<String, String>>() {
        @Override
        @NonNull
        protected Call<Response<HashMap<String, String>>> onRequestCreate() {
            return API.create(Club.class).join(formData.id,
                    formData.name, formData.sex,
                    formData.mobile, formData.cardId,
                    formData.province, formData.city,
                    formData.county, formData.address, formData.company);
        }
    };
}
