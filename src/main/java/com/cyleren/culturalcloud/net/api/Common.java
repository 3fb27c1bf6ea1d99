/*
 * Declares Retrofit endpoints shared across content kinds: marking or unmarking a favorite,
 * loading banner images and fetching share data. Each takes an ascription int alongside an id or a
 * type and returns an unexecuted Call.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.model.BannerData;
import com.cyleren.culturalcloud.net.model.ShareEntity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * collect sends cancel as an int on every call, so its value alone selects the mode, and none of
 * these int fields can be left out of the body.
 */
public interface Common {

    //收藏或取消收藏
    @FormUrlEncoded
    @POST("public/collect")
    Call<Response<HashMap<String, String>>> collect(
            @Field("id") @NonNull String id,
            @Field("ascription") @NonNull int ascription,
            @Field("cancel") @Nullable int cancel);

    //获取轮播图
    @FormUrlEncoded
    @POST("public/banner")
    Call<Response<BannerData>> getBanner(@Field("types") @Nullable int types,
                                         @Field("ascription") @Nullable int ascription);

    //获取分享数据
    @FormUrlEncoded
    @POST("public/share")
    Call<Response<ShareEntity>> getShareEntity(
            @Field("id") @NonNull String id,
            @Field("ascription") @NonNull int ascription);

}
