/*
 * Shows a paged, filterable list of activities, either for one venue or for one activity type, as
 * chosen by the static starters that put a title, venue id or type into the intent. The four
 * filter rules in the grid header and the location observer each write the shared filter fields
 * and call refresh on the paging provider. The provider's request builder reads those fields and
 * the current coordinate for every page it loads. Loaded pages flow back through the provider's
 * observer into the list adapter, which sits after the error view adapter in the list.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.ActivityAdapter;
import com.cyleren.culturalcloud.adapter.ErrorViewAdapter;
import com.cyleren.culturalcloud.adapter.ListFilterAdapter;
import com.cyleren.culturalcloud.core.LocationHelper;
import com.cyleren.culturalcloud.entity.ActivityListItem;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Activity;
import com.cyleren.culturalcloud.net.model.ActivityType;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.LifecycleUtils;
import com.cyleren.culturalcloud.utils.StringUtils;

import retrofit2.Call;

public class ActivityListActivity extends BaseActivity{

    /**
     * Intent extra keys; the venue and type keys are read back in initData only when present, so a
     * launch may carry either one.
     */
    private static final String INTENT_TITLE = "INTENT_TITLE";
    private static final String INTENT_VENUE_ID = "venueId";
    private static final String INTENT_TYPE = "type";

    private TitleBar v_titleBar;
    private RecyclerView v_tabLayout;
    private SmartRefreshLayout v_refreshLayout;
    private VRecyclerView v_list;

    /**
     * 列表数据提供器
     */
    private NetPagingData<ActivityListItem> listDataProvider = new NetPagingData<ActivityListItem>() {
        @Override
        @NonNull
        protected Call<ResponsePaging<ActivityListItem>> onRequestCreate(int currentPage, int pageSize) {
            // Every page request reads the filter fields at call time, so a refresh after a filter
            // change sends the new values; the coordinate array's first two elements are joined
            // with a comma, e.g. {a, b} becomes "a,b".
            Double[] coordinate = LocationHelper.getLocationCoordinate().getValue();
            return API.create(Activity.class).index(
                    filter_adcode,
                    filter_status,
                    venueId,
                    type,
                    filter_priceType,
                    sortType,
                    coordinate[0] + "," + coordinate[1],
                    currentPage,
                    pageSize
            );
        }
    };

    /***********
     *菜单面板
     ***********/
    private ListFilterAdapter listFilterAdapter = new ListFilterAdapter(
            new ListFilterAdapter.AreaFilterRule(R.array.menu_filter_area, R.array.menu_filter_area_code, filter_adcode -> {
                // Each rule stores its selected value and then refreshes the provider; the lambdas
                // run only after construction, so the default fields declared further down are
                // already set when they fire.
                this.filter_adcode = filter_adcode;
                listDataProvider.refresh();
            }),
            new ListFilterAdapter.FilterRule(R.array.menu_filter_priceType, R.array.menu_filter_priceType_value, filter_priceType -> {
                this.filter_priceType = filter_priceType;
                listDataProvider.refresh();
            }),
            new ListFilterAdapter.FilterRule(R.array.menu_filter_activityStatus, R.array.menu_filter_activityStatus_value, filter_status -> {
                this.filter_status = filter_status;
                listDataProvider.refresh();
            }),
            new ListFilterAdapter.FilterRule(R.array.menu_sort_default_4_items, R.array.menu_sort_default_4_values, sort -> {
                // Sort values arrive as strings from the resource array and are parsed into the
                // int sortType that the request takes.
                this.sortType = Integer.valueOf(sort);
                listDataProvider.refresh();
            })
    );

    /**
     * 列表适配器
     */
    private ActivityAdapter listAdapter = new ActivityAdapter();
    private ErrorViewAdapter errorViewAdapter = new ErrorViewAdapter();

    /*************************
    * 设置筛选条件默认值
    **************************/
    //排序方式
    private int sortType = 1;
    /**
     * Launch defaults: initData replaces them only from intent extras that exist, and
     * startThisByVenueId adds no type extra, so a venue launch keeps type 0.
     */
    private int type = 0;
    private String venueId = null;
    //区域
    private String filter_adcode = "0";
    //活动状态
    private String filter_status = "0";
    //收费类型
    private String filter_priceType = "0";

    /**
     * 按照场馆ID启动
     */
    public static void startThisByVenueId(Context context, String title, String venueId) {
        // Only the title and venueId go into this intent; type keeps its default of 0 on this
        // path.
        context.startActivity(new Intent(context, ActivityListActivity.class)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_VENUE_ID, venueId)
        );
    }

    /**
     * 按照类型启动
     */
    public static void startThis(Context context, int type) {
        // Passes no title, so an ActivityType.all launch falls back to the appointment title
        // string.
        startThis(context, type, null);
    }

    /**
     * 按照类型启动(私有方法)
     */
    private static void startThis(Context context, int type, @Nullable String title) {
        // A caller's title survives only for ActivityType.all and only when non-empty; each
        // category type replaces it with its own string, e.g. ActivityType.lecture always gets
        // activity_cat_lecture, while a type matching no branch keeps the given title, which is
        // null when called from the public startThis.
        if (type == ActivityType.all) {
            if (StringUtils.isEmpty(title))
                title = context.getString(R.string.activity_appointment);
        }else if (type == ActivityType.comprehensive){
            title = context.getString(R.string.activity_cat_comprehensive);
        }else if (type == ActivityType.exhibition){
            title = context.getString(R.string.activity_cat_exhibition);
        }else if (type == ActivityType.lecture){
            title = context.getString(R.string.activity_cat_lecture);
        }else if (type == ActivityType.performance){
            title = context.getString(R.string.activity_cat_performance);
        }else if (type == ActivityType.training){
            title = context.getString(R.string.activity_cat_training);
        }
        context.startActivity(new Intent(context, ActivityListActivity.class)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_TYPE, type)
        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        initView();
        initData();
    }

    private void initView() {
        v_refreshLayout = findViewById(R.id.v_refreshLayout);
        v_tabLayout = findViewById(R.id.v_tabLayout);
        v_list = findViewById(R.id.v_list);
        v_titleBar = findViewById(R.id.v_titleBar);
    }

    /**
     * Intent extras are read first so type and venueId are in place before the provider is bound
     * and observed.
     */
    private void initData() {
        if (getIntent().hasExtra(INTENT_TYPE))
            type = getIntent().getIntExtra(INTENT_TYPE, 0);
        if (getIntent().hasExtra(INTENT_VENUE_ID))
            venueId = getIntent().getStringExtra(INTENT_VENUE_ID);

        v_titleBar.showBackButton();
        v_titleBar.setTitle(getIntent().getStringExtra(INTENT_TITLE));

        // Four columns, one per filter rule in listFilterAdapter, so the four filters sit in a
        // single row.
        v_tabLayout.setLayoutManager(new GridLayoutManager(this, 4){});
        v_tabLayout.setAdapter(listFilterAdapter);

        // The error view adapter is added before the list adapter, so its view is placed ahead of
        // the activity items.
        v_list.getAdapter().addAdapter(errorViewAdapter);
        v_list.getAdapter().addAdapter(listAdapter);

        errorViewAdapter.fillToParent(v_list);
        errorViewAdapter.setNoDataMessage("此分类暂无数据，敬请期待~");

        listDataProvider.bindSmartRefreshLayout(this, v_refreshLayout);
        listDataProvider.bindErrorView(this, errorViewAdapter);
        listDataProvider.observe(this, model -> {
            listAdapter.insertPagingModelWithNotify(model);
            // When a first page arrives the list scrolls to the top so new results are seen from
            // their start; later pages keep the current scroll position.
            if (model.getCurrentPage() == 1) {
                v_list.scrollToPosition(0);
            }
        });

        // Each coordinate update reloads the list, so the next requests carry the latest
        // coordinate.
        LifecycleUtils.observeForeverLocationCoordinate(this, coordinate -> listDataProvider.refresh());
        LifecycleUtils.clearLiveDataOnDestroy(this, listDataProvider);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observers tied to this activity are detached before the provider field is dropped.
        listDataProvider.removeObservers(this);
        listDataProvider = null;
    }

}
