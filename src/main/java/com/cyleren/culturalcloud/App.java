/*
 * Stores the Application instance statically at start-up and passes it to the toast and HTML text
 * helpers.
 */
package com.cyleren.culturalcloud;

import android.app.Application;

import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.ui.HtmlTextView;

public class App extends Application {

    private static App application;

    /**
     * Returns null before onCreate has run.
     */
    public static App getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        CustomToast.init(this);
        HtmlTextView.initApplication(this);
    }
}
