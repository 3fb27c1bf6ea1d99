/*
 * Helpers that attach a text watcher, a countdown timer or LiveData observers to a LifecycleOwner
 * and detach them again when the owner reaches ON_DESTROY. Each helper registers a
 * GenericLifecycleObserver that does its cleanup on that event and then unregisters itself. The
 * location helpers combine observing LocationHelper.getLocationCoordinate() with
 * clearLiveDataOnDestroy.
 */
package com.cyleren.culturalcloud.utils;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.cyleren.culturalcloud.core.LocationHelper;
import com.cyleren.culturalcloud.frame.OpenLiveData;

public class LifecycleUtils {
    public interface AfterTextChanged {
        void afterTextChanged(Editable edit);
    }

    public static void watchTextView(@NonNull LifecycleOwner lifecycleOwner, @NonNull TextView textView, @NonNull AfterTextChanged afterTextChanged) {
        TextWatcher textWatcher = new TextWatcher() {
            // Only changes whose resulting text differs from the last forwarded text reach the
            // callback, so setting "abc" twice calls it once.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!lastText.equals(editable.toString())) {
                    lastText = editable.toString();
                    afterTextChanged.afterTextChanged(editable);
                }
            }
        };

        textView.addTextChangedListener(textWatcher);
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    textView.removeTextChangedListener(textWatcher);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    @SuppressWarnings("UnusedReturnValue")
    public static CountDownTimer wrapCountDownTimer(@NonNull LifecycleOwner lifecycleOwner, long millisInFuture, long countDownInterval, Observer<Long> onTick, Observer<Boolean> onFinish) {
        // Timer callbacks go through these LiveData, so onTick and onFinish run only while the
        // owner is at least started. A value set while the owner is inactive is delivered once it
        // becomes active, and only the latest tick is kept.
        OpenLiveData<Long> liveOnTick = new OpenLiveData<Long>() {
        };
        OpenLiveData<Boolean> liveOnFinish = new OpenLiveData<Boolean>() {
        };

        liveOnTick.observe(lifecycleOwner, onTick);
        liveOnFinish.observe(lifecycleOwner, onFinish);

        CountDownTimer countDownTimer = new CountDownTimer(
                millisInFuture,
                countDownInterval
        ) {

            @Override
            public void onTick(long millisUntilFinished) {
                // setValue must be called on the main thread, so these timer callbacks have to
                // arrive there.
                liveOnTick.setValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                liveOnFinish.setValue(true);
            }
        };

        final Lifecycle lifecycle = lifecycleOwner.getLifecycle();

        final GenericLifecycleObserver lifecycleObserver = new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                // Cancelling on destroy stops further ticks once the owner is gone; the owner used
                // here is the event source passed in.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    try {
                        liveOnTick.removeObservers(lifecycleOwner);
                        liveOnFinish.removeObservers(lifecycleOwner);
                        countDownTimer.cancel();
                        lifecycleOwner.getLifecycle().removeObserver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        lifecycle.addObserver(lifecycleObserver);

        // This second observer on liveOnFinish tears everything down once the timer finishes, so
        // the lifecycle observer does not outlive the timer.
        liveOnFinish.observe(lifecycleOwner, finished -> {
            if (finished) {
                try {
                    liveOnTick.removeObservers(lifecycleOwner);
                    liveOnFinish.removeObservers(lifecycleOwner);
                    countDownTimer.cancel();
                    lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The timer is returned unstarted: nothing here calls start(), so the caller must.
        return countDownTimer;
    }

    /**
     * 清理LiveData绑定关系
     */
    public static void clearLiveDataOnDestroy(@NonNull LifecycleOwner lifecycleOwner, @NonNull LiveData liveData, @NonNull Observer observer) {
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // removeObserver is needed for observers added with observeForever, which
                    // removeObservers(owner) does not reach; the second call also drops the
                    // observers bound to the owner.
                    liveData.removeObserver(observer);
                    liveData.removeObservers(lifecycleOwner);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * 清理LiveData绑定关系
     */
    public static void clearLiveDataOnDestroy(LifecycleOwner lifecycleOwner, LiveData... liveData) {
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    for (LiveData item : liveData) {
                        // Null entries are skipped, and only observers bound to this owner are
                        // removed, not those added with observeForever.
                        if (item != null) {
                            item.removeObservers(lifecycleOwner);
                        }
                    }
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * 一直观察坐标变化
     */
    public static void observeForeverLocationCoordinate(LifecycleOwner lifecycleOwner, Observer<Double[]> observer) {
        // The observer keeps receiving coordinates even while the owner is stopped. Removal on
        // destroy goes to the LiveData returned by the second call, so the observer is only
        // detached if both calls return the same instance.
        LocationHelper.getLocationCoordinate().observeForever(observer);
        clearLiveDataOnDestroy(lifecycleOwner, LocationHelper.getLocationCoordinate(), observer);
    }

    /**
     * 观察坐标变化
     */
    public static void observeLocationCoordinate(LifecycleOwner lifecycleOwner, Observer<Double[]> observer) {
        // Updates arrive only while the owner is active, and on destroy every observer bound to
        // this owner on that LiveData is removed.
        LocationHelper.getLocationCoordinate().observe(lifecycleOwner, observer);
        clearLiveDataOnDestroy(lifecycleOwner, LocationHelper.getLocationCoordinate());
    }
}
