/*
 * Turns one Retrofit call into LiveData: subclasses supply the call, request() enqueues it, and
 * the unwrapped payload becomes this LiveData's value. Failures go to three side channels.
 * Server-side errors reach the data-error channel as a code and message pair, and transport and
 * HTTP failures reach the net-error channel. Every outcome also emits an ERROR kind on the any
 * channel after the value or error is set. Removing observers for an owner also cancels the
 * in-flight call.
 */
package com.cyleren.culturalcloud.net;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.OpenLiveData;
import com.cyleren.culturalcloud.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 封装网络请求的基本类
 */
public abstract class NetDataBase<Resp extends Response<T>, T> extends LiveData<T> {

    @ERROR
    public  static final int ERROR_OK = 0;
    @ERROR
    public  static final int ERROR_FROM_SERVER = 1;
    @ERROR
    public  static final int ERROR_FROM_NET = 2;

    private OpenLiveData<Throwable> netErrors;
    private OpenLiveData<Object[]> dataErrors;
    private OpenLiveData<Integer> anyErrors;
    /**
     * Last enqueued call, kept only so removeObservers(owner) can cancel it; each request
     * overwrites it.
     */
    private Call<Resp> currentRequest;

    /**
     * 错误类型
     *
     * @see NetDataBase#ERROR_FROM_NET 网络错误
     * @see NetDataBase#ERROR_FROM_SERVER 服务器返回的错误
     */
    @IntDef({ERROR_OK, ERROR_FROM_NET, ERROR_FROM_SERVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ERROR {

    }

    /**
     * Package-private, so only classes in this package can extend it.
     */
    NetDataBase() {
        netErrors = new OpenLiveData<>();
        dataErrors = new OpenLiveData<>();
        anyErrors = new OpenLiveData<>();
    }

    public interface ObserverErrorNet {
        void onError(Throwable throwable);
    }

    public interface ObserverErrorData {
        void onError(int code, @Nullable String msg);
    }

    public interface ObserverAny {
        void onError(@ERROR int error);
    }

    /**
     * 请求开始
     */
    public void request() {
        onRequest();
    }

    protected void onRequest() {
        currentRequest = onRequestCreate();
        // setValue is called from these callbacks, which relies on Retrofit delivering them on the
        // Android main thread; LiveData.setValue throws off that thread.
        currentRequest.enqueue(new Callback<Resp>() {
            @Override
            public void onResponse(Call<Resp> call, retrofit2.Response<Resp> response) {
                if (response.isSuccessful()) {
                    // A 2xx HTTP answer still carries its own status; only code 200 counts as
                    // success, and anything else is a server error.
                    if (response.body().getCode() == Code.ERROR_SUCCESS) {
                        if (!StringUtils.isEmpty(response.body().getTip()))
                            CustomToast.showShort(response.body().getTip());
                        // Data observers fire before the ERROR_OK event, so observeAny listeners
                        // can already read the new value.
                        NetDataBase.this.setValue(onResponseIntercept(response.body().getData()));
                        anyErrors.setValue(ERROR_OK);
                    } else {
                        // Packed as [code, message]; observeErrorFromData unpacks it with matching
                        // casts, so the order and types must stay.
                        dataErrors.setValue(new Object[]{
                            response.body().getCode(),
                            StringUtils.filterEmpty(response.body().getMsg())
                        });
                        CustomToast.showShort(response.body().getMsg());
                        anyErrors.setValue(ERROR_FROM_SERVER);
                    }
                } else {
                    // A non-2xx HTTP status is reported as a network error carrying the HTTP
                    // reason phrase.
                    netErrors.setValue(new Exception(response.message()));
                    anyErrors.setValue(ERROR_FROM_NET);
                }
            }

            @Override
            public void onFailure(Call<Resp> call, Throwable t) {
                // The original Throwable is replaced by the fixed user-facing message, so
                // observers never see the cause.
                netErrors.setValue(new Throwable(API.TIP_NET_ERROR));
                anyErrors.setValue(ERROR_FROM_NET);
            }
        });
    }

    /**
     * Hook for subclasses to transform the payload before it is set as the value; the default
     * returns it unchanged.
     */
    protected T onResponseIntercept(T data) {
        return data;
    }

    protected abstract
    @NonNull
    Call<Resp> onRequestCreate();


    protected void setValue(T value) {
        super.setValue(value);
    }

    /**
     * 网络或数据解析异常时调用
     */
    public void observeErrorFromNet(@NonNull LifecycleOwner owner, @NonNull NetDataBase.ObserverErrorNet observerErrorNet) {
        netErrors.observe(owner, observerErrorNet::onError);
    }

    /**
     * 服务器返回的数据是错误码和错误信息时调用
     */
    public void observeErrorFromData(@NonNull LifecycleOwner owner, @NonNull NetDataBase.ObserverErrorData observerErrorData) {
        dataErrors.observe(owner, os -> observerErrorData.onError((int) os[0], (String) os[1]));
    }

    /**
     * 每次请求有结果时调用，参数为结果类型
     */
    public void observeAny(@NonNull LifecycleOwner owner, @NonNull NetDataBase.ObserverAny observer) {
        anyErrors.observe(owner, observer::onError);
    }


    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        super.observe(owner, observer);
    }

    @Override
    public void removeObserver(@NonNull Observer<T> observer) {
        super.removeObserver(observer);
    }

    /**
     * Besides detaching the owner from all four LiveData, this cancels the pending call, which
     * stops delivery to every other observer too.
     */
    @Override
    public void removeObservers(@NonNull LifecycleOwner owner) {
        super.removeObservers(owner);
        netErrors.removeObservers(owner);
        dataErrors.removeObservers(owner);
        anyErrors.removeObservers(owner);
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    /**
     * 当生命周期为DESTROY时移除所有观察者，针对有生命周期是为DESTROY的场景
     */
    public void removeObserversAfterDestroy(@NonNull LifecycleOwner owner) {
        // On ON_DESTROY it calls removeObservers(owner), so the pending call is cancelled, then
        // unregisters itself from the lifecycle.
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObservers(source);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * 清空数据
     */
    public void clear() {
        // LiveData.setValue throws when called off the main thread; the catch prints the stack
        // trace instead of crashing.
        try {
            NetDataBase.this.setValue(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
