/*
 * Lists comment items page by page. A NetPagingData subclass builds each request through the User
 * API, and the results feed a MyCommentListAdapter added inside the VRecyclerView's adapter. The
 * refresh starts in the constructor, before the views exist. initData binds the refresh layout,
 * the status layout and the list observer once initView has found them. Unlike the collect list,
 * it sets no title text here.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.MyCommentListAdapter;
import com.cyleren.culturalcloud.entity.CommentListItem;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import retrofit2.Call;

public class MyCommentListActivity extends BaseActivity
{
	
	public static void startThis( Context context )
	{
		context.startActivity(new Intent(context, MyCommentListActivity.class));
	}
	
	private VRecyclerView v_list;
	private StatusLayout v_statusLayout;
	private TitleBar v_titleBar;
	
	private SmartRefreshLayout v_refreshLayout;
	
	/**
	 * Builds only the Call for the given page and size; the provider runs it and delivers the
	 * results.
	 */
	private NetPagingData< CommentListItem > dataProvider = new NetPagingData<CommentListItem>()
	{
		@Override @NonNull
		protected Call< ResponsePaging< CommentListItem > > onRequestCreate( int page, int pageSize )
		{
			return API.create(User.class).myCommentList(page, pageSize);
		}
	};
	
	private MyCommentListAdapter listAdapter;
	
	public MyCommentListActivity()
	{
		// Starting the refresh at construction puts the first request ahead of view inflation.
		dataProvider.refresh();
		listAdapter = new MyCommentListAdapter();
	}
	
	@Override protected void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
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
		v_titleBar.showBackButton();
		// Appends listAdapter to the list's existing adapter.
		v_list.getAdapter().addAdapter(listAdapter);
		v_statusLayout.setNoDataMessage("您还没有评论哦~");
		// The pull-to-refresh layout and the status view are driven by the provider, so this
		// activity keeps no loading or error state of its own.
		dataProvider.bindSmartRefreshLayout(this, v_refreshLayout);
		dataProvider.bindErrorView(this, v_statusLayout);
		dataProvider.observe(this, listAdapter::insertPagingModelWithNotify);
	}
}
