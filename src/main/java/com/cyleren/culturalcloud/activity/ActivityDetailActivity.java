/*
 * Shows one activity's detail and its sessions, which two NetData providers load once onCreate has
 * set up the views and observers. Each provider builds its request from activityId, so the id is
 * read from the intent before the first request. Detail replies fill the header and keep the
 * detail for booking. Session replies go to the session list presenter, whose item callback calls
 * order. A successful login event runs both requests again, and onDestroy removes this activity's
 * observers.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.presenter.ActivitySessionListPresenter;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.entity.ActivityDetail;
import com.cyleren.culturalcloud.entity.ActivitySession;
import com.cyleren.culturalcloud.entity.ActivitySessionOfDay;
import com.cyleren.culturalcloud.event.OnLoginEvent;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.Activity;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.model.BaseInfo;
import com.cyleren.culturalcloud.net.model.CollectAscription;
import com.cyleren.culturalcloud.net.model.ShareType;
import com.cyleren.culturalcloud.ui.HtmlTextView;
import com.cyleren.culturalcloud.ui.TitleBarWithShareAndFav;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 活动详情: picture, name, time, address and description of one activity, its sessions as one tab
 * per day, and booking a session (login required). Collect and share use ascription 3.
 */
public class ActivityDetailActivity extends BaseActivity {
    /**
     * Both providers read activityId when they build a request, so onCreate sets it first.
     */
    private static final String INTENT_ID = "activityId";

    /**
     * Opens the page for activityId, which travels as an intent extra under INTENT_ID and is read
     * back in onCreate.
     */
    public static void startThis(Context context, String activityId) {
        context.startActivity(
                new Intent(context, ActivityDetailActivity.class)
                        .putExtra(INTENT_ID, activityId)
        );
    }

    /**
     * Null if the starting intent lacks the extra; both request builders pass it on as it is.
     */
    private String activityId;
    /**
     * Null until the detail arrives; booking waits for it.
     */
    private ActivityDetail activityDetail;

    private TitleBarWithShareAndFav v_title;
    private ImageView v_image;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_address;
    private HtmlTextView tv_content;
    private ActivitySessionListPresenter sessionListPresenter;

    /**
     * Creates the detail call from the current activityId each time the provider asks for one, so
     * a reload after login uses the same id.
     */
    private NetData<BaseInfo<ActivityDetail>> detailProvider = new NetData<BaseInfo<ActivityDetail>>() {
        @NonNull
        @Override
        protected Call<Response<BaseInfo<ActivityDetail>>> onRequestCreate() {
            return API.create(Activity.class).detail(activityId);
        }
    };

    /**
     * Sessions arrive grouped by day, one ActivitySessionOfDay per day tab.
     */
    private NetData<BaseInfo<ArrayList<ActivitySessionOfDay>>> sessionProvider = new NetData<BaseInfo<ArrayList<ActivitySessionOfDay>>>() {
        @NonNull
        @Override
        protected Call<Response<BaseInfo<ArrayList<ActivitySessionOfDay>>>> onRequestCreate() {
            return API.create(Activity.class).sessionList(activityId);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the requests below, since both request builders read this field.
        activityId = getIntent().getStringExtra(INTENT_ID);
        setContentView(R.layout.activity_activity_detail);
        // Views must exist before initData, which wires the title bar and the observers to them.
        initView();
        initData();
        // Requests start only after initData has attached the observers.
        detailProvider.request();
        sessionProvider.request();
    }

    private void initView() {
        v_title = findViewById(R.id.v_title);
        v_image = findViewById(R.id.v_image);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_address = findViewById(R.id.tv_address);
        tv_content = findViewById(R.id.tv_content);
        // Groups the session list, day tabs, container and expand button under one presenter,
        // which also supplies the selected day's title when booking.
        sessionListPresenter = new ActivitySessionListPresenter(
                findViewById(R.id.v_sessionList),
                findViewById(R.id.v_sessionTabs),
                findViewById(R.id.v_sessionContainer),
                findViewById(R.id.bt_expand),
                R.id.v_sessionContainer);
    }

    private void initData() {
        // Captured for use inside the lambdas and the anonymous event callback.
        final ActivityDetailActivity activity = this;
        v_title.showBackButton();
        // Collect and share both use 3 (activity) with this activity's id.
        v_title.initFav(this, collectFlag -> API.create(Common.class).collect(activity.activityId, CollectAscription.activity, collectFlag));
        v_title.initShareEntity(activityId, ShareType.activity, this);

        // A null reply, or one without info, leaves the views unchanged.
        detailProvider.observe(this, info -> {
            if (info != null && info.getInfo() != null) activity.refreshDetail(info.getInfo());
        });
        sessionProvider.observe(this, info -> {
            // A missing list is replaced by an empty one, so setListData never receives null.
            ArrayList<ActivitySessionOfDay> days = info == null || info.getInfo() == null ? new ArrayList<>() : info.getInfo();
            // Each session tap calls order; the tapped position is not used.
            sessionListPresenter.setListData(days, (session, position) -> activity.order(session));
        });
        // Server errors are already shown by NetData; network errors are shown here.
        detailProvider.observeErrorFromNet(this, e -> CustomToast.showShort(e.getMessage()));
        sessionProvider.observeErrorFromNet(this, e -> CustomToast.showShort(e.getMessage()));
        // After a successful login both reload, so the collect state and the sessions' points are the member's.
        EventBusCompat.autoRegister(getLifecycle(), OnLoginEvent.class, new EventBusCompat.EventCallback<OnLoginEvent>() {
            @Override
            protected void onCall(OnLoginEvent event) {
                if (event.isSuccess()) {
                    detailProvider.request();
                    sessionProvider.request();
                }
            }
        });
    }

    private void refreshDetail(ActivityDetail detail) {
        activityDetail = detail;
        // A collect value of 1 shows the activity as already collected; any other value shows it
        // as not collected.
        v_title.setDefaultFav(detail.getCollect() == 1);
        // Shows the same default image while loading and on failure; the picture path goes through
        // UrlUtil.wrap first.
        Glide.with(this)
                .load(UrlUtil.wrap(detail.getPic()))
                .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                .into(v_image);
        tv_name.setText(detail.getName());
        // A missing end time, or one equal to the start, shows just the start time.
        if (detail.getEnd_time() == null || detail.getEnd_time().equals(detail.getStart_time())) {
            tv_time.setText(detail.getStart_time());
        } else {
            // With a start A and a different end B, the text reads A至B.
            tv_time.setText(String.format("%s至%s", detail.getStart_time(), detail.getEnd_time()));
        }
        tv_address.setText(detail.getAddress());
        // An empty or missing description shows the placeholder paragraph instead.
        tv_content.setHtml(StringUtils.filterEmpty(detail.getDepict(), "<p>暂无数据</p>"));
    }

    /**
     * Books the session on the selected day's tab; needs a login and the loaded detail.
     */
    private void order(ActivitySession session) {
        // If the user is not logged in, this opens the login page instead; the page reloads when
        // OnLoginEvent reports success.
        if (!UserHelper.hasLogin()) {
            LoginActivity.startThis(this, LoginActivity.TYPE_DEFAULT);
            return;
        }
        // Taps made before the detail arrives do nothing.
        if (activityDetail == null) return;
        // Passes the selected day's tab title along with the detail and the tapped session.
        ActivityOrderCreatorActivity.startThisToCreateOrder(this, activityDetail, sessionListPresenter.getCurrentTitle(), session);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both providers' observers that are tied to this activity.
        detailProvider.removeObservers(this);
        sessionProvider.removeObservers(this);
    }
}
