/*
 * Static toast helper that shows one centered toast at a time through Toasty, using the
 * Application given to init as its context. Every public show and cancel call goes through
 * runOnUiThread. That runs the work inline on the main thread or posts it there from any other
 * thread. Each new message cancels the toast still held, so the latest request wins.
 */
package com.cyleren.culturalcloud.frame;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class CustomToast {

    /**
     * Must be set by init before any show call, since show reads it directly.
     */
    private static Application application;
    /**
     * Keeps the most recent toast so the next show or cancel can dismiss it.
     */
    private static Toast toasty;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
        Toasty.Config.getInstance().apply();
    }

    private static synchronized void show(@StringRes int stringID, int duration) {
        // getText can return styled text; concatenating "" turns it into a plain String.
        show(application.getText(stringID)+"", duration);
    }

    public static void showShort(@StringRes int msgID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(msgID, Toast.LENGTH_SHORT);
            }
        });
    }
    public static void showLong(@StringRes int msgID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(msgID, Toast.LENGTH_LONG);
            }
        });
    }

    private static synchronized void show(String text, int duration) {
        if(toasty != null) {
            toasty.cancel();
        }
        toasty = Toasty.normal(application, text, duration);
        toasty.setGravity(Gravity.CENTER, 0, 0);
        toasty.show();
    }


    public static void cancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(toasty != null) {
                    toasty.cancel();
                }
            }
        });
    }
    
    public static void showCustom(String text, int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(text, duration);
            }
        });
    }
    public static void showShort(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(msg, Toast.LENGTH_SHORT);
            }
        });
    }
    public static void showLong(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(msg, Toast.LENGTH_LONG);
            }
        });
    }


    public static void runOnUiThread(Runnable runnable) {
        // From a worker thread the runnable is queued, so the call returns before the toast
        // appears; on the main thread the toast is shown synchronously.
        if(Looper.myLooper() != Looper.getMainLooper()){
            handler.post(runnable);
        }else{
            runnable.run();
        }
    }

}
