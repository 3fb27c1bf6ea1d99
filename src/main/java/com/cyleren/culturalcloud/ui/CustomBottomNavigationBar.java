package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.cyleren.culturalcloud.activity.LoginActivity;
import com.cyleren.culturalcloud.core.UserHelper;

/**
 * BottomNavigationBar with one tab that needs a login (see initTabListenerOnLogin). The listener
 * given to setTabSelectedListener still gets every other selection.
 */
public class CustomBottomNavigationBar extends BottomNavigationBar {

    private OnTabSelectedListener tabSelectedListener;
    /**
     * -1 until initTabListenerOnLogin: then no tab needs a login.
     */
    private int loginTabPosition = -1;
    /**
     * The last tab whose selection reached the listener; the bar goes back to it when the login
     * tab is refused.
     */
    private int lastPosition = 0;

    public CustomBottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
        return super.setTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Logged out, the login tab opens the login page instead of its page; the bar
                // then moves back to the tab it was on, without telling the listener.
                if (position == loginTabPosition && !UserHelper.hasLogin()) {
                    LoginActivity.startThis(getContext(), LoginActivity.TYPE_goHomeOnBackPressed);
                    post(() -> selectTab(lastPosition, false));
                    return;
                }
                lastPosition = position;
                if (tabSelectedListener != null) tabSelectedListener.onTabSelected(position);
            }

            @Override
            public void onTabUnselected(int position) {
                if (tabSelectedListener != null) tabSelectedListener.onTabUnselected(position);
            }

            @Override
            public void onTabReselected(int position) {
                if (tabSelectedListener != null) tabSelectedListener.onTabReselected(position);
            }
        });
    }

    /**
     * Makes the tab at loginTabPosition (of tabCount tabs) need a login.
     */
    public void initTabListenerOnLogin(int tabCount, int loginTabPosition) {
        this.loginTabPosition = loginTabPosition < tabCount ? loginTabPosition : -1;
    }

    @Override
    public BottomNavigationBar setFirstSelectedPosition(int firstSelectedPosition) {
        lastPosition = firstSelectedPosition;
        return super.setFirstSelectedPosition(firstSelectedPosition);
    }

    /**
     * Tabs moved by code (selectTab(position, false) after a bus event) count as the last tab too.
     */
    @Override
    public void selectTab(int newPosition, boolean callListener) {
        if (newPosition != loginTabPosition || UserHelper.hasLogin()) {
            lastPosition = newPosition;
        }
        super.selectTab(newPosition, callListener);
    }
}
