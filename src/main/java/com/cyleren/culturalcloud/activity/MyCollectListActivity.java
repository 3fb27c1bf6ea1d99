/*
 * Lists collected items page by page. A NetPagingData subclass builds each page request through
 * the User API. Its results go to a MyCollectListAdapter that is added inside the VRecyclerView's
 * own adapter. The first refresh starts in the constructor, before any view exists. initData then
 * attaches the pull-to-refresh layout, the status layout and the list observer, and it relies on
 * initView having found those views first.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.MyCollectListAdapter;
import com.cyleren.culturalcloud.entity.CollectListItem;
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
 * Description : 我的收藏界面
 */
public class MyCollectListActivity extends BaseActivity
{
	
	public static void startThis( Context context )
	{
		context.startActivity(new Intent(context, MyCollectListActivity.class));
	}
	
	private VRecyclerView v_list;
	private StatusLayout v_statusLayout;
	private TitleBar v_titleBar;
	
	private SmartRefreshLayout v_refreshLayout;
	
	/**
	 * onRequestCreate only builds the Retrofit Call for the page number and size it is given;
	 * running the call is left to the provider.
	 */
	private NetPagingData< CollectListItem > dataProvider = new NetPagingData<CollectListItem>()
	{
		@Override @NonNull
		protected Call< ResponsePaging< CollectListItem > > onRequestCreate( int page, int pageSize )
		{
			return API.create(User.class).myCollectList(page, pageSize);
		}
	};
	
	private MyCollectListAdapter listAdapter;
	
	public MyCollectListActivity()
	{
		// Runs at construction, so the first page request is under way before onCreate inflates
		// the layout.
		dataProvider.refresh();
		listAdapter = new MyCollectListAdapter();
	}
	
	@Override protected void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// Reuses the comment-list layout, which supplies all four view ids that initView looks up.
		setContentView(R.layout.activity_my_comment_list);
		
		initView();
		initData();
	}
	
	private void initView()
	{
		v_titleBar = findViewById(R.id.v_titleBar);
		v_statusLayout = findViewById(R.id.v_statusLayout);
		v_refreshLayout = findViewById(R.id.v_refreshLayout);
		v_list = findViewById(R.id.v_list);
	}
	
	private void initData()
	{
		v_titleBar.setTitle(R.string.personalceter_collection);
		v_titleBar.showBackButton();
		// listAdapter is added to the adapter the list already holds rather than replacing it.
		v_list.getAdapter().addAdapter(listAdapter);
		v_statusLayout.setNoDataMessage("您还没有收藏哦~");
		dataProvider.bindSmartRefreshLayout(this, v_refreshLayout);
		dataProvider.bindErrorView(this, v_statusLayout);
		// Each page result is passed to insertPagingModelWithNotify, and the observer is tied to
		// this activity.
		dataProvider.observe(this, listAdapter::insertPagingModelWithNotify);
	}
}
