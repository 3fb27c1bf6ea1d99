/*
 * Hosts a tabbed list of activity orders. A TabLayout picks which ActivityOrderListFragment the
 * MultiFragmentAdapter shows in R.id.v_fragment, and selecting a tab switches the fragment and
 * reloads its list. A shared status-change callback lets a fragment's adapter ask for a refresh of
 * any fragment by index. A one-second timer runs only between onResume and onPause and forwards
 * ticks to the visible fragment while tab 0 or 1 is selected. The adapter's selected index is
 * saved with the instance state and restored in initData before the matching tab is selected.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.ActivityOrderListAdapter;
import com.cyleren.culturalcloud.adapter.MultiFragmentAdapter;
import com.cyleren.culturalcloud.fragment.ActivityOrderListFragment;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.ui.TitleBar;

public class ActivityOrderListActivity extends BaseActivity {

    /**
     * Starts this screen with no extras; all of its state comes from the tab selection.
     */
    public static void startThis(Context context) {
        context.startActivity(new Intent(context, ActivityOrderListActivity.class));
    }

    private TitleBar v_titleBar;
    private TabLayout v_tabLayout;


    private MultiFragmentAdapter fragmentAdapter;

    // Ticks every second so the first two tabs can update their countdowns
    private CountDownTimer countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int selectedTabPosition = v_tabLayout.getSelectedTabPosition();
            if (selectedTabPosition == 0 || selectedTabPosition == 1) {
                ActivityOrderListFragment currentFragment = fragmentAdapter.getCurrentFragment();
                // The adapter may not have built the current fragment yet, so the tick is
                // forwarded only when one exists.
                if (currentFragment != null) {
                    currentFragment.onTick(millisUntilFinished);
                }
            }
        }

        @Override
        public void onFinish() {
            // Reached only when the Long.MAX_VALUE span runs out, and it closes the screen.
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_order_list);
        // Views must be looked up first, because initData configures them.
        initView();
        initData(savedInstanceState);
    }

    private void initView() {
        v_titleBar = findViewById(R.id.v_titleBar);
        v_tabLayout = findViewById(R.id.v_tabLayout);
    }

    private void initData(@Nullable Bundle savedInstanceState) {
        v_titleBar.showBackButton();

        v_tabLayout.addTab(v_tabLayout.newTab().setText(R.string.activity_order_list_tab_0));
        v_tabLayout.addTab(v_tabLayout.newTab().setText(R.string.activity_order_list_tab_1));
        v_tabLayout.addTab(v_tabLayout.newTab().setText(R.string.activity_order_list_tab_2));
        v_tabLayout.addTab(v_tabLayout.newTab().setText(R.string.activity_order_list_tab_3));
        v_tabLayout.addTab(v_tabLayout.newTab().setText(R.string.activity_order_list_tab_4));

        // Each entry is a factory keyed by index that the adapter calls to build a fragment of
        // that type. All of them share the onOrderStatusChanged callback, and build targets the
        // R.id.v_fragment container with index 0 as the starting item.
        fragmentAdapter = new MultiFragmentAdapter.Builder(getSupportFragmentManager())
                .add(0, () -> new ActivityOrderListFragment().setType(0).setOnOrderStatusChanged(onOrderStatusChanged))
                .add(1, () -> new ActivityOrderListFragment()
                        .setType(1)
                        .setOnOrderStatusChanged(onOrderStatusChanged))
                .add(2, () -> new ActivityOrderListFragment()
                        .setType(2)
                        .setOnOrderStatusChanged(onOrderStatusChanged))
                .add(3, () -> new ActivityOrderListFragment()
                        .setType(3)
                        .setOnOrderStatusChanged(onOrderStatusChanged))
                .add(4, () -> new ActivityOrderListFragment()
                        .setType(4)
                        .setOnOrderStatusChanged(onOrderStatusChanged))
                .add(5, () -> new ActivityOrderListFragment()
                        .setType(5)
                        .setOnOrderStatusChanged(onOrderStatusChanged))
                .build(R.id.v_fragment, 0);
        // Restores the saved current index before the listener and the final tab selection below
        // read it.
        fragmentAdapter.onRestoreInstanceState(savedInstanceState);

        // Attached before the final select() so that a restored index other than the first tab
        // fires onTabSelected and shows its fragment.
        v_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the adapter index, so the tab order must
                // match the factory keys above.
                fragmentAdapter.setCurrentItem(tab.getPosition());
                ActivityOrderListFragment currentFragment = fragmentAdapter.getCurrentFragment();
                // Reloads on every switch so that the tab shows fresh data.
                currentFragment.refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Highlights the tab of the adapter's index, which a recreated screen restores.
        v_tabLayout.getTabAt(fragmentAdapter.getCurrentSelectedIndex()).select();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the adapter's index into the bundle that initData later passes to
        // onRestoreInstanceState.
        fragmentAdapter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * This field initializer runs when the activity is constructed, so the callback is set before
     * initData's factories read it. It refreshes only the fragment at the given index and skips
     * the refresh when the adapter has no fragment there.
     */
    private ActivityOrderListAdapter.OnOrderStatusChanged onOrderStatusChanged = (position, item) -> {
        ActivityOrderListFragment fragment = fragmentAdapter.getFragment(position);
        if (fragment != null) {
            fragment.refreshList();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticks from reaching fragments while the screen is not in the foreground. onResume
        // calls start() again, which runs the countdown anew from the full span.
        countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        countDownTimer.start();
    }


}
