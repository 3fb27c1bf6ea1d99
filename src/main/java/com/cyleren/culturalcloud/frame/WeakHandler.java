/*
 * Handler that keeps its Context only through a WeakReference and skips messages once that context
 * has been collected.
 */
package com.cyleren.culturalcloud.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private final WeakReference<Context> context;

    public WeakHandler(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Final, so subclasses override handleMessage2 instead; it runs only while the context is
     * still reachable.
     */
    public final void handleMessage(Message message) {
        Context context = this.context.get();
        if (context != null) {
            super.handleMessage(message);
            this.handleMessage2(message);
        }
    }

    public void handleMessage2(Message message) {
    }


}
