/*
 * Declares Retrofit endpoints for the audio and video section: the page data, a paged list per
 * type and one item's detail, each returning an unexecuted Call.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;

import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.model.AudiovisualData;
import com.cyleren.culturalcloud.net.model.AudiovisualDetail;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AudioVisual {


    //获取音视频页面数据
    @POST("audiovisual/index")
    Call<Response<AudiovisualData>> getAudiovisual();

    //获取音视频列表
    @FormUrlEncoded
    @POST("audiovisual/typeList")
    Call<ResponsePaging<AudiovisualData.Info>> getAudiovisualList(@Field("type_id") @NonNull String type_id,
                                                                  @Field("current_page") @NonNull int currentPage,
                                                                  @Field("size") @NonNull int size);

    //获取音视频详情
    @FormUrlEncoded
    @POST("audiovisual/detail")
    Call<Response<AudiovisualDetail>> getAudiovisualDetail(@Field("id") @NonNull String id);

}
