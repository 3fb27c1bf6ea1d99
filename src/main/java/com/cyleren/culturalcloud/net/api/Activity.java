/*
 * Declares Retrofit endpoints for activities: a filtered, paged activity list, one activity's
 * detail, its sessions and an order's detail. Each method posts form-encoded fields to a path
 * relative to the client's base URL. It returns an unexecuted Call, which runs only on execute()
 * or enqueue() and can run once. Single results come back inside Response and the list inside
 * ResponsePaging, while detail and sessionList add a BaseInfo layer around the payload.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.entity.ActivityDetail;
import com.cyleren.culturalcloud.entity.ActivityListItem;
import com.cyleren.culturalcloud.entity.ActivitySessionOfDay;
import com.cyleren.culturalcloud.entity.OrderDetail;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.model.BaseInfo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The int parameters are always sent as their decimal text, while a null String such as venue_id
 * or id is left out of the form body.
 */
public interface Activity {

    // 活动详情
    @FormUrlEncoded
    @POST("activity/detail")
    Call<Response<BaseInfo<ActivityDetail>>> detail(@Field("id") @Nullable String id);

    // 活动列表
    @FormUrlEncoded
    @POST("activity/index")
    Call<ResponsePaging<ActivityListItem>> index(@Field("adcode") @NonNull String adcode,
                                                 @Field("status") @NonNull String status,
                                                 @Field("venue_id") @Nullable String venue_id,
                                                 @Field("type_id") @NonNull int type_id,
                                                 @Field("types") @NonNull String types,
                                                 @Field("sort") @NonNull int sort,
                                                 @Field("locations") @NonNull String locations,
                                                 @Field("current_page") @NonNull int pageNum,
                                                 @Field("size") @NonNull int pageSize);

    // 订单详情
    @FormUrlEncoded
    @POST("activity/orderDetail")
    Call<Response<OrderDetail>> orderDetail(@Field("order_num") @Nullable String order_num);

    // 活动场次
    @FormUrlEncoded
    @POST("activity/field")
    Call<Response<BaseInfo<ArrayList<ActivitySessionOfDay>>>> sessionList(@Field("id") @Nullable String id);
}
