/*
 * Shows the profile tab: avatar, name, wallet balance, points and a daily check-in button, all
 * drawn from one personal-index request held in personalIndexProvider. That request is fired at
 * construction when logged in, after a successful login event, on resume and whenever the tab is
 * unhidden, while a successful logout event clears the held data. initView registers a single
 * observer that redraws every view from the latest value. It takes a logged-out branch when there
 * is no login or no data. Menu rows go through onClick, and a successful check-in re-requests the
 * index and then opens showDailog with a value from the response.
 */
package com.cyleren.culturalcloud.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityOrderListActivity;
import com.cyleren.culturalcloud.activity.FeedbackActivity;
import com.cyleren.culturalcloud.activity.HelpCenterActivity;
import com.cyleren.culturalcloud.activity.LoginActivity;
import com.cyleren.culturalcloud.activity.MyClubListActivity;
import com.cyleren.culturalcloud.activity.MyCollectListActivity;
import com.cyleren.culturalcloud.activity.MyCommentListActivity;
import com.cyleren.culturalcloud.activity.PersonalDataActivity;
import com.cyleren.culturalcloud.activity.PointsListActivity;
import com.cyleren.culturalcloud.activity.PointsRuleActivity;
import com.cyleren.culturalcloud.activity.SettingActivity;
import com.cyleren.culturalcloud.activity.WalletActivity;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.entity.UserInfo;
import com.cyleren.culturalcloud.event.OnLoginEvent;
import com.cyleren.culturalcloud.event.OnLogoutEvent;
import com.cyleren.culturalcloud.frame.BaseFragment;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.net.model.Check_in;
import com.cyleren.culturalcloud.net.model.PersonalIndex;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import retrofit2.Call;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private ImageView v_userHead;       //头像
	private TextView tv_userCredit;     //积分
	private TextView tv_userBalance;    //余额
	private ScrollView v_scrollView;
	private TextView tv_userName;
	private View bt_feedback;
	private View bt_myCommentList;
	private View bt_myCollectList;
	private TextView tv_sign;
	private View ll_sign;

	/**
	 * Shared by the constructor, both event callbacks, the lifecycle hooks and onClick; its
	 * getValue is the last loaded index, which onClick reads before opening the points list or
	 * personal data.
	 */
	final NetData<PersonalIndex> personalIndexProvider = new NetData<PersonalIndex>() {
		@NonNull
		@Override
		protected Call<Response<PersonalIndex>> onRequestCreate() {
			return API.create(User.class).personalIndex();
		}
	};

	/****************************************************************************
	 * lifecycle
	 ****************************************************************************/

	public MineFragment() {
		// 加载用户信息
		if (UserHelper.hasLogin())
			personalIndexProvider.request();

		// autoRegister ties the subscription to this fragment's lifecycle; only a successful
		// logout clears the held index, so a failed logout leaves the profile data in place.
		EventBusCompat.autoRegister(getLifecycle(), OnLogoutEvent.class,
				new EventBusCompat.EventCallback<OnLogoutEvent>() {
					@Override
					protected void onCall(OnLogoutEvent onLogoutEvent) {
						if (onLogoutEvent.isSuccess())
							personalIndexProvider.clear();
					}
				});

		// A successful login reloads the index at once, so the page fills in without waiting for
		// onResume or a tab switch.
		EventBusCompat.autoRegister(getLifecycle(), OnLoginEvent.class,
				new EventBusCompat.EventCallback<OnLoginEvent>() {
					@Override
					protected void onCall(OnLoginEvent onLoginEvent) {
						if (onLoginEvent.isSuccess())
							personalIndexProvider.request();
					}
				});
	}


	/**
	 * Covers tab switches, which do not pass through onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible, a logged-out user is sent straight to login in the go-home-on-back
		// mode; a logged-in user gets a fresh profile load.
		if(!hidden) {
			if (!UserHelper.hasLogin()){
				LoginActivity.startThis(getContext(), LoginActivity.TYPE_goHomeOnBackPressed);
			}else{
				personalIndexProvider.request();
			}
		}
	}

	@Override
	protected void onCreate(LayoutInflater inflater,
							@Nullable ViewGroup container,
							@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mine);
		initView();
	}

	private void initView() {
		v_scrollView = findViewById(R.id.v_scrollView);
		bt_feedback = findViewById(R.id.bt_feedback);
		v_userHead = findViewById(R.id.v_userHead);
		tv_userName = findViewById(R.id.tv_userName);
		tv_userCredit = findViewById(R.id.tv_userCredit);
		tv_userBalance = findViewById(R.id.tv_userBalance);
		tv_sign = findViewById(R.id.tv_sign);
		ll_sign = findViewById(R.id.ll_sign);
		bt_myCommentList = findViewById(R.id.bt_myCommentList);
		bt_myCollectList = findViewById(R.id.bt_myCollectList);

		//如果没加载到用户信息，直接跳转到登录界面
		if (StringUtils.isEmpty(UserHelper.getLoginId()))
			LoginActivity.startThis(getContext(),LoginActivity.TYPE_goHomeOnBackPressed);

		// The observer below replaces this listener on every redraw, choosing check-in, a toast or
		// login by the current state.
		ll_sign.setOnClickListener(new NoDoubleClickListener(this));
		findViewById(R.id.rl_point).setOnClickListener(new NoDoubleClickListener(this));
		findViewById(R.id.ll_rules).setOnClickListener(new NoDoubleClickListener(this));
		findViewById(R.id.rl_wallet).setOnClickListener(new NoDoubleClickListener(this));
		findViewById(R.id.rl_activityOrderList).setOnClickListener(new NoDoubleClickListener(this));
		findViewById(R.id.rl_myClubList).setOnClickListener(new NoDoubleClickListener(this));
		findViewById(R.id.bt_helpcenter).setOnClickListener(new NoDoubleClickListener(this));
		findViewById(R.id.rl_data).setOnClickListener(new NoDoubleClickListener(this));
		findViewById(R.id.rl_setting).setOnClickListener(new NoDoubleClickListener(this));

		// Feedback opens without a login check, unlike the comment and collect entries below it,
		// which send logged-out users to login first.
		this.bt_feedback.setOnClickListener(new NoDoubleClickListener(v -> FeedbackActivity.startThis(getContext())));
		this.bt_myCommentList.setOnClickListener(new NoDoubleClickListener(v -> {
			if (UserHelper.hasLogin())
				MyCommentListActivity.startThis(getContext());
			else
				LoginActivity.startThis(getContext(),LoginActivity.TYPE_DEFAULT);
		}));

		this.bt_myCollectList.setOnClickListener(new NoDoubleClickListener(v -> {
			if (UserHelper.hasLogin())
				MyCollectListActivity.startThis(getContext());
			else
				LoginActivity.startThis(getContext(),LoginActivity.TYPE_DEFAULT);
		}));

		// Runs on every new value of the index, so each request or clear redraws the whole header.
		personalIndexProvider.observe(this, personalIndex -> {
			// Data is drawn only when both hold; if either fails, the placeholder values in the
			// else branch are shown instead.
			if (UserHelper.hasLogin() && personalIndex != null){
				UserInfo userinfo = personalIndex.getUserInfo();
                // The portrait URL is passed through UrlUtil.wrap, cropped to a circle, and
                // replaced by the bundled default head image if loading fails.
                Glide.with(this).load(UrlUtil.wrap(userinfo.getPortrait()))
                        .error(Glide.with(this).load(R.mipmap.personal_head_portrait_default))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(v_userHead);
				// filterEmpty chooses between the name and the mobile number for the display name.
				tv_userName.setText(StringUtils.filterEmpty(userinfo.getName(), userinfo.getMobile()));
				// A status of 1 gets the highlighted check-in button that calls check_in; any
				// other status gets the grey checked-in button that only shows a toast.
				if (1 == userinfo.getStatus()){
					tv_sign.setText("签到");
					tv_sign.setTextColor(ContextCompat.getColor(getContext(),R.color.color_txt_sign));
					ll_sign.setBackgroundResource(R.mipmap.personal_sign_in_highlighted);
					// The listener is swapped on each redraw, so a tap always matches the status
					// of the latest data.
					ll_sign.setOnClickListener(new NoDoubleClickListener(v -> {
						API.create(User.class)
							.check_in()
							.enqueue(new ResponseCallback<Response<Check_in>>(getContext()) {
								@Override
								public void onResponseSuccess(Call<Response<Check_in>> call, retrofit2.Response<Response<Check_in>> response) {
									// Reloading makes the observer redraw the button from the
									// status the server now reports.
									personalIndexProvider.request();
									// getIsTime from the check-in response is the number shown in
									// the dialog's credit field.
									showDailog(response.body().getData().getIsTime());
								}

								@Override
								public void onResponseError(Call<Response<Check_in>> call, retrofit2.Response<Response<Check_in>> response, String message) {
									CustomToast.showShort(message);
								}
							});
					}));
				}else{
					tv_sign.setText("已签到");
					tv_sign.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTxtGrey));
					ll_sign.setBackgroundResource(R.mipmap.personal_sign_in_disable);
					ll_sign.setOnClickListener(new NoDoubleClickListener(v ->{
						CustomToast.showShort("今日已签到");
					}));
				}
				// formatMoney turns the balance into display text; the logged-out branch shows a
				// fixed "0.00" instead.
				tv_userBalance.setText(StringUtils.formatMoney(userinfo.getBalance()));
				// Points fall back to "0" through filterEmpty, the same text the logged-out branch
				// uses.
				tv_userCredit.setText(StringUtils.filterEmpty(userinfo.getIntegral(),"0"));
			}
			else{
                // In the logged-out branch the check-in button keeps its active look, but a tap
                // opens login in default mode.
                Glide.with(this).load(R.mipmap.personal_head_portrait_default).into(v_userHead);
				tv_userName.setText("未登录");

				tv_sign.setText("签到");
				tv_sign.setTextColor(ContextCompat.getColor(getContext(),R.color.color_txt_sign));
				ll_sign.setBackgroundResource(R.mipmap.personal_sign_in_highlighted);
				ll_sign.setOnClickListener(new NoDoubleClickListener(v -> LoginActivity.startThis(getContext(),LoginActivity.TYPE_DEFAULT)));
				tv_userBalance.setText("0.00");
				tv_userCredit.setText("0");
			}
		});

		// Server-reported errors and network failures are both shown only as short toasts; the
		// views keep their last drawn state.
		personalIndexProvider.observeErrorFromData(this, (code, msg) -> CustomToast.showShort(msg));
		personalIndexProvider.observeErrorFromNet(this, throwable -> CustomToast.showShort(throwable.getLocalizedMessage()));

		// Adds an overscroll bounce to the scroll view.
		OverScrollDecoratorHelper.setUpOverScroll(v_scrollView);
	}

	/**
	 * Reloads only when logged in; the logged-out redirect is left to initView and
	 * onHiddenChanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(UserHelper.hasLogin()) {
			personalIndexProvider.request();
		}
	}

	/**
	 * Handles the rows wired with this in initView. The points and personal-data rows need a login
	 * and a loaded index, and the points list is given the current integral value. The other rows
	 * open directly without a login check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_point : // 积分
				if(UserHelper.hasLogin()) {
					// When logged in but the index has not loaded yet, the tap does nothing.
					if (personalIndexProvider.getValue() != null)
						PointsListActivity.startThis(getActivity(), personalIndexProvider.getValue().getUserInfo().getIntegral());
				}else{
					LoginActivity.startThis(getContext(),LoginActivity.TYPE_DEFAULT);
				}
				break;
			case R.id.ll_rules : // 积分规则
				PointsRuleActivity.startThis(getActivity());
				break;
			case R.id.rl_wallet:  // 钱包
				WalletActivity.startThis(getActivity());
				break;
			case R.id.rl_activityOrderList:  // 活动预约
				ActivityOrderListActivity.startThis(getContext());
				break;
			case R.id.rl_myClubList:  // 我的社团
				MyClubListActivity.startThis(getContext());
				break;
			case R.id.bt_helpcenter: // 帮助中心
				HelpCenterActivity.startThis(getContext());
				break;
			case R.id.rl_data: // 个人资料
				if (UserHelper.hasLogin()) {
					if (personalIndexProvider.getValue() != null)
						PersonalDataActivity.startThis(getContext());
				}else{
					LoginActivity.startThis(getContext(),LoginActivity.TYPE_DEFAULT);
				}
				break;
			case R.id.rl_setting: // 设置
				SettingActivity.startThis(getContext());
				break;
		}
	}

	/**
	 * Builds a dialog sized to the display that shows the given credit, and it closes when the
	 * confirm button is pressed.
	 */
	public void showDailog(int credit){
		final AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity(), R.style.SignDialogStyle);
		View view = LayoutInflater .from(getActivity()).inflate(R.layout.dialog_sign, null);
		((TextView) view.findViewById(R.id.tv_credit)).setText("" + credit);
		Dialog   dialog = builder.create();
		view.findViewById(R.id.bt_ensure).setOnClickListener(v->dialog.cancel());
		Display      defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Height and width are taken from the default display, so the styled dialog window covers
		// the whole screen.
		attributes.height = defaultDisplay.getHeight();
		attributes.width = defaultDisplay.getWidth();
		dialog.getWindow().setAttributes(attributes);
		dialog.show();
		// The content is set after show because AlertDialog installs its own layout when it is
		// first shown, and that layout would replace a view set earlier.
		dialog.getWindow().setContentView(view);
	}
}
