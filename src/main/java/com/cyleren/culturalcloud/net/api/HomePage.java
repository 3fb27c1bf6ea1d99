/*
 * Declares Retrofit endpoints for the home page, location and search screens, each returning an
 * unexecuted Call of Response.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.model.HomeData;
import com.cyleren.culturalcloud.net.model.Location;
import com.cyleren.culturalcloud.net.model.SearchData;
import com.cyleren.culturalcloud.net.model.SearchResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HomePage {
    //获取首页全部数据
    @POST("index/index")
    Call<Response<HomeData>> getHomeData();

    //获取定位地址
    @POST("index/location")
    Call<Response<Location>> getLocation();

    //获取搜索页内容
    @POST("index/search")
    Call<Response<SearchData>> getSearchContent();

    //查询结果
    @FormUrlEncoded
    @POST("index/query")
    Call<Response<SearchResult>> search(@Field("name") @Nullable String name, @Field("ascription") @Nullable String ascription);
}
