/*
 * Shows one venue's detail page for a venue id passed in the launching intent. Two network
 * providers feed it. One loads the venue detail once in onCreate. The other loads the activities
 * held at the venue and is refreshed from the location callback. initView binds the views, and
 * initData then wires the collect and share buttons and subscribes to both providers, so the
 * layout must be set before either runs. Detail results fill text, image, tags and click handlers
 * in refreshData. Activity results show or hide the horizontal list in refreshActivities.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.text.HtmlCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.bumptech.glide.Glide;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.VenueDetailActivityOnlineAdapter;
import com.cyleren.culturalcloud.core.LocationHelper;
import com.cyleren.culturalcloud.entity.ActivityListItem;
import com.cyleren.culturalcloud.entity.VenueDetail;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.PagingModel;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Activity;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.api.Venue;
import com.cyleren.culturalcloud.net.model.BaseInfo;
import com.cyleren.culturalcloud.net.model.CollectAscription;
import com.cyleren.culturalcloud.net.model.ShareType;
import com.cyleren.culturalcloud.ui.HtmlTextView;
import com.cyleren.culturalcloud.ui.IconButtonCollect;
import com.cyleren.culturalcloud.ui.IconButtonShare;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.IntentUtil;
import com.cyleren.culturalcloud.utils.LifecycleUtils;
import com.cyleren.culturalcloud.utils.MapUtils;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import retrofit2.Call;

public class VenueDetailActivity extends BaseActivity {
    /**
     * Extra key shared by startThis and onCreate; the id only arrives if both use it.
     */
    private static final String INTENT_ID = "venueId";

    /**
     * Starts this screen for the given venue id, which onCreate reads back and every request here
     * uses.
     */
    public static void startThis(Context context, String venueId) {
        context.startActivity(
                new Intent(context, VenueDetailActivity.class)
                        .putExtra(INTENT_ID, venueId)
        );
    }

    /**
     * Set once in onCreate from the intent extra. Both providers read it when they build a
     * request, and so does the collect button callback.
     */
    private String venueId;

    private IconButtonCollect bt_collect;
    private IconButtonShare bt_share;
    private Group group_activityOnline;
    private TagContainerLayout v_tags;
    private View bt_loadMoreActivities;
    private View v_address;
    private View v_phone;

    private TextView tv_areaSize;
    private TextView tv_maxPeopleCount;
    private TextView tv_venue_detail_phone;
    private TextView tv_venue_detail_address;
    private TextView tv_venue_time;
    private TextView tv_venue_name;
    private TextView tv_activityOnlineNum;
    private HtmlTextView tv_venue_detail;
    private TitleBar v_title;
    private RecyclerView v_activityOnlineList;
    private ImageView v_image_main;

    /**
     * Builds the detail request for the current venueId each time it is requested; results reach
     * refreshData through the observer added in initData.
     */
    private NetData<BaseInfo<VenueDetail>> dataProvider = new NetData<BaseInfo<VenueDetail>>() {
        @NonNull
        @Override
        protected Call<Response<BaseInfo<VenueDetail>>> onRequestCreate() {
            return API.create(Venue.class).detail(venueId);
        }
    };

    private NetPagingData<ActivityListItem> activitiesProvider = new NetPagingData<ActivityListItem>() {
        @NonNull
        @Override
        protected Call<ResponsePaging<ActivityListItem>> onRequestCreate(int page, int pageSize) {
            // Current coordinate; its first two entries are joined with a comma into the location
            // argument below.
            Double[] value = LocationHelper.getLocationCoordinate().getValue();
            // Asks for activities at this venue, always requesting page 1 with 10 items; the
            // remaining arguments are fixed literals.
            return API.create(Activity.class).index(
                    "0",
                    "0",
                    venueId,
                    0,
                    "0",
                    1,
                    value[0] + "," + value[1],
                    1,
                    10);
        }
    };

    /**
     * Filled by refreshActivities and shown in the horizontal list.
     */
    private VenueDetailActivityOnlineAdapter activityOnlineAdapter = new VenueDetailActivityOnlineAdapter();

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        venueId = getIntent().getStringExtra(INTENT_ID);

        // The detail request starts before the layout exists; the observer that consumes its
        // result is registered later in initData.
        dataProvider.request();

        final VenueDetailActivity activity = this;
        // The activity list is loaded only from this location callback, which refreshes it using
        // the coordinate in effect at that moment.
        LifecycleUtils.observeForeverLocationCoordinate(this, ds -> activity.activitiesProvider.refresh());

        // The layout must be inflated before initView looks up views by id.
        setContentView(R.layout.activity_venue_detail);

        initView();
        initData();
    }

    private void initView() {
        bt_collect = findViewById(R.id.bt_collect);
        bt_share = findViewById(R.id.bt_share);
        group_activityOnline = findViewById(R.id.group_activityOnline);
        v_tags = findViewById(R.id.v_tags);
        bt_loadMoreActivities = findViewById(R.id.bt_loadMoreActivities);
        tv_areaSize = findViewById(R.id.tv_areaSize);
        tv_maxPeopleCount = findViewById(R.id.tv_maxPeopleCount);
        tv_venue_detail_phone = findViewById(R.id.tv_venue_detail_phone);
        tv_venue_detail_address = findViewById(R.id.tv_venue_detail_address);
        tv_venue_time = findViewById(R.id.tv_venue_time);
        tv_venue_name = findViewById(R.id.tv_venue_name);
        tv_activityOnlineNum = findViewById(R.id.tv_activityOnlineNum);
        v_activityOnlineList = findViewById(R.id.v_activityOnlineList);
        v_title = findViewById(R.id.v_title);
        v_address = findViewById(R.id.v_address);
        tv_venue_detail = findViewById(R.id.tv_venue_detail);
        v_image_main = findViewById(R.id.v_image_main);
        v_phone = findViewById(R.id.v_phone);
    }

    /**
     * Configures the buttons and the list, then subscribes to both providers; it uses the bound
     * views, so it runs after initView.
     */
    private void initData() {
        final VenueDetailActivity activity = this;
        // The collect button receives a factory that builds the collect request for this venue
        // from the requested collect state.
        bt_collect.initConfig(
                this,
                collectState -> API.create(Common.class).collect(activity.venueId, CollectAscription.venue, collectState));
        // The activities block stays hidden until refreshActivities receives a non-empty result.
        group_activityOnline.setVisibility(View.GONE);
        bt_share.initConfig(this, venueId, ShareType.venue);

        v_activityOnlineList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        v_activityOnlineList.setAdapter(activityOnlineAdapter);

        v_title.showBackButton();
        // Each detail result is unwrapped from its info wrapper and repaints the page.
        dataProvider.observe(this, info -> activity.refreshData(info.getInfo()));
        activitiesProvider.observe(this, model -> activity.refreshActivities(model));
        // Network errors and data errors are both passed on as null, which hides the activities
        // block.
        activitiesProvider.observeErrorFromNet(this, e -> activity.refreshActivities(null));
        activitiesProvider.observeErrorFromData(this, (code, message) -> activity.refreshActivities(null));
    }

    /**
     * Fills the page from one venue detail. The click listeners capture this detail, so a later
     * result replaces them with handlers for the new values.
     */
    private void refreshData(VenueDetail detail) {
        final VenueDetailActivity activity = this;
        v_address.setOnClickListener(new NoDoubleClickListener(view -> {
            MapUtils.openMapOnNavigation(activity.getThisActivity(),
                    detail.getName(),
                    detail.getAddress());
        }));

        // A venue with no phone number shows a toast instead of starting a call.
        v_phone.setOnClickListener(new NoDoubleClickListener(view -> {
            if (StringUtils.isEmpty(detail.getTel())) {
                CustomToast.showShort("无效的电话号码!");
                return;
            }
            IntentUtil.callPhone(activity.getThisActivity(), detail.getTel());
        }));

        // A collect value of 1 marks the venue as already collected; any other value shows it as
        // not collected.
        bt_collect.setSelected(detail.getCollect() == 1);
        // An empty description is replaced by a placeholder HTML paragraph.
        tv_venue_detail.setHtml(StringUtils.filterEmpty(detail.getDepict(), "<p>暂无数据</p>"));
        // Opening hours are shown as start~end; for example, 09:00 and 17:00 give 09:00~17:00.
        tv_venue_time.setText(String.format("%s~%s", detail.getStart_time(), detail.getEnd_time()));
        // The picture path passes through UrlUtil.wrap before Glide loads it into the header
        // image.
        Glide.with(this).load(UrlUtil.wrap(detail.getPic())).into(v_image_main);
        v_tags.setTags(detail.getLabel());
        tv_venue_name.setText(detail.getName());
        tv_venue_detail_address.setText(detail.getAddress());
        tv_venue_detail_phone.setText(detail.getTel());
        // Capacity is shown with the people unit appended; for example, 200 becomes 200人.
        tv_maxPeopleCount.setText(String.format("%s人", detail.getPeople()));
        tv_areaSize.setText(detail.getAcreage());
        // Opens the full activity list filtered by this venue's id and titled with its name.
        bt_loadMoreActivities.setOnClickListener(view -> {
            ActivityListActivity.startThisByVenueId(activity, detail.getName(), detail.getId());
        });
    }

    /**
     * Shows the activities block only when a model is present and its total count is non-zero. The
     * error observers pass null, which lands in the hidden branch.
     */
    private void refreshActivities(PagingModel<ActivityListItem> model) {
        if (model == null || model.getTotalCount() == 0) {
            group_activityOnline.setVisibility(View.GONE);
            return;
        }

        group_activityOnline.setVisibility(View.VISIBLE);
        // The total is wrapped in a red font tag, substituted into the string resource's format
        // and then parsed as HTML. For a total of 3, the argument is <font
        // color='#E83733'>3</font>.
        tv_activityOnlineNum.setText(
                HtmlCompat.fromHtml(
                        String.format(
                                getString(R.string.venue_detail_activityTip),
                                "<font color='#E83733'>" + model.getTotalCount() + "</font>"
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                )
        );
        // Hands this result's items to the adapter and redraws the whole list.
        activityOnlineAdapter.setData(model.getInfo());
        activityOnlineAdapter.notifyDataSetChanged();
    }

    /**
     * Detaches this screen's observers from both providers, then releases them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataProvider.removeObservers(this);
        dataProvider = null;
        activitiesProvider.removeObservers(this);
        activitiesProvider = null;
    }
}
