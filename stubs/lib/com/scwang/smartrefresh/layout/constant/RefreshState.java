// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not served here: only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
