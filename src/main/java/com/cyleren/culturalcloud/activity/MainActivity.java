/*
 * Hosts the four main tabs (home, activity, venue, mine) in a MultiFragmentAdapter driven by a
 * bottom navigation bar. Tapping a tab swaps the fragment, and OnHomeFragmentEvent,
 * OnActivityFragmentEvent and OnVenueFragmentEvent posted from other screens select tabs 0, 1 and
 * 2 in both the adapter and the bar. The selected tab survives recreation through the adapter's
 * own save and restore calls. When this activity is destroyed for good, the whole process ends.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.MultiFragmentAdapter;
import com.cyleren.culturalcloud.event.OnActivityFragmentEvent;
import com.cyleren.culturalcloud.event.OnHomeFragmentEvent;
import com.cyleren.culturalcloud.event.OnVenueFragmentEvent;
import com.cyleren.culturalcloud.fragment.ActivityFragment;
import com.cyleren.culturalcloud.fragment.HomePageFragment;
import com.cyleren.culturalcloud.fragment.MineFragment;
import com.cyleren.culturalcloud.fragment.VenueFragment;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.ui.CustomBottomNavigationBar;
import com.cyleren.culturalcloud.ui.HtmlTextView;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    /**
     * Intent extra that only startThisFromSplash sets to true.
     */
    private static final String INTENT_BOOLEAN_IS_APP_INIT_OK = "INTENT_BOOLEAN_IS_APP_INIT_OK";
    private MultiFragmentAdapter multiFragmentAdapter;
    private CustomBottomNavigationBar bottomNavigationBar;
    private boolean isAppInitOk = false;

    public static final void startThisFromSplash(Context context){
        context.startActivity(new Intent(context,MainActivity.class)
                .putExtra(INTENT_BOOLEAN_IS_APP_INIT_OK,true));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // False for any launch that doesn't go through startThisFromSplash.
        isAppInitOk = getIntent().getBooleanExtra(INTENT_BOOLEAN_IS_APP_INIT_OK,false);
        // The adapter must exist first: the bar reads its current index for the first selected
        // tab, and the event callbacks in initData use both.
        initViewPager(savedInstanceState);
        initBottomNavigationBar();
        initData();
    }

    @Override
    public void onResume(){
        super.onResume();
        // 取消全屏标志
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 初始化数据和事件
     */
    private void initData() {
        EventBusCompat.autoRegister(getLifecycle(), OnHomeFragmentEvent.class, new EventBusCompat.EventCallback<OnHomeFragmentEvent>() {
            @Override
            protected void onCall(OnHomeFragmentEvent event) {
                // Passing false to selectTab in the bottom navigation library skips onTabSelected,
                // so the adapter isn't switched a second time.
                multiFragmentAdapter.setCurrentItem(0, true);
                bottomNavigationBar.selectTab(0, false);
            }
        });
        EventBusCompat.autoRegister(getLifecycle(), OnActivityFragmentEvent.class, new EventBusCompat.EventCallback<OnActivityFragmentEvent>() {
            @Override
            protected void onCall(OnActivityFragmentEvent event) {
                multiFragmentAdapter.setCurrentItem(1, true);
                bottomNavigationBar.selectTab(1, false);
            }
        });
        EventBusCompat.autoRegister(getLifecycle(), OnVenueFragmentEvent.class, new EventBusCompat.EventCallback<OnVenueFragmentEvent>() {
            @Override
            protected void onCall(OnVenueFragmentEvent event) {
                multiFragmentAdapter.setCurrentItem(2, true);
                bottomNavigationBar.selectTab(2, false);
            }
        });
    }


    /**
     * 初始化 ViewPager 管理 Fragment
     */
    private void initViewPager(@Nullable Bundle savedInstanceState) {
        // Keys 0 to 3 match the order of the tabs added in initBottomNavigationBar and the indices
        // the events select.
        multiFragmentAdapter = new MultiFragmentAdapter.Builder(getSupportFragmentManager())
                .add(0, HomePageFragment::new)
                .add(1, ActivityFragment::new)
                .add(2, VenueFragment::new)
                .add(3, MineFragment::new)
                .build(R.id.v_fragment, 0);

        // 恢复之前状态
        multiFragmentAdapter.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 初始化 BottomNavigationBar 底部导航菜单
     */
    private void initBottomNavigationBar() {
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setTabSelectedListener(this);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.setBarBackgroundColor(R.color.white);
        bottomNavigationBar.setInActiveColor(R.color.colorTxtGrey);
        bottomNavigationBar.initTabListenerOnLogin(4, 3);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.tab_home_selected, R.string
                        .homepage).setInactiveIcon(ContextCompat.getDrawable(getContext(), R
                        .mipmap.tab_home_normal)).setActiveColorResource(R.color.colorTabRed))
                .addItem(new BottomNavigationItem(R.mipmap.tab_activity_selected, R.string
                        .activity).setInactiveIcon(ContextCompat.getDrawable(getContext(), R
                        .mipmap.tab_activity_normal)).setActiveColorResource(R.color.colorTabRed))
                .addItem(new BottomNavigationItem(R.mipmap.tab_venues_selected, R.string
                        .venue).setInactiveIcon(ContextCompat.getDrawable(getContext(), R.mipmap
                        .tab_venues_normal)).setActiveColorResource(R.color.colorTabRed))
                .addItem(new BottomNavigationItem(R.mipmap.tab_personalcenter_selected, R.string
                        .mine).setInactiveIcon(ContextCompat.getDrawable(getContext(), R.mipmap
                        .tab_personalcenter_normal)).setActiveColorResource(R.color.colorTabRed))
                .setFirstSelectedPosition(multiFragmentAdapter.getCurrentSelectedIndex())
                .initialise();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The adapter writes its state into the bundle before the superclass saves its own.
        multiFragmentAdapter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * ViewPager + Fragment 切换
     */
    @Override
    public void onTabSelected(int position) {
        // Bar positions map one-to-one to adapter keys.
        multiFragmentAdapter.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change (e.g. rotation) recreates this activity, so the process stays.
        if (isChangingConfigurations()) return;
        // Finishing this activity ends the whole process; HtmlTextView.exitApp runs before the
        // exit.
        HtmlTextView.exitApp();

        // Requests garbage collection, then System.exit(0) ends the process.
        System.gc();
        // 退出整个应用程序
        System.exit(0);
    }
}
