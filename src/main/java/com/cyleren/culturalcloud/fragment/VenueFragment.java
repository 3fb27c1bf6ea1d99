/*
 * Builds the venue tab in one recycler view, stacking a banner, category shortcuts, area and sort
 * filters, and a paged venue list near the current location. Two providers feed it: one for the
 * banner and one for the paged list. The list request reads adcode, sortType and the latest
 * coordinates each time it is created, so filter changes and location updates only need to call
 * refresh. The constructor starts the banner load and subscribes to location changes before any
 * view exists. initView then stacks the adapters and attaches the observers, and unhiding the tab
 * reloads both providers.
 */
package com.cyleren.culturalcloud.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.VenueListActivity;
import com.cyleren.culturalcloud.adapter.BannerViewAdapter;
import com.cyleren.culturalcloud.adapter.CatAdapter;
import com.cyleren.culturalcloud.adapter.ErrorViewAdapter;
import com.cyleren.culturalcloud.adapter.ListFilterAdapter;
import com.cyleren.culturalcloud.adapter.VenueAdapter;
import com.cyleren.culturalcloud.core.LocationHelper;
import com.cyleren.culturalcloud.entity.VenueListItem;
import com.cyleren.culturalcloud.frame.BaseFragment;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.api.Venue;
import com.cyleren.culturalcloud.net.model.BannerAscription;
import com.cyleren.culturalcloud.net.model.BannerData;
import com.cyleren.culturalcloud.net.model.BannerType;
import com.cyleren.culturalcloud.net.model.VenueType;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.LifecycleUtils;

import retrofit2.Call;

public class VenueFragment extends BaseFragment {

	private VRecyclerView v_contentContainer;
	private SmartRefreshLayout v_refreshLayout;

	/**
	 * Sort value sent with the list request; the sort filter replaces it with the parsed value of
	 * the chosen item.
	 */
	private int sortType = 1;

	private NetData<BannerData> bannerDataProvider = new NetData<BannerData>() {
		@NonNull
		@Override
		protected Call<Response<BannerData>> onRequestCreate() {
			return API.create(Common.class).getBanner(BannerType.APP, BannerAscription.VENUE);
		}
	};

	private NetPagingData<VenueListItem> listDataProvider = new NetPagingData<VenueListItem>() {
		@NonNull
		@Override
		protected Call<ResponsePaging<VenueListItem>> onRequestCreate(int page, int pageSize) {
			// The coordinates are read when the request is created, and elements 0 and 1 are
			// joined with a comma; for example, {a, b} is sent as "a,b".
			Double[] location = LocationHelper.getLocationCoordinate().getValue();

			return API.create(Venue.class)
					.index(adcode, 0, sortType, location[0] + "," + location[1], page, pageSize);
		}
	};

	/**
	 * Area code sent with the list request; the area filter replaces it with the code of the
	 * chosen area.
	 */
	private String adcode = "0";

	private ErrorViewAdapter errorViewAdapter = new ErrorViewAdapter();
	private BannerViewAdapter bannerViewAdapter = new BannerViewAdapter();
	private VenueAdapter venueAdapter = new VenueAdapter();
	/**
	 * Six category tiles, each opening VenueListActivity for one VenueType, with
	 * NoDoubleClickListener guarding every tile.
	 */
	private CatAdapter catAdapter = new CatAdapter(
			new CatAdapter.Cat(R.drawable.abc_venues_menu_library,
					R.string.venues_menu_library,
					new NoDoubleClickListener(v -> VenueListActivity.startThis(getContext(), VenueType.library))),

			new CatAdapter.Cat(R.drawable.abc_venues_menu_spirit,
					R.string.venues_menu_spirit,
					new NoDoubleClickListener(v -> VenueListActivity.startThis(getContext(), VenueType.communityArtCenter))),

			new CatAdapter.Cat(R.drawable.abc_venues_menu_museum,
					R.string.venues_menu_museum,
					new NoDoubleClickListener(v -> VenueListActivity.startThis(getContext(), VenueType.museum))),

			new CatAdapter.Cat(R.drawable.abc_venues_menu_gallery,
					R.string.venues_menu_gallery,
					new NoDoubleClickListener(v -> VenueListActivity.startThis(getContext(), VenueType.artGallery))),

			new CatAdapter.Cat(R.drawable.abc_venues_menu_intangible,
					R.string.venues_menu_intangible,
					new NoDoubleClickListener(v -> VenueListActivity.startThis(getContext(), VenueType.intangibleCultural))),

			new CatAdapter.Cat(R.drawable.abc_venues_menu_movies,
					R.string.venues_menu_movies,
					new NoDoubleClickListener(v -> VenueListActivity.startThis(getContext(), VenueType.movies)))
	);
	/**
	 * The area rule pairs the menu_filter_area labels with their codes, and the sort rule pairs
	 * the sort labels with values parsed by Integer.valueOf; each choice stores the value and then
	 * refreshes the list.
	 */
	private ListFilterAdapter listFilterAdapter = new ListFilterAdapter(
			new ListFilterAdapter.AreaFilterRule(R.array.menu_filter_area, R.array.menu_filter_area_code, adcode1 -> {
				VenueFragment.this.adcode = adcode1;
				listDataProvider.refresh();
			}),
			new ListFilterAdapter.FilterRule(R.array.menu_sort_default_4_items, R.array.menu_sort_default_4_values, value -> {
				VenueFragment.this.sortType = Integer.valueOf(value);
				listDataProvider.refresh();
			})
	);

	/****************************************************************************
	 * lifecycle
	 ****************************************************************************/

	public VenueFragment() {
		// The banner starts loading at construction; initView requests it again once the view
		// exists.
		bannerDataProvider.request();

		// Every location update refreshes the list, so new coordinates reach the next request.
		LifecycleUtils.observeForeverLocationCoordinate(this,
				doubles -> listDataProvider.refresh());

		// Both providers have their LiveData cleared when the fragment is destroyed.
		LifecycleUtils.clearLiveDataOnDestroy(this, listDataProvider, bannerDataProvider);
	}

	@Override
	protected void onCreate(LayoutInflater inflater,
							@Nullable ViewGroup container,
							@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.fragment_venue);
		v_refreshLayout = findViewById(R.id.v_refreshLayout);
		v_contentContainer = findViewById(R.id.v_contentContainer);

		initView();
	}

	private void initView() {
		bannerDataProvider.request();
		// The order of addAdapter sets the top-to-bottom order: banner, categories, divider,
		// filters, a 6-unit spacer, venues, and then the error view last.
		v_contentContainer.getAdapter().addAdapter(bannerViewAdapter);
		v_contentContainer.getAdapter().addAdapter(catAdapter);
		v_contentContainer.getAdapter().addAdapter(new VRecyclerView.DividerAdapter());
		v_contentContainer.getAdapter().addAdapter(listFilterAdapter);
		v_contentContainer.getAdapter().addAdapter(new VRecyclerView.LinearSpaceAdapter(6));
		v_contentContainer.getAdapter().addAdapter(venueAdapter);
		v_contentContainer.getAdapter().addAdapter(errorViewAdapter.bindLayout(v_contentContainer));
		// The error view fills the container and sits at the top, with its own message for an
		// empty category.
		errorViewAdapter.fillToParent(v_contentContainer);
		errorViewAdapter.setGravityTop(true);
		errorViewAdapter.setNoDataMessage("此分类暂无数据，敬请期待~");

		// A null banner result passes null to the banner adapter instead of failing on
		// getBannerInfo.
		bannerDataProvider.observe(this, data -> bannerViewAdapter.setData(data == null ? null : data.getBannerInfo()));

		// Pull-to-refresh also reloads the banner alongside the first list page.
		listDataProvider.bindSmartRefreshLayout(this, v_refreshLayout, refreshLayout -> bannerDataProvider.request(), null);
		listDataProvider.bindErrorView(this, errorViewAdapter);

		listDataProvider.observeErrorFromData(this, (code, message) -> CustomToast.showShort(message));
		listDataProvider.observe(this, venueAdapter::insertPagingModelWithNotify);
	}

	/**
	 * Releases the banner and detaches this fragment's list observers, then drops both references.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		bannerViewAdapter.releaseBanner();
		bannerViewAdapter = null;
		listDataProvider.removeObservers(this);
		listDataProvider = null;
	}

	/**
	 * Each time the tab becomes visible, the banner and the list both reload.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			bannerDataProvider.request();
			listDataProvider.refresh();
		}
	}
}
