/*
 * Shows or hides the soft keyboard for one given view of an activity, with showing delayed through
 * a Handler.
 */
package com.cyleren.culturalcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    final static int POST_DELAY = 250;

    private final Activity activity;
    private final InputMethodManager manager;
    private final View focus;
    private final Handler handler;

    public KeyboardUtil(Activity mActivity, View focus) {
        this.activity = mActivity;
        // The no-argument Handler binds to the looper of the constructing thread, so the object
        // must be created on a thread that has one, normally the main thread.
        this.handler = new Handler();
        this.manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.focus = focus;
    }

    /**
     * 弹出键盘
     */
    public void showKeyboard() {
        // The show runs 250 ms later and is never cancelled, so a hideKeyboard call within that
        // window is followed by the keyboard appearing.
        this.handler.postDelayed(() -> {
            this.focus.requestFocus();
            this.manager.showSoftInput(this.focus, InputMethodManager.SHOW_IMPLICIT);
        }, POST_DELAY);
    }

    /**
     * 关闭界面或切换界面关闭键盘
     */
    public void hideKeyboard() {
        View v = this.activity.getCurrentFocus();
        if (v != null && v.equals(this.focus)) {
            this.manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
