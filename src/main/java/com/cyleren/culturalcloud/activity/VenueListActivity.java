/*
 * Lists venues of one type in a paged, pull-to-refresh list with an area filter and a sort filter.
 * The type and the title arrive in the launching intent. The provider reads type, adcode and
 * sortType each time it builds a request, so a filter change only needs to update the field and
 * then refresh. Results are appended to the venue adapter, which shares the list with an error
 * view adapter, and a location update also reloads the list.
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
import com.cyleren.culturalcloud.adapter.ErrorViewAdapter;
import com.cyleren.culturalcloud.adapter.ListFilterAdapter;
import com.cyleren.culturalcloud.adapter.VenueAdapter;
import com.cyleren.culturalcloud.core.LocationHelper;
import com.cyleren.culturalcloud.entity.VenueListItem;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Venue;
import com.cyleren.culturalcloud.net.model.VenueType;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.LifecycleUtils;

import retrofit2.Call;

public class VenueListActivity extends BaseActivity {
    private static final String INTENT_TYPE = "type";
    private static final String INTENT_TITLE = "INTENT_TITLE";

    /**
     * Maps the venue type to its title string; a type that matches no branch launches with an
     * empty title.
     */
    public static void startThis(Context context, int type) {
        String title = "";

        if (type == VenueType.all) {
            title = context.getString(R.string.venue_navigation);
        } else if (type == VenueType.artGallery) {
            title = context.getString(R.string.venues_menu_gallery);
        } else if (type == VenueType.communityArtCenter) {
            title = context.getString(R.string.venues_menu_spirit);
        } else if (type == VenueType.intangibleCultural) {
            title = context.getString(R.string.venues_menu_intangible);
        } else if (type == VenueType.library) {
            title = context.getString(R.string.venues_menu_library);
        } else if (type == VenueType.museum) {
            title = context.getString(R.string.venues_menu_museum);
        } else if (type == VenueType.movies) {
            title = context.getString(R.string.venues_menu_movies);
        }

        context.startActivity(
                new Intent(context, VenueListActivity.class)
                        .putExtra(INTENT_TITLE, title)
                        .putExtra(INTENT_TYPE, type)
        );
    }

    private SmartRefreshLayout v_refreshLayout;
    private RecyclerView v_tabLayout;
    private VRecyclerView v_list;
    private TitleBar v_titleBar;
    /**
     * Read from the intent in initData, defaulting to 0, and sent as the venue type filter.
     */
    private int type;
    /**
     * Sort value sent with each request; it starts at 1 and is replaced by the sort filter's
     * choice.
     */
    private int sortType = 1;
    private NetPagingData<VenueListItem> listDataProvider = new NetPagingData<VenueListItem>() {
        @NonNull
        @Override
        protected Call<ResponsePaging<VenueListItem>> onRequestCreate(int page, int pageSize) {
            // Current coordinate; its first two entries are sent joined by a comma.
            Double[] value = LocationHelper.getLocationCoordinate().getValue();
            return API.create(Venue.class).index(adcode, type, sortType, value[0] + "," + value[1], page, pageSize);
        }
    };
    /**
     * Area code sent with each request; it starts at "0" and is replaced by the area filter's
     * choice. It is declared after the provider, but it is only read when a request is built, and
     * by then it is set.
     */
    private String adcode = "0";
    private ListFilterAdapter listFilterAdapter;
    private VenueAdapter listAdapter;
    private ErrorViewAdapter errorViewAdapter;

    /**
     * Builds the filter, list and error adapters before onCreate. Each filter callback stores its
     * value on this activity and refreshes the list, so the next request carries the new value.
     */
    public VenueListActivity() {
        final VenueListActivity activity = this;
        listFilterAdapter = new ListFilterAdapter(
                new ListFilterAdapter.AreaFilterRule(
                        R.array.menu_filter_area, R.array.menu_filter_area_code,
                        adcode -> {
                            activity.adcode = adcode;
                            activity.listDataProvider.refresh();
                        }
                ),
                new ListFilterAdapter.FilterRule(
                        R.array.menu_sort_default_4_items, R.array.menu_sort_default_4_values,
                        sortValue -> {
                            // Entries in the sort value array must parse as integers;
                            // Integer.valueOf throws NumberFormatException on anything else.
                            activity.sortType = Integer.valueOf(sortValue);
                            activity.listDataProvider.refresh();
                        }
                )
        );

        listAdapter = new VenueAdapter();
        errorViewAdapter = new ErrorViewAdapter();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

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

    private void initData() {
        type = getIntent().getIntExtra(INTENT_TYPE, 0);

        v_titleBar.showBackButton();
        v_titleBar.setTitle(getIntent().getStringExtra(INTENT_TITLE));

        v_tabLayout.setLayoutManager(new GridLayoutManager(this, 2));
        v_tabLayout.setAdapter(listFilterAdapter);
        // The error view adapter is added first, so it sits ahead of the venue items in the
        // combined adapter.
        v_list.getAdapter().addAdapter(errorViewAdapter);
        v_list.getAdapter().addAdapter(listAdapter);

        // The error view is sized to fill the list and shows its own message for an empty
        // category.
        errorViewAdapter.fillToParent(v_list);
        errorViewAdapter.setNoDataMessage("此分类暂无数据，敬请期待~");
        // Hands the refresh layout and the error view to the provider, tied to this screen's
        // lifecycle.
        listDataProvider.bindSmartRefreshLayout(this, v_refreshLayout);
        listDataProvider.bindErrorView(this, errorViewAdapter);
        final VenueListActivity activity = this;
        listDataProvider.observe(this, model -> {
            activity.listAdapter.insertPagingModelWithNotify(model);

            // Page 1 is a fresh load, for example after a filter change, so the list jumps back to
            // the top; later pages keep the scroll position.
            if (model.getCurrentPage() == 1) {
                activity.v_list.scrollToPosition(0);
            }
        });

        // Each location update reloads the list with the new coordinate.
        LifecycleUtils.observeForeverLocationCoordinate(this, ds -> activity.listDataProvider.refresh());
    }

    /**
     * Detaches this screen's observers and releases the provider.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listDataProvider.removeObservers(this);
        listDataProvider = null;
    }
}
