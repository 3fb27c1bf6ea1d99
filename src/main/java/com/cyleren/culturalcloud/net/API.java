/*
 * Builds one shared OkHttpClient and one Retrofit instance on first use. It hands out Retrofit
 * service proxies and raw OkHttp calls, and both go through that client. Every request passes an
 * interceptor that adds Connection-close and JSON Accept headers and appends the logged-in member
 * id to form bodies.
 */
package com.cyleren.culturalcloud.net;

import android.util.Log;

import com.cyleren.culturalcloud.core.UserHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API {

    /**
     * Reused as the network-failure text: ResponseCallback shows it in a toast, and NetDataBase
     * wraps it in the error Throwable it reports.
     */
    public static final String TIP_NET_ERROR="似乎与网络断开了连接，请检查设置";
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    /**
     * Base URL for Retrofit; a JVM system property of this name overrides the built-in default,
     * and it is read once when the class loads.
     */
    private static String host_url = System.getProperty("culturalcloud.host_url", "http://www.app-server.example/api.php/");


    /**
     * Created on the first call and then reused for every Retrofit and send() request, so the
     * interceptor below applies to all of them.
     */
    private static OkHttpClient okHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // 复制原有表单参数，并追加 member_id: a form or an empty body is rebuilt with it, while a
                    // request without a body (GET) or with another body (JSON, multipart) keeps its own.
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    FormBody.Builder formBuilder = new FormBody.Builder();

                    if (request.body() instanceof FormBody) {
                        FormBody requestBody = (FormBody) request.body();
                        for (int i = 0; i < requestBody.size(); i++) {
                            formBuilder.add(requestBody.name(i), requestBody.value(i));
                        }
                    }
                    formBuilder.add("member_id", UserHelper.getLoginId());
                    builder.addHeader("Connection", "close")
                        .addHeader("Accept", "application/json");
                    // && binds tighter than ||, so this reads: a form body, or any non-null body
                    // whose length is zero.
                    if (request.body() instanceof FormBody || request.body() != null && request.body().contentLength() == 0)
                        builder.post(formBuilder.build())
                            .method(request.method(), formBuilder.build());
                    return chain.proceed(builder.build());
                }).build();
        }
        return okHttpClient;
    }

    private static void logError(String message) {
        Log.e("http", message);
    }

    private API() {
    }

    private static Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                .baseUrl(host_url)
                .client(okHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }

    /**
     * Returns a Retrofit proxy for the given service interface; its calls share the client and
     * interceptor above.
     */
    public static <T> T create(Class<T> classz) {
        return retrofit().create(classz);
    }


    /**
     * Enqueues the built request asynchronously; OkHttp invokes the callback on one of its worker
     * threads, not the main thread.
     */
    public static void send(Request.Builder builder,Callback callback) {
        okHttpClient().newCall(builder.build()).enqueue(callback);
    }
}
