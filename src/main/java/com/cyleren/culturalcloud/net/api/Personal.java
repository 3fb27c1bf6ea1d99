/*
 * Declares Retrofit endpoints for account actions: deleting an order, starting and paying a
 * top-up, and changing the mobile number. Every one of them returns a string map inside Response.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;

import com.cyleren.culturalcloud.net.Response;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * money goes out as a String, so its text is sent exactly as given; payRechargeOrder takes the
 * same order_num and pay fields as Pay.payOder.
 */
public interface Personal {

    //删除订单
    @FormUrlEncoded
    @POST("personal/delOrder")
    Call<Response<HashMap<String, String>>> deleteOrder(@Field("order_id") @NonNull String order_id);

    //发起充值
    @FormUrlEncoded
    @POST("personal/recharge")
    Call<Response<HashMap<String,String>>> createRechargeOrder(
            @Field("money") @NonNull String money);

    //充值支付
    @FormUrlEncoded
    @POST("personal/rechargePay")
    Call<Response<HashMap<String,String>>> payRechargeOrder(
            @Field("order_num") @NonNull String order_num,
            @Field("pay") @NonNull String pay);


    //更换手机号
    @FormUrlEncoded
    @POST("personal/mobile")
    Call<Response<HashMap<String, String>>> modifyPhone(@Field("mobile") @NonNull String mobile,
                                                          @Field("code") @NonNull String code);


}
