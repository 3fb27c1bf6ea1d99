/*
 * Makes LiveData's protected setValue public; calls must still run on the main thread.
 */
package com.cyleren.culturalcloud.frame;

import android.arch.lifecycle.LiveData;

public class OpenLiveData<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

}
