/*
 * Sends a video's comment requests through Retrofit calls built by API.create(Video.class) and
 * reports outcomes to the CommentCallBack given at construction. Each request is enqueued
 * asynchronously. When the body's code equals Code.ERROR_SUCCESS the matching callback method
 * fires; otherwise the server's message is toasted, and onResponseError toasts the message it
 * receives. Submitting, praising and unpraising first check for a logged-in user and open
 * LoginActivity instead of sending anything when there is none.
 */
package com.cyleren.culturalcloud.activity.presenter;

import android.content.Context;

import com.cyleren.culturalcloud.activity.LoginActivity;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Code;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Video;
import com.cyleren.culturalcloud.net.model.Comment;
import com.cyleren.culturalcloud.net.model.CommentType;
import com.cyleren.culturalcloud.utils.StringUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CommentPresenter {
	private CommentCallBack commentCallBack;
	private Context context;

	public CommentPresenter(Context context, CommentCallBack commentCallBack) {
		this.context = context;
		this.commentCallBack = commentCallBack;
	}

	/**
	 * Requests page 1 with 10 comments of the hot type; a null info list goes to noData, otherwise
	 * the list and the total count go to getCommentSuccess.
	 */
	public void getComment(String videoId) {
		API.create(Video.class).getComment(videoId, CommentType.hot, 1, 10).enqueue(new ResponseCallback<ResponsePaging<Comment>>(context) {
			@Override
			public void onResponseSuccess(Call<ResponsePaging<Comment>> call, Response<ResponsePaging<Comment>> response) {
				if (response.body().getCode() == Code.ERROR_SUCCESS) {
					if(response.body().getData().getInfo()!=null){
						commentCallBack.getCommentSuccess(response.body().getData().getInfo(),response.body().getData().getTotalCount());
					}else{
						commentCallBack.noData();
					}
				} else {
					CustomToast.showShort(response.body().getMsg());
				}
			}

			@Override
			public void onResponseError(Call<ResponsePaging<Comment>> call, Response<ResponsePaging<Comment>> response, String msg) {
				CustomToast.showShort(msg);
			}
		});
	}

	/**
	 * The empty-content check runs before the login check, so a logged-out user with empty input
	 * gets the prompt toast, not the login screen.
	 */
	public void submitComment(String videoId, String content) {
		if (StringUtils.isEmpty(content)) {
			CustomToast.showShort("请输入评论内容");
			return;
		}
		if (!UserHelper.hasLogin()) {
			LoginActivity.startThis(context, LoginActivity.TYPE_DEFAULT);
			return;
		}
		API.create(Video.class).submitComment(videoId, content).enqueue(new ResponseCallback<com.cyleren.culturalcloud.net.Response>(context) {
			@Override
			public void onResponseSuccess(Call<com.cyleren.culturalcloud.net.Response> call, Response<com.cyleren.culturalcloud.net.Response> response) {
				if (response.body().getCode() == Code.ERROR_SUCCESS) {
					// A success toast is shown before submitSuccess so the user sees confirmation
					// whatever the callback does next.
					CustomToast.showShort("评论成功");
					commentCallBack.submitSuccess();
				} else {
					CustomToast.showShort(response.body().getMsg());
				}
			}

			@Override
			public void onResponseError(Call<com.cyleren.culturalcloud.net.Response> call, Response<com.cyleren.culturalcloud.net.Response> response, String msg) {
				CustomToast.showShort(msg);
			}
		});

	}

	/**
	 * Sends flag "0"; cancelPraiseComment hits the same endpoint with "1", so only this flag tells
	 * praise from withdrawal.
	 */
	public void praiseComment(String commentId) {
		if (!UserHelper.hasLogin()) {
			LoginActivity.startThis(context, LoginActivity.TYPE_DEFAULT);
			return;
		}
		API.create(Video.class).praiseComment(commentId,"0").enqueue(new ResponseCallback<com.cyleren.culturalcloud.net.Response>(context) {
			@Override
			public void onResponseSuccess(Call<com.cyleren.culturalcloud.net.Response> call, Response<com.cyleren.culturalcloud.net.Response> response) {
				if (response.body().getCode() == Code.ERROR_SUCCESS) {
					commentCallBack.praiseSuccess();
				} else {
					CustomToast.showShort(response.body().getMsg());
				}
			}

			@Override
			public void onResponseError(Call<com.cyleren.culturalcloud.net.Response> call, Response<com.cyleren.culturalcloud.net.Response> response, String msg) {
				CustomToast.showShort(msg);
			}
		});
	}
	/**
	 * Same as praiseComment but with flag "1", reporting through cancelPraiseSuccess.
	 */
	public void cancelPraiseComment(String commentId) {
		if (!UserHelper.hasLogin()) {
			LoginActivity.startThis(context, LoginActivity.TYPE_DEFAULT);
			return;
		}
		API.create(Video.class).praiseComment(commentId,"1").enqueue(new ResponseCallback<com.cyleren.culturalcloud.net.Response>(context) {
			@Override
			public void onResponseSuccess(Call<com.cyleren.culturalcloud.net.Response> call, Response<com.cyleren.culturalcloud.net.Response> response) {
				if (response.body().getCode() == Code.ERROR_SUCCESS) {
					commentCallBack.cancelPraiseSuccess();
				} else {
					CustomToast.showShort(response.body().getMsg());
				}
			}

			@Override
			public void onResponseError(Call<com.cyleren.culturalcloud.net.Response> call, Response<com.cyleren.culturalcloud.net.Response> response, String msg) {
				CustomToast.showShort(msg);
			}
		});
	}




	/**
	 * Receiver of outcomes: getCommentSuccess or noData for loading, and submitSuccess,
	 * praiseSuccess and cancelPraiseSuccess for the other three requests; errors never reach it
	 * and are only toasted.
	 */
	public interface CommentCallBack {
		void submitSuccess();
		void getCommentSuccess(List<Comment> list,int totalCount);
		void noData();
		void praiseSuccess();
		void cancelPraiseSuccess();
	}
}
