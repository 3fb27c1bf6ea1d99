/*
 * Shows the points rules page, with two HTML text views filled from a credit-rule request. The
 * request starts when the activity object is constructed, before onCreate, through a NetData
 * holder. initView then registers a callback on that holder, with the activity as owner, and the
 * callback writes both rule texts. onDestroy removes that callback.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.net.model.CreditRuleInfoResp;
import com.cyleren.culturalcloud.ui.HtmlTextView;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.ScrollViewUtil;
import com.cyleren.culturalcloud.utils.StringUtils;

import retrofit2.Call;

public class PointsRuleActivity extends BaseActivity {

    /**
     * 积分规则页面
     *
     * @param context
     */
    public static void startThis(Context context) {
        Intent intent = new Intent(context, PointsRuleActivity.class);
        context.startActivity(intent);
    }

    public PointsRuleActivity() {
        // Field initializers run before this constructor body, so creditRuleInfoProvider is
        // already built here even though it is declared further down; the request therefore starts
        // before any view exists.
        creditRuleInfoProvider.request();
    }

    private NetData<CreditRuleInfoResp> creditRuleInfoProvider = new NetData<CreditRuleInfoResp>() {
        @NonNull
        @Override
        protected Call<Response<CreditRuleInfoResp>> onRequestCreate() {
            // Supplies the Retrofit call that the holder runs for the rule info; the @NonNull
            // annotation marks that a call must always be returned.
            return API.create(User.class).creditRuleInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_rule);
        initView();
    }


    private NestedScrollView v_scrollView;
    private HtmlTextView tv_achieveRule;
    private HtmlTextView tv_usedRule;
    private TitleBar v_title;
    private ConstraintLayout v_contentContainer;

    private void initView() {
        v_scrollView = findViewById(R.id.v_scrollView);
        tv_achieveRule = findViewById(R.id.tv_achieveRule);
        tv_usedRule = findViewById(R.id.tv_usedRule);
        v_title = findViewById(R.id.v_title);
        v_contentContainer = findViewById(R.id.v_contentContainer);
        v_title.showBackButton();
        ScrollViewUtil.childAutoFitToParent(v_scrollView, v_contentContainer);

        final PointsRuleActivity activity = this;

        //获取积分规则
        creditRuleInfoProvider.observe(this, resp -> {
            // Each rule string goes through StringUtils.filterEmpty with a placeholder paragraph
            // as its second argument. getRuleInfo() is dereferenced directly, so the response must
            // carry a rule-info object.
            activity.tv_achieveRule.setHtml(StringUtils.filterEmpty(resp.getRuleInfo().getObtainRule(), "<p>暂无数据</p>"));
            activity.tv_usedRule.setHtml(StringUtils.filterEmpty(resp.getRuleInfo().getUseRule(), "<p>暂无数据</p>"));
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the callback registered in initView, so the holder no longer refers to this
        // activity's views once it is destroyed.
        creditRuleInfoProvider.removeObservers(this);
    }
}
