package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

/**
 * BottomNavigationBar whose login tab is selected like any other: the fragment on that tab asks for
 * the login itself (MineFragment opens LoginActivity while logged out).
 */
public class CustomBottomNavigationBar extends BottomNavigationBar {

    public CustomBottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Names the tab at loginTabPosition (of tabCount tabs) as the one that needs a login; its
     * fragment holds the gate, so the bar changes nothing.
     */
    public void initTabListenerOnLogin(int tabCount, int loginTabPosition) {
    }
}
