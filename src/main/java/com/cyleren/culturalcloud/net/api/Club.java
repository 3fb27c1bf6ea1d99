/*
 * Declares Retrofit endpoints for clubs: a club's detail, a paged and filtered club list, and a
 * join application. Each method posts form fields and returns an unexecuted Call, with the detail
 * wrapped in BaseInfo inside Response and the list in ResponsePaging.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.model.BaseInfo;
import com.cyleren.culturalcloud.net.model.ClubData;
import com.cyleren.culturalcloud.net.model.ClubDetailData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * join sends all ten String fields, from id through company, and gets back a string map, though a
 * null among them is dropped from the form body. getClubList sends its page number under
 * currentPage rather than current_page. Its status and sort are Strings, so a null leaves that
 * filter out, while type_id, currentPage and size are always sent.
 */
public interface Club {

    //社团详情
    @FormUrlEncoded
    @POST("college/detail")
    Call<Response<BaseInfo<ClubDetailData>>> getClubDetail(@Field("id") @Nullable int college_id);

    //加入社团
    @FormUrlEncoded
    @POST("college/applySave")
    Call<Response<HashMap<String, String>>> join(@Field("id") @NonNull String id,
                                                 @Field("name") @NonNull String name,
                                                 @Field("sex") @NonNull String sex,
                                                 @Field("mobile") @NonNull String mobile,
                                                 @Field("cardId") @NonNull String cardId,
                                                 @Field("province") @NonNull String province,
                                                 @Field("city") @NonNull String city,
                                                 @Field("county") @NonNull String county,
                                                 @Field("address") @NonNull String address,
                                                 @Field("company") @NonNull String company
                                                 );

    //社团列表
    @FormUrlEncoded
    @POST("college/index")
    Call<ResponsePaging<ClubData>> getClubList(@Field("adcode") @NonNull String adcode,
                                               @Field("type_id") @Nullable int type_id,
                                               @Field("status") @Nullable String status,
                                               @Field("sort") @Nullable String sort,
                                               @Field("currentPage") @Nullable int currentPage,
                                               @Field("size") @Nullable int size);

}
