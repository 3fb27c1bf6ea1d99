/*
 * Lists the user's clubs page by page, and setType chooses the category number sent to myCollege.
 * The paging provider is bound to the pull-to-refresh layout and to the status layout, which shows
 * errors and the empty message, and each loaded page is inserted into the adapter.
 */
package com.cyleren.culturalcloud.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.MyClubListAdapter;
import com.cyleren.culturalcloud.frame.BaseFragment;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.net.model.ClubList;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import retrofit2.Call;

public class MyClubListFragment extends BaseFragment {

	private StatusLayout v_statusLayout;
	private SmartRefreshLayout v_refreshLayout;
	private VRecyclerView v_list;

	private MyClubListAdapter listAdapter = new MyClubListAdapter();

	private int type;
	/**
	 * The request reads type when it is created, so a value set through setType applies to the
	 * next request.
	 */
	private NetPagingData<ClubList> clubListData = new NetPagingData<ClubList>() {
		@NonNull
		@Override
		protected Call<ResponsePaging<ClubList>> onRequestCreate(int page, int pageSize) {
			return API.create(User.class).myCollege(type, page, pageSize);
		}
	};

	/**
	 * Stores the type and then refreshes, and it returns this so the call can be chained when the
	 * fragment is built; the refresh can start before onCreate has attached the observers.
	 */
	public MyClubListFragment setType(int type) {
		this.type = type;
		clubListData.refresh();
		return this;
	}

	/****************************************************************************
	 * lifecycle
	 ****************************************************************************/

	@Override
	protected void onCreate(LayoutInflater inflater,
							@Nullable ViewGroup container,
							@Nullable Bundle savedInstanceState) {
		// Reuses the activity-order-list layout, which supplies the list, refresh and status view
		// ids read below.
		setContentView(R.layout.fragment_activity_order_list);
		v_list = findViewById(R.id.v_list);
		v_refreshLayout = findViewById(R.id.v_refreshLayout);
		v_statusLayout = findViewById(R.id.v_statusLayout);

		initData();
	}

	private void initData() {
		// The club adapter is added as a section of the recycler view's composite adapter.
		v_list.getAdapter().addAdapter(listAdapter);

		v_statusLayout.setNoDataMessage("您还没有参加社团哦~");
		clubListData.bindSmartRefreshLayout(this, v_refreshLayout);
		clubListData.bindErrorView(this, v_statusLayout);

		// Each loaded page is passed to insertPagingModelWithNotify.
		clubListData.observe(this, listAdapter::insertPagingModelWithNotify);
	}
}
