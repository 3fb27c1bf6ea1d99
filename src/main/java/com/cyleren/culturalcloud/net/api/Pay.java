/*
 * Declares Retrofit endpoints for paid orders: creating one from a session id, a count, a name and
 * a mobile, then paying it or refunding it. Each method posts form fields and returns an
 * unexecuted Call.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;

import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.model.CreateOderResp;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * payOder keys the order by order_num, the same key Activity.orderDetail uses, while refundOrder
 * takes order_id; both get back a string map.
 */
public interface Pay {

    // 创建订单
    @FormUrlEncoded
    @POST("pay/getOrderNum")
    Call<Response<CreateOderResp>> createOder(@Field("num") @NonNull String num,
                                              @Field("name") @NonNull String name,
                                              @Field("mobile") @NonNull String mobile,
                                              @Field("field_id") @NonNull String field_id);


    // 订单退款
    @FormUrlEncoded
    @POST("pay/orderRefund")
    Call<Response<HashMap<String,String>>> refundOrder(@Field("order_id") @NonNull String order_id);




    // 支付订单
    @FormUrlEncoded
    @POST("pay/pay")
    Call<Response<HashMap<String, String>>> payOder(@Field("order_num") @NonNull String order_num,
                                                    @Field("pay") @NonNull String pay);
}
