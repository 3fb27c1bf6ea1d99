/*
 * Callback for transport failures that ResponseCallback fires after its own error handling; it
 * keeps a reference to the ResponseCallback that registered it.
 */
package com.cyleren.culturalcloud.net;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class OnNetworkErrorListener<T extends Response>{
    private Callback<T>responseCallback;
    public abstract void onError(Call<T> call, Throwable throwable);

    public void setResponseCallback(Callback<T> responseCallback) {
        this.responseCallback = responseCallback;
    }

    public Callback<T> getResponseCallback() {
        return responseCallback;
    }
}
