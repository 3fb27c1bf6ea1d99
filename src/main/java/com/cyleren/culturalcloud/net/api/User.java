/*
 * Declares Retrofit endpoints for the signed-in user: two login routes and a code request, the
 * personal home page, and paged lists of orders, favorites, comments, credits, balance records and
 * clubs. It also covers profile edits, feedback, daily sign-in, the credit rules and a version
 * check. Each method posts to a path relative to the client's base URL and returns an unexecuted
 * Call that runs on execute() or enqueue(). Paged lists come back in ResponsePaging and single
 * results in Response.
 */
package com.cyleren.culturalcloud.net.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.entity.CollectListItem;
import com.cyleren.culturalcloud.entity.CommentListItem;
import com.cyleren.culturalcloud.entity.CreditListItem;
import com.cyleren.culturalcloud.entity.OrderListItem;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.model.Balance;
import com.cyleren.culturalcloud.net.model.CheckVersionResp;
import com.cyleren.culturalcloud.net.model.Check_in;
import com.cyleren.culturalcloud.net.model.ClubList;
import com.cyleren.culturalcloud.net.model.CreditRuleInfoResp;
import com.cyleren.culturalcloud.net.model.PersonalIndex;
import com.cyleren.culturalcloud.net.model.WXEntity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface User {

    // 个人中心首页
    @POST("personal/index")
    Call<Response<PersonalIndex>> personalIndex();

    // 验证码登录
    @FormUrlEncoded
    @POST("user/mobileLogin")
    Call<Response<WXEntity>> login(@Field("mobile") @NonNull String mobile,
                                   @Field("code") @NonNull String code);

    // 微信登录返回
    @FormUrlEncoded
    @POST("user/WXLogin")
    Call<Response<WXEntity>> wxLogin(@Field("code") @NonNull String code);

    // 获取登录验证码
    @FormUrlEncoded
    @POST("user/getCode")
    Call<Response<HashMap<String, String>>> getLoginCode(@Field("mobile") @NonNull String mobile,
                                                         @Field("type") @Nullable Integer codeType);

    //我的报名
    @FormUrlEncoded
    @POST("personal/myOrder")
    Call<ResponsePaging<OrderListItem>> myOrderList(
            @Field("types") @NonNull int type,
            @Field("current_page") @NonNull int currentPage,
            @Field("size") @NonNull int size);

    //我的收藏
    @FormUrlEncoded
    @POST("personal/myCollect")
    Call<ResponsePaging<CollectListItem>> myCollectList(
            @Field("current_page") @NonNull int currentPage,
            @Field("size") @NonNull int size);

    //我的评论
    @FormUrlEncoded
    @POST("personal/myComment")
    Call<ResponsePaging<CommentListItem>> myCommentList(
            @Field("current_page") @NonNull int currentPage,
            @Field("size") @NonNull int size);

    //意见反馈
    @FormUrlEncoded
    @POST("personal/feedBack")
    Call<Response<HashMap<String, String>>> feedBack(
            @Field("content") @NonNull String content);

    //账户余额
    @FormUrlEncoded
    @POST("personal/myBalance")
    Call<ResponsePaging<Balance>> myBalance(
            @Field("current_page") @NonNull int currentPage,
            @Field("size") @NonNull int size,
            @Field("type") @NonNull int type);

    //检查版本更新
    @POST("user/update")
    Call<Response<CheckVersionResp>> checkVersion();

    //修改个人信息
    @FormUrlEncoded
    @POST("user/material")
    Call<Response<HashMap<String,String>>> modifyUserInfo(
            @Field("portrait") @Nullable String portrait,
            @Field("name") @Nullable String nicName,
            @Field("mobile") @Nullable String mobile,
            @Field("sex") @Nullable String sex);


    //我的积分
    @FormUrlEncoded
    @POST("personal/myIntegral")
    Call<ResponsePaging<CreditListItem>> myCreditList(@Field("current_page") @NonNull int currentPage,
                                                      @Field("size") @NonNull int size);

    //我的社团
    @FormUrlEncoded
    @POST("personal/myCollege")
    Call<ResponsePaging<ClubList>> myCollege(@Field("type") @NonNull int type,
                                             @Field("current_page") @NonNull int currentPage,
                                             @Field("size") @NonNull int pageSize);

    //签到
    @POST("personal/sign")
    Call<Response<Check_in>> check_in();


    //积分规则
    @POST("personal/rule")
    Call<Response<CreditRuleInfoResp>> creditRuleInfo();
}
