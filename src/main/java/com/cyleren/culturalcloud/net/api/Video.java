/*
 * Declares Retrofit endpoints for live broadcasts: the live page for a time range, a paged replay
 * list, one broadcast's detail, its paged comments, and posting or liking a comment. Each method
 * posts form fields and returns an unexecuted Call.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.model.Comment;
import com.cyleren.culturalcloud.net.model.LiveVideoData;
import com.cyleren.culturalcloud.net.model.LiveVideoDetail;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * submitComment and praiseComment use the raw Response type, so their payload type is left
 * unspecified. getComment sends the broadcast id under the key id and is_hot as an int.
 * getPlayBack pages with currentPage while getComment uses current_page, and a null start_time or
 * end_time is left out of getLive's body.
 */
public interface Video {

    //获取直播页面数据
    @FormUrlEncoded
    @POST("broadcast/index")
    Call<Response<LiveVideoData>> getLive(@Field("start_time") @Nullable String start_time,
                                          @Field("end_time") @Nullable String end_time);

    //获取直播回顾列表
    @FormUrlEncoded
    @POST("broadcast/playback")
    Call<ResponsePaging<LiveVideoData.HotInfo>> getPlayBack(@Field("currentPage") @NonNull int currentPage,
                                                            @Field("size") @NonNull int size);

    //获取直播详情
    @FormUrlEncoded
    @POST("broadcast/detail")
    Call<Response<LiveVideoDetail>> getLiveVideoDetail(@Field("id") @NonNull String id);

    //获取评论
    @FormUrlEncoded
    @POST("broadcast/obtain")
    Call<ResponsePaging<Comment>> getComment(
            @Field("id") @NonNull String obtain_id,
            @Field("is_hot") @NonNull int is_hot,
            @Field("current_page") @NonNull int currentPage,
            @Field("size") @NonNull int size);

    //提交评论
    @FormUrlEncoded
    @POST("broadcast/comment")
    Call<Response> submitComment(@Field("id") @NonNull String id,
                                 @Field("contents") @NonNull String comments);

    //点赞评论
    @FormUrlEncoded
    @POST("broadcast/praise")
    Call<Response> praiseComment(@Field("comment_id") @NonNull String id,
                                 @Field("cancel") @NonNull String cancel);


}
