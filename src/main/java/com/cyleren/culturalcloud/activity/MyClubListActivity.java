/*
 * Shows a screen with a back-button title bar and three tabs, each backed by a MyClubListFragment
 * given type 0, 1 or 2. A MultiFragmentAdapter built in initData places the chosen fragment into
 * the v_fragment container. Selecting a tab drives the adapter, and the adapter's current index
 * picks the tab selected at start. The adapter saves its state before the base class saves its
 * own, and restores it right after it is built, so a recreated screen returns to the same tab.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.MultiFragmentAdapter;
import com.cyleren.culturalcloud.fragment.MyClubListFragment;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.ui.TitleBar;

/**
 * Description : 文化社团管理界面
 */
public class MyClubListActivity extends BaseActivity
{
	
	public static void startThis( Context context )
	{
		context.startActivity(new Intent(context, MyClubListActivity.class));
	}
	
	private            TitleBar            v_titleBar;
	private            TabLayout           v_tabLayout;
	private MultiFragmentAdapter fragmentAdapter;
	
	@Override protected void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// The layout must supply v_titleBar, v_tabLayout and v_fragment, which initView and the
		// adapter look up.
		setContentView(R.layout.activity_activity_order_list);
		
		initView();
		// initView must run first, because initData uses the views it finds.
		initData(savedInstanceState);
	}
	
	private void initView()
	{
		v_titleBar = findViewById(R.id.v_titleBar);
		v_tabLayout = findViewById(R.id.v_tabLayout);
	}
	
	private void initData( @Nullable Bundle savedInstanceState )
	{
		v_titleBar.showBackButton();
		v_titleBar.setTitle(R.string.myClub_list_title);
		
		v_tabLayout.addTab(v_tabLayout.newTab().setText(R.string.myClub_list_tab_0));
		v_tabLayout.addTab(v_tabLayout.newTab().setText(R.string.myClub_list_tab_1));
		v_tabLayout.addTab(v_tabLayout.newTab().setText(R.string.myClub_list_tab_2));
		
		// Each add pairs a tab position with a factory, so the tab index passed to setCurrentItem
		// maps straight to the fragment of the same type.
		fragmentAdapter = new MultiFragmentAdapter.Builder(getSupportFragmentManager())
				                  .add(0,
				                       () -> new MyClubListFragment().setType(0))
				                  .add(1,
				                       () -> new MyClubListFragment().setType(1))
				                  .add(2,
				                       () -> new MyClubListFragment().setType(2))
				                  .build(R.id.v_fragment, 0);
		// Restoring here, before the listener is attached and before getCurrentSelectedIndex is
		// read below, lets a saved index decide which tab is selected.
		fragmentAdapter.onRestoreInstanceState(savedInstanceState);
		
		
		// Only selection matters; the unselect and reselect callbacks are empty.
		v_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override public void onTabSelected( TabLayout.Tab tab )
			{
				fragmentAdapter.setCurrentItem(tab.getPosition());
			}
			
			@Override public void onTabUnselected( TabLayout.Tab tab )
			{
			
			}
			
			@Override public void onTabReselected( TabLayout.Tab tab )
			{
			
			}
		});
		
		// Selecting a tab that is already selected counts as a reselect, which the listener
		// ignores.
		v_tabLayout.getTabAt(fragmentAdapter.getCurrentSelectedIndex()).select();
	}
	
	@Override protected void onSaveInstanceState( Bundle outState )
	{
		// Adapter state goes into outState before super, so onRestoreInstanceState in initData
		// gets it back.
		fragmentAdapter.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
}
