/*
 * Makes LiveData.setValue public; as with the base method, call it on the main thread.
 */
package com.cyleren.culturalcloud.pay;

import android.arch.lifecycle.LiveData;

public class PayRespLiveData<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
