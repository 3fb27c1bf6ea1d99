// Stand-in for overscroll-decor's OverScrollDecoratorHelper (me.everything.android.ui.overscroll), not served
// here for the support library: only the members this app calls. The bounce effect is left out: the views
// keep their plain scrolling.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {

    public static void setUpOverScroll(ScrollView scrollView) {
    }

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }
}
