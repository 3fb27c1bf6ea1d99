/*
 * Builds an activity listing screen inside one VRecyclerView: a banner carousel, five category
 * shortcuts, a filter and sort row, and a paged list of activities loaded from the network. Two
 * providers drive it. bannerDataProvider fetches the banner on each request. listDataProvider
 * builds each page request from the filter fields and the current location. Filter choices,
 * pull-to-refresh, location changes and being shown again all lead to request or refresh calls on
 * these providers, whose observers then push the results into the adapters.
 */
package com.cyleren.culturalcloud.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityListActivity;
import com.cyleren.culturalcloud.adapter.ActivityAdapter;
import com.cyleren.culturalcloud.adapter.BannerViewAdapter;
import com.cyleren.culturalcloud.adapter.CatAdapter;
import com.cyleren.culturalcloud.adapter.ErrorViewAdapter;
import com.cyleren.culturalcloud.adapter.ListFilterAdapter;
import com.cyleren.culturalcloud.core.LocationHelper;
import com.cyleren.culturalcloud.entity.ActivityListItem;
import com.cyleren.culturalcloud.frame.BaseFragment;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Activity;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.model.ActivityType;
import com.cyleren.culturalcloud.net.model.BannerAscription;
import com.cyleren.culturalcloud.net.model.BannerData;
import com.cyleren.culturalcloud.net.model.BannerType;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.LifecycleUtils;

import retrofit2.Call;

public class ActivityFragment extends BaseFragment {

	private VRecyclerView	   v_contentContainer;
	private SmartRefreshLayout v_refreshLayout;

	/**
	 * Sort value sent with each list request; the sort filter replaces it with the integer parsed
	 * from its chosen value.
	 */
	private int    sortType     = 1;//排序
	/**
	 * Stays null in this fragment and is passed as the venue argument of every list request.
	 */
	private String venueId      = null;//场馆id
	/**
	 * The three filter strings start at "0" and are read again on every list request, so changing
	 * one and then refreshing is enough to apply it.
	 */
	private String filter_adcode   = "0";
	private String filter_status   = "0";
	private String filter_priceType = "0";

	private NetData<BannerData>                                        bannerDataProvider = new NetData<BannerData>() {
		@Override
		@NonNull
		protected Call<Response<BannerData>> onRequestCreate() {
			//请求轮播图
			return API.create(Common.class).getBanner(BannerType.APP, BannerAscription.ACTIVITY);
		}
	};
	private NetPagingData<ActivityListItem>                            listDataProvider   = new NetPagingData<ActivityListItem>() {
		@NonNull
		@Override
		protected Call<ResponsePaging<ActivityListItem>> onRequestCreate(int page, int pageSize) {
			//获取列表数据
			Double[] location = LocationHelper.getLocationCoordinate().getValue();

			// Filters and location are read when each page is requested, not when the provider is
			// created. The coordinate pair is joined with a comma, so a value of {30.5, 114.3} is
			// sent as "30.5,114.3".
			return API.create(Activity.class).index(
					filter_adcode
					, filter_status
					, venueId, 0 //场馆ID、场馆内搜索本场馆用的
					, filter_priceType, sortType, location[0] + "," + location[1], page, pageSize);
		}
	};
	private ErrorViewAdapter                                           errorViewAdapter   = new ErrorViewAdapter();
	private BannerViewAdapter                                          bannerViewAdapter  = new BannerViewAdapter();
	private ActivityAdapter                                            activityAdapter    = new ActivityAdapter();
	/**
	 * Five category tiles, each opening ActivityListActivity with its own ActivityType; every
	 * handler is wrapped in NoDoubleClickListener before it is attached.
	 */
	private CatAdapter                                                 catAdapter         = new CatAdapter(
			new CatAdapter.Cat(R.drawable.abc_activity_menu_performance, R.string.activity_cat_performance, new NoDoubleClickListener(v -> {
				//跳转演出
				ActivityListActivity.startThis(v.getContext(), ActivityType.performance);
			})), new CatAdapter.Cat(R.drawable.abc_activity_menu_exhibition, R.string.activity_cat_exhibition, new NoDoubleClickListener(v -> {
				//跳转展览
				ActivityListActivity.startThis(v.getContext(), ActivityType.exhibition);
			})), new CatAdapter.Cat(R.drawable.abc_activity_menu_training, R.string.activity_cat_training, new NoDoubleClickListener(v -> {
				//跳转培训
				ActivityListActivity.startThis(v.getContext(), ActivityType.training);
			})), new CatAdapter.Cat(R.drawable.abc_activity_menu_lecture, R.string.activity_cat_lecture, new NoDoubleClickListener(v -> {
				//跳转讲座
				ActivityListActivity.startThis(v.getContext(), ActivityType.lecture);
			})), new CatAdapter.Cat(R.drawable.abc_activity_menu_comprehensive, R.string.activity_cat_comprehensive, new NoDoubleClickListener(v -> {
				//跳转综合
				ActivityListActivity.startThis(v.getContext(), ActivityType.comprehensive);
			})));
	/**
	 * Each rule pairs a label array with a value array for the same menu. The callback receives
	 * the chosen value, stores it in the matching field and refreshes the list, so the next
	 * request carries it.
	 */
	private ListFilterAdapter                                          listFilterAdapter  = new ListFilterAdapter(
			new ListFilterAdapter.AreaFilterRule(R.array.menu_filter_area, R.array.menu_filter_area_code, value -> {
				filter_adcode = value;
				listDataProvider.refresh();//更新地区后需要重新刷新列表
			}), new ListFilterAdapter.FilterRule(R.array.menu_filter_priceType, R.array.menu_filter_priceType_value, value -> {
				filter_priceType = value;
				listDataProvider.refresh();
			}), new ListFilterAdapter.FilterRule(R.array.menu_filter_activityStatus, R.array.menu_filter_activityStatus_value, value -> {
				filter_status = value;
				listDataProvider.refresh();
			}), new ListFilterAdapter.FilterRule(R.array.menu_sort_default_4_items, R.array.menu_sort_default_4_values, value -> {
				// The sort value array must hold numeric strings; Integer.valueOf throws
				// NumberFormatException on any other entry.
				sortType = Integer.valueOf(value);
				listDataProvider.refresh();
			}));

	@Override
	protected void onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setContentView(R.layout.fragment_activity);

		v_refreshLayout = findViewById(R.id.v_refreshLayout);
		v_contentContainer = findViewById(R.id.v_contentContainer);

		initView();
	}

	private void initView() {
		bannerDataProvider.request();

		// Adapters render top to bottom in the order they are added: banner, categories, divider,
		// filters, a 6-unit spacer, the activity list, and the error view last so it sits below
		// the list.
		v_contentContainer.getAdapter().addAdapter(bannerViewAdapter);
		v_contentContainer.getAdapter().addAdapter(catAdapter);
		v_contentContainer.getAdapter().addAdapter(new VRecyclerView.DividerAdapter());
		v_contentContainer.getAdapter().addAdapter(listFilterAdapter);
		v_contentContainer.getAdapter().addAdapter(new VRecyclerView.LinearSpaceAdapter(6));
		v_contentContainer.getAdapter().addAdapter(activityAdapter);
		v_contentContainer.getAdapter().addAdapter(errorViewAdapter.bindLayout(v_contentContainer));

		// The error view stretches to the container, aligns its content to the top and shows a
		// custom message when the list is empty.
		errorViewAdapter.fillToParent(v_contentContainer);
		errorViewAdapter.setGravityTop(true);
		errorViewAdapter.setNoDataMessage("此分类暂无数据，敬请期待~");

		// A null banner response is passed on as null instead of being skipped, so the adapter
		// also receives the empty case.
		bannerDataProvider.observe(this, data -> bannerViewAdapter.setData(data == null ? null : data.getBannerInfo()));
		// Pull-to-refresh on the list also re-requests the banner through this callback.
		listDataProvider.bindSmartRefreshLayout(this, v_refreshLayout, refreshLayout -> {
			bannerDataProvider.request();//刷新时额外刷新轮播图数据
		}, null);
		listDataProvider.bindErrorView(this, errorViewAdapter);
		listDataProvider.observeErrorFromData(this, (errCode, errMsg) -> CustomToast.showShort(errMsg));
		// Each loaded page goes to the activity adapter, which inserts it and notifies the view.
		listDataProvider.observe(this, activityAdapter::insertPagingModelWithNotify);
	}

	/**
	 * After the superclass teardown, releases the banner, detaches this fragment's list observers
	 * and drops both references.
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
	 * When the fragment is shown again after being hidden, both the banner and the list reload;
	 * hiding it does nothing extra.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//非隐藏时刷新数据
		if (!hidden) {
			bannerDataProvider.request();
			listDataProvider.refresh();
		}
	}

	{
		// Instance initializer; it runs at construction, after the field initializers above it and
		// before onCreate, so both providers already exist here. Moving it above those fields
		// would leave them null. It starts the first banner request, refreshes the list on every
		// location change, and registers both providers with clearLiveDataOnDestroy.
		bannerDataProvider.request();
		//定位变化时刷新列表
		LifecycleUtils.observeForeverLocationCoordinate(this, coordinate -> listDataProvider.refresh());

		LifecycleUtils.clearLiveDataOnDestroy(this, listDataProvider, bannerDataProvider);

	}
}
