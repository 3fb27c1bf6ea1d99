/*
 * Shows the current user's orders of one type as a paged, pull-to-refresh list, with a status view
 * for errors and empty results. The type is set through setType, which also refreshes, and the
 * provider reads it on every page request. refreshList gives outside callers the same reload. The
 * setters return this so calls can be chained. onTick is called from outside and redraws the rows
 * under the rules it checks.
 */
package com.cyleren.culturalcloud.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.ActivityOrderListAdapter;
import com.cyleren.culturalcloud.entity.OrderListItem;
import com.cyleren.culturalcloud.frame.BaseFragment;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import retrofit2.Call;

public class ActivityOrderListFragment extends BaseFragment {

	private VRecyclerView              v_list;
	private SmartRefreshLayout         v_refreshLayout;
	private StatusLayout               v_statusLayout;
	private ActivityOrderListAdapter listAdapter = new ActivityOrderListAdapter();
	/**
	 * Defaults to 0 until setType is called, and is read at each request rather than captured
	 * once.
	 */
	private int                        type;//订单类型
	private NetPagingData<OrderListItem> dataProvider = new NetPagingData<OrderListItem>() {
		@Override
		@NonNull
		protected Call<ResponsePaging<OrderListItem>> onRequestCreate(int page, int pageSize) {
			return API.create(User.class).myOrderList(type, page, pageSize);
		}
	};

	public void refreshList() {
		dataProvider.refresh();
	}


	public ActivityOrderListFragment setOnOrderStatusChanged(ActivityOrderListAdapter.OnOrderStatusChanged statusChanged) {
		this.listAdapter.setOnOrderStatusChanged(statusChanged);
		return this;
	}

	public ActivityOrderListFragment setType(int type) {
		this.type = type;
		dataProvider.refresh();
		return this;
	}

	@Override
	protected void onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setContentView(R.layout.fragment_activity_order_list);

		v_list = findViewById(R.id.v_list);
		v_refreshLayout = findViewById(R.id.v_refreshLayout);
		v_statusLayout = findViewById(R.id.v_statusLayout);

		initData();
	}

	private void initData() {
		v_list.getAdapter().addAdapter(listAdapter);
		v_statusLayout.setNoDataMessage("你还没有订单哦～");
		dataProvider.bindSmartRefreshLayout(this, v_refreshLayout, null, null);
		dataProvider.bindErrorView(this, v_statusLayout);
		dataProvider.observe(this, listAdapter::insertPagingModelWithNotify);
	}

	/**
	 * Types 0 and 1 are redrawn on every tick. Other types are redrawn only when the list has rows
	 * and is not scrolling, so no redraw happens mid-scroll.
	 */
	public void onTick(long time) {
		if (type == 0 || type == 1) {
			//定时在关键页面进行刷新
			listAdapter.notifyDataSetChanged();
		} else {
			//非滑动时刷新
			if (listAdapter.getData().size() > 0 && v_list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this fragment's observers from the provider after the superclass teardown.
		dataProvider.removeObservers(this);
	}
}
