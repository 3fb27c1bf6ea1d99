/*
 * Base for a payment channel, where a subclass supplies the app check, the app and H5 payment
 * paths, and a tip string. pay() uses the app when it is installed, otherwise tries H5, and shows
 * the tip as a toast only when H5 returns false. report delivers each result on the UI thread.
 */
package com.cyleren.culturalcloud.pay;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.cyleren.culturalcloud.frame.CustomToast;

public abstract class PAY<T extends PayReq> {

    private AppCompatActivity activity;

    private T req;

    private Listener listener;

    @NonNull
    public PAY<T> setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    public Listener getListener() {
        return listener;
    }

    @NonNull
    public AppCompatActivity getActivity() {
        return activity;
    }

    public PAY(@NonNull AppCompatActivity activity, @NonNull T req) {
        this.activity = activity;
        this.req = req;
    }

    public void pay() {
        if (isHasInstalledApp()) {
            payByApp();
        } else if (!payByH5()) {
            CustomToast.showShort(getNoInstalledTipString());
        }
    }

    protected abstract boolean payByApp();

    protected abstract boolean payByH5();

    protected abstract boolean isHasInstalledApp();

    @NonNull
    protected abstract String getNoInstalledTipString();

    /**
     * Hands the result to the listener on the main thread, from whatever thread the SDK answers on.
     */
    protected void report(@CODE int code, String message) {
        // The listener is read when the posted task runs, not when report is called, so a listener
        // set in between still receives the result.
        activity.runOnUiThread(() -> {
            if (listener != null) listener.onResult(code, message);
        });
    }
}
