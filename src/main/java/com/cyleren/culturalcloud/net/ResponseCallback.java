/*
 * Retrofit callback that routes each answer to onResponseSuccess or onResponseError, and shows any
 * server tip as a toast before success handling. Only an HTTP success with a body carrying code
 * 200 counts as success. With a LifecycleOwner, the handling is wrapped in a Runnable pushed
 * through a LiveData that the owner observes, so it runs only while the owner is active. With a
 * Context, it runs directly but is skipped once that context is destroyed. Transport failures also
 * trigger an optional OnNetworkErrorListener.
 */
package com.cyleren.culturalcloud.net;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.OpenLiveData;
import com.cyleren.culturalcloud.utils.AppUtils;
import com.cyleren.culturalcloud.utils.LifecycleUtils;
import com.cyleren.culturalcloud.utils.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class ResponseCallback<T extends Response> implements Callback<T> {

    private Context context;
    private LifecycleOwner lifecycleOwner;
    private OpenLiveData<Runnable> onRunnableData;
    private OnNetworkErrorListener onNetworkErrorListener;



    public ResponseCallback(@Nullable BaseActivity context) {
        this.context = context;
    }

    public ResponseCallback(@Nullable Context context) {
        this.context = context;
    }

    /**
     * LiveData delivers only to owners that are at least started, and a newer Runnable replaces
     * one not yet delivered, so a hidden screen runs only the latest result when it returns.
     */
    public ResponseCallback(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner=lifecycleOwner;
        this.onRunnableData=new OpenLiveData<>();
        this.onRunnableData.observe(lifecycleOwner, Runnable::run);
        LifecycleUtils.clearLiveDataOnDestroy(lifecycleOwner,onRunnableData);

    }

    public abstract void onResponseError(Call<T> call, retrofit2.Response<T> response, String errorMessage);

    public abstract void onResponseSuccess(Call<T> call, retrofit2.Response<T> response);

    @Override
    public final void onResponse(Call<T> call, retrofit2.Response<T> response) {
        if (lifecycleOwner!=null){
            onRunnableData.setValue(()->{
                if (response.isSuccessful()&&response.body()!=null) {
                    if (response.body().getCode()==Code.ERROR_SUCCESS) {
                        if (!StringUtils.isEmpty(response.body().getTip())){
                            CustomToast.showShort(response.body().getTip());
                        }
                        ResponseCallback.this.onResponseSuccess(call, response);
                    } else {
                        ResponseCallback.this.onResponseError(call, response, response.body().getMsg());
                    }
                } else {
                    ResponseCallback.this.onResponseError(call, response, response.message());
                }
            });
        }else {
            // A null context skips the destroyed check and handles the response anyway.
            if (context!=null&& AppUtils.Companion.isDestroyed(context))
                return;
            if (response.body()==null||!response.isSuccessful()) {
                // The error text here is response.toString(), unlike the owner path, which passes
                // the HTTP message.
                onResponseError(call, response, response.toString());
                return;
            }
            if (response.body().getCode()==Code.ERROR_SUCCESS) {
                if (!StringUtils.isEmpty(response.body().getTip())){
                    CustomToast.showShort(response.body().getTip());
                }
                onResponseSuccess(call, response);
            } else {
                onResponseError(call, response, response.body().getMsg());
            }
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        if (lifecycleOwner!=null){
            t.printStackTrace();
            onRunnableData.setValue(()->{
                // The response is null on failure; an exception thrown by the subclass is caught
                // and replaced by a toast.
                try {
                    onResponseError(call, null, API.TIP_NET_ERROR);
                }catch (Exception e){
                    e.printStackTrace();
                    CustomToast.showShort(API.TIP_NET_ERROR);
                }
            });
        }else {
            t.printStackTrace();
            if (AppUtils.Companion.isDestroyed(context))
                return;
            // Passes the exception's own message, not the fixed network-error text used on the
            // owner path.
            onResponseError(call, null, t.getLocalizedMessage());
        }
        // SocketTimeoutException and UnknownHostException are IOException subclasses, so this
        // holds for lost connectivity or any I/O failure; the direct path skips it when the
        // context is destroyed.
        if (!AppUtils.Companion.isNetworkConnected(context)//客户端没网络
            || t instanceof SocketTimeoutException//网络连接超时
            || t instanceof UnknownHostException//客户的网络连接某个域名URL错误
            || t instanceof IOException) {//断开连接
            call.cancel();
            // Only lost connectivity and timeouts get the toast; other I/O errors rely on the
            // listener.
            if (!AppUtils.Companion.isNetworkConnected(context) || t instanceof SocketTimeoutException)
                CustomToast.showShort(API.TIP_NET_ERROR);
            if (onNetworkErrorListener != null)
                this.onNetworkErrorListener.onError(call, new Throwable(API.TIP_NET_ERROR));
        }
    }



    public ResponseCallback<T> setOnNetworkErrorListener(OnNetworkErrorListener listener) {
        // Links the listener back to this callback before storing it; a null listener throws here.
        listener.setResponseCallback(this);
        this.onNetworkErrorListener = listener;
        return this;
    }



}
