package com.cyleren.culturalcloud.utils;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;

public class ScrollViewUtil {

    /**
     * Makes the content at least as tall as the scroll view once the scroll view is laid out, so a
     * short content still fills the screen.
     */
    public static void childAutoFitToParent(NestedScrollView scrollView, ConstraintLayout child) {
        scrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int height = bottom - top - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
            if (child.getMinHeight() != height) {
                child.setMinHeight(height);
            }
        });
    }
}
