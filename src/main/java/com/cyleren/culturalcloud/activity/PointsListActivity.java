/*
 * Shows a credit total supplied by the caller, plus a paged credit history. The total is only the
 * string extra given to startThis and is not fetched here. The history comes from a NetPagingData
 * whose pages are requested through the User API and fed to a PointsAdapter inside the
 * VRecyclerView's adapter. Refresh starts in the constructor, and all view binding, including the
 * rules link, happens in initView.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.PointsAdapter;
import com.cyleren.culturalcloud.entity.CreditListItem;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import retrofit2.Call;

/**
 * Description : 积分明细界面
 */
public class PointsListActivity extends BaseActivity
{
	
	private final static String INTENT_STRING_CREDIT_TOTAL_COUNT = "creditTotalCount";
	
	/**
	 * creditTotalCount is shown as given; a null leaves the total text empty.
	 */
	public static void startThis( Context context, String creditTotalCount )
	{
		context.startActivity(new Intent(context, PointsListActivity.class)
				                      .putExtra(INTENT_STRING_CREDIT_TOTAL_COUNT, creditTotalCount));
	}
	
	private TextView            tv_creditTotal;
	private VRecyclerView       v_contentContainer;
	private SmartRefreshLayout  v_refreshLayout;
	private StatusLayout        v_statusLayout;
	private TitleBar            v_title;
	private PointsAdapter       pointsAdapter;
	
	private NetPagingData< CreditListItem > pagingDataProvider = new NetPagingData<CreditListItem>()
	{
		@Override @NonNull protected Call< ResponsePaging< CreditListItem > > onRequestCreate( int page, int pageSize )
		{
			return API.create(User.class).myCreditList(page, pageSize);
		}
	};
	
	public PointsListActivity()
	{
		// Refreshing at construction starts the first page request before the layout exists; the
		// results are observed once initView binds them.
		pagingDataProvider.refresh();
		
		pointsAdapter = new PointsAdapter();
	}
	
	@Override protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_list);
		
		initView();
	}
	
	private void initView()
	{
		tv_creditTotal = findViewById(R.id.tv_creditTotal);
		v_refreshLayout = findViewById(R.id.v_refreshLayout);
		v_title = findViewById(R.id.v_title);
		v_statusLayout = findViewById(R.id.v_statusLayout);
		
		v_title.showBackButton();
		v_contentContainer = findViewById(R.id.v_contentContainer);
		// pointsAdapter is appended to the container's existing adapter.
		v_contentContainer.getAdapter().addAdapter(pointsAdapter);
		v_statusLayout.setNoDataMessage("您还没有积分哦~");
		// The total comes only from the start intent, so it does not change when the history is
		// refreshed.
		tv_creditTotal.setText(getIntent().getStringExtra(INTENT_STRING_CREDIT_TOTAL_COUNT));
		findViewById(R.id.ll_rule).setOnClickListener(v -> PointsRuleActivity.startThis(this));
		
		// The provider drives pull-to-refresh and the status view itself, including its empty
		// state, which shows the no-data message set above.
		pagingDataProvider.bindSmartRefreshLayout(this, v_refreshLayout);
		pagingDataProvider.bindErrorView(this, v_statusLayout);
		pagingDataProvider.observe(this, pointsAdapter::insertPagingModelWithNotify);
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Observers are removed after the base class's onDestroy, so no page result reaches the
		// adapter after this point.
		pagingDataProvider.removeObservers(this);
	}
}
