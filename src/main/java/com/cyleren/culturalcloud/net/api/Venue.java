/*
 * Declares Retrofit endpoints for branch venues: a paged and filtered list, and one venue's detail
 * wrapped in BaseInfo inside Response, each returning an unexecuted Call.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;

import com.cyleren.culturalcloud.entity.VenueDetail;
import com.cyleren.culturalcloud.entity.VenueListItem;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.model.BaseInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * index pages with current_page and size. A null adcode or locations String is dropped from the
 * form body, while type_id and sort are always sent.
 */
public interface Venue {
    // 分馆详情
    @FormUrlEncoded
    @POST("venue/detail")
    Call<Response<BaseInfo<VenueDetail>>> detail(@Field("id") @NonNull String id);

    // 分馆列表
    @FormUrlEncoded
    @POST("venue/index")
    Call<ResponsePaging<VenueListItem>> index(@Field("adcode") @NonNull String adcode,
                                              @Field("type_id") @NonNull int type_id,
                                              @Field("sort") @NonNull int sort,
                                              @Field("locations") @NonNull String locations,
                                              @Field("current_page") @NonNull int pageNumber,
                                              @Field("size") @NonNull int size);


}
