/*
 * A NetDataBase for responses whose payload is a single value of any type, adding a one-shot
 * forever observer and a settable test-data interceptor.
 */
package com.cyleren.culturalcloud.net;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 封装网络请求的
 */
public abstract class NetData<T> extends NetDataBase<Response<T>, T> {
    private TestDataInterceptor<T> testDataInterceptor;

    public interface TestDataInterceptor<T> {
        T intercept(T t);
    }

    public NetData() {
    }


    @Override
    protected T onResponseIntercept(T data) {
        return super.onResponseIntercept(data);
    }

    /**
     * 设置测试数据拦截器
     */
    @SuppressWarnings("all")
    public NetData<T> setTestDataInterceptor(@Nullable TestDataInterceptor<T> testDataInterceptor) {
        this.testDataInterceptor = testDataInterceptor;
        // Returns this so the call can be chained after construction.
        return this;
    }

    /**
     * 当数据回调时进行订阅，仅一次，完成时会取消订阅从而避免内存泄漏
     */
    public void observeForeverOnce(@NonNull Observer<T> observer) {
        // The wrapper removes itself after its first call; if a value is already held, LiveData
        // delivers it at once, so that held value is the one consumed.
        super.observeForever(new Observer<T>() {
            @Override
            public void onChanged(@Nullable T data) {
                observer.onChanged(data);
                NetData.super.removeObserver(this);
            }
        });
    }
}
