/*
 * Wallet screen showing balance totals and a paged history that switches between recharge and
 * consumption records. Both providers start their requests in the constructor, before the views
 * exist, and the results reach the screen through observers that initView registers. The type
 * field, 3 for recharge and 2 for consumption, is read each time the history request is built, so
 * a tab change only sets it and refreshes. A successful recharge event reloads both the history
 * and the totals.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.BalanceAdapter;
import com.cyleren.culturalcloud.entity.UserInfo;
import com.cyleren.culturalcloud.event.OnRechargeSuccessEvent;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.net.model.Balance;
import com.cyleren.culturalcloud.net.model.PersonalIndex;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.StringUtils;

import retrofit2.Call;

public class WalletActivity extends BaseActivity {
    public static void startThis(Context context) {
        context.startActivity(new Intent(context, WalletActivity.class));
    }

    private SmartRefreshLayout v_refreshLayout;
    private StatusLayout v_statusLayout;
    private TitleBar v_title;
    private RadioGroup radioGroup;
    private RadioButton radioButton_recharge;
    private RadioButton radioButton_consume;
    private VRecyclerView v_contentContainer;

    /**
     * Receives each page of history records from the provider.
     */
    private BalanceAdapter balanceAdapter = new BalanceAdapter();

    /**
     * History filter: 3 selects recharge records and 2 selects consumption records. It starts on
     * recharge.
     */
    private int type = 3;

    private NetPagingData<Balance> balanceData = new NetPagingData<Balance>() {
        @NonNull
        @Override
        protected Call<ResponsePaging<Balance>> onRequestCreate(int page, int pageSize) {
            // Reads type at build time, so each request follows the currently selected tab.
            return API.create(User.class).myBalance(page, pageSize, type);
        }
    };

    private final NetData<PersonalIndex> personalIndexProvider = new NetData<PersonalIndex>() {
        @NonNull
        @Override
        protected Call<Response<PersonalIndex>> onRequestCreate() {
            return API.create(User.class).personalIndex();
        }
    };

    /**
     * Both requests start as soon as the activity object is constructed, ahead of onCreate.
     */
    public WalletActivity() {
        balanceData.refresh();
        personalIndexProvider.request();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        initView();
    }

    /**
     * The empty message follows the current type: the recharge message for 3, the consumption
     * message otherwise.
     */
    private void renderNoDataMessage() {
        v_statusLayout.setNoDataMessage(type == 3 ? "您还没有充值哦~" : "您还没有消费哦~");
    }

    private void initView() {
        v_title = findViewById(R.id.v_title);
        v_title.showBackButton();
        v_refreshLayout = findViewById(R.id.v_refreshLayout);
        v_statusLayout = findViewById(R.id.v_statusLayout);

        final WalletActivity activity = this;
        // Opens the recharge screen; the event callback below reloads this screen when a
        // successful recharge event arrives.
        findViewById(R.id.tv_recharge).setOnClickListener(view -> {
            RechargeActivity.startThis(activity);
        });

        radioGroup = findViewById(R.id.tab_bar);
        radioButton_recharge = findViewById(R.id.tab_recharge);
        radioButton_consume = findViewById(R.id.tab_consume);
        // Each known tab sets the type, reloads the history and updates the empty message; any
        // other checked id is ignored.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            switch (radioGroup1.getCheckedRadioButtonId()) {
                case R.id.tab_consume:
                    activity.type = 2;
                    activity.balanceData.refresh();
                    activity.renderNoDataMessage();
                    break;
                case R.id.tab_recharge:
                    activity.type = 3;
                    activity.balanceData.refresh();
                    activity.renderNoDataMessage();
                    break;
            }
        });

        v_contentContainer = findViewById(R.id.v_contentContainer);
        v_contentContainer.getAdapter().addAdapter(balanceAdapter);

        // Sets the empty message for the initial recharge type before any tab change.
        renderNoDataMessage();
        balanceData.bindSmartRefreshLayout(this, v_refreshLayout);
        balanceData.bindErrorView(this, v_statusLayout);
        // Each delivered page goes to the adapter's paging insert.
        balanceData.observe(this, balanceAdapter::insertPagingModelWithNotify);

        // The subscription is tied to this screen's lifecycle; only events that report success
        // trigger a reload of both the history and the totals.
        EventBusCompat.autoRegister(getLifecycle(), OnRechargeSuccessEvent.class, new EventBusCompat.EventCallback<OnRechargeSuccessEvent>() {
            @Override
            protected void onCall(OnRechargeSuccessEvent event) {
                if (event.isSuccess()) {
                    balanceData.refresh();
                    personalIndexProvider.request();
                }
            }
        });

        // Balance, recharge total and consumption total each show 0.00 when the server value is
        // empty, and otherwise the value as given.
        personalIndexProvider.observe(this, index -> {
            UserInfo userInfo = index.getUserInfo();
            if (StringUtils.isEmpty(userInfo.getBalance())) {
                ((TextView) activity.findViewById(R.id.tv_money)).setText("0.00");
            } else {
                ((TextView) activity.findViewById(R.id.tv_money)).setText(userInfo.getBalance());
            }

            if (StringUtils.isEmpty(userInfo.getRecharge())) {
                ((TextView) activity.findViewById(R.id.tv_rechargenum)).setText("0.00");
            } else {
                ((TextView) activity.findViewById(R.id.tv_rechargenum)).setText(userInfo.getRecharge());
            }
            if (StringUtils.isEmpty(userInfo.getConsume())) {
                ((TextView) activity.findViewById(R.id.tv_consumenum)).setText("0.00");
            } else {
                ((TextView) activity.findViewById(R.id.tv_consumenum)).setText(userInfo.getConsume());
            }
        });
    }

    /**
     * Removes this screen's observers from both providers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.balanceData.removeObservers(this);
        this.personalIndexProvider.removeObservers(this);
    }
}
