/*
 * Shows and edits the user's profile: avatar, name, sex and phone. Both start methods send a user
 * who is not logged in to login instead; otherwise they differ only in the mode extra. That extra
 * picks a first-completion layout with next and submit buttons, or an edit layout with a modify
 * button. userInfoProvider fetches the profile in onCreate and again in every onResume, and each
 * answer runs setData, which rebuilds the sex picker and the avatar and phone handlers around that
 * UserInfo. submit encodes any new cropped avatar off the UI thread, then builds submitProvider,
 * which sends the image, the shown name and newSex.
 */
package com.cyleren.culturalcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.dialog.SexPickerDialog;
import com.cyleren.culturalcloud.entity.UserInfo;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.net.model.PersonalIndex;
import com.cyleren.culturalcloud.net.model.SEX;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.ImagePicker;
import com.cyleren.culturalcloud.utils.ImageUtils;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;

/**
 * 个人信息修改
 */
public class PersonalDataActivity extends BaseActivity
{
	
	private static final String INTENT_UPDATE_TYPE = "updateType";
	
	public static final int TYPE_modifyFirst = 0;
	public static final int TYPE_modify      = 1;
	
	public static void startThis( Context context )
	{
		// Without login the user goes to LoginActivity and this screen is not opened.
		if (!UserHelper.hasLogin())
		{
			LoginActivity.startThis(context, LoginActivity.TYPE_DEFAULT);
			return;
		}
		
		Intent intent = new Intent(context, PersonalDataActivity.class);
		
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_modify);
		
		context.startActivity(intent);
	}
	
	public static void startThisOnNoWhole( Context context )
	{
		if (!UserHelper.hasLogin())
		{
			LoginActivity.startThis(context, LoginActivity.TYPE_DEFAULT);
			return;
		}
		
		Intent intent = new Intent(context, PersonalDataActivity.class);
		
		intent.putExtra(INTENT_UPDATE_TYPE, TYPE_modifyFirst);
		
		context.startActivity(intent);
	}
	
	private TitleBar v_title;
	private View     rl_phone;
	TextView tv_userName;
	private TextView tv_phone;
	private View     bt_modify;
	
	private File               newUserHead;
	/**
	 * The picker is created with this activity and only sees results because onActivityResult
	 * forwards them to it.
	 */
	private ImagePicker        imagePicker     = new ImagePicker(this);
	private NetData< PersonalIndex > userInfoProvider = new NetData<PersonalIndex>()
	{
		@Override @NonNull protected Call< Response< PersonalIndex > > onRequestCreate()
		{
			return API.create(User.class).personalIndex();
		}
	};
	private ImageView iv_head;
	private TextView  tv_sex;
	
	@Override protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		
		// onResume requests again, so the profile is also reloaded each time the user comes back,
		// for example from ModifyUserPhoneActivity.
		userInfoProvider.request();
		
		setContentView(R.layout.activity_personal_data);
		
		initView();
		initData();
	}
	
	private void initView()
	{
		v_title = findViewById(R.id.v_title);
		rl_phone = findViewById(R.id.rl_phone);
		tv_userName = findViewById(R.id.tv_userName);
		tv_phone = findViewById(R.id.tv_phone);
		bt_modify = findViewById(R.id.bt_modify);
		tv_sex = findViewById(R.id.tv_sex);
		iv_head = findViewById(R.id.iv_userhead);
	}
	
	private ProgressDialog   uploadImageTip;
	private SexPickerDialog  sexPicker;
	private NetData< HashMap< String, String > > submitProvider;
	
	private void initData()
	{
		v_title.showBackButton();
		
		uploadImageTip = new ProgressDialog(this);
		
		// A missing extra defaults to TYPE_modify.
		if (getIntent().getIntExtra(INTENT_UPDATE_TYPE, TYPE_modify) == TYPE_modifyFirst)
		{
			v_title.setTitle(R.string.update_data);
			findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
			bt_modify.setVisibility(View.GONE);
		}
		else
		{
			v_title.setTitle(R.string.personalceter_data);
			findViewById(R.id.ll_function).setVisibility(View.GONE);
			bt_modify.setVisibility(View.VISIBLE);
		}
		
		// In first-completion mode, next just closes the screen without saving.
		findViewById(R.id.bn_next).setOnClickListener(new NoDoubleClickListener(v -> finish()));
		findViewById(R.id.bn_submit).setOnClickListener(new NoDoubleClickListener(v -> submit()));
		// The picker is built in setData, so a tap before the first answer does nothing.
		findViewById(R.id.rl_sex).setOnClickListener(new NoDoubleClickListener(v -> { if (sexPicker != null) sexPicker.show(); }));
		
		userInfoProvider.observe(this, personalIndex ->
		{
			// A null answer, or one without user info, still runs setData with an empty UserInfo,
			// so the handlers are installed anyway.
			setData(personalIndex != null && personalIndex.getUserInfo() != null ? personalIndex.getUserInfo() : new UserInfo());
		});
		
		// Errors reported in the response data and errors from the network are both shown as a
		// short toast.
		userInfoProvider.observeErrorFromData(this, ( code, message ) -> CustomToast.showShort(message));
		
		userInfoProvider.observeErrorFromNet(this, throwable -> CustomToast.showShort(throwable.getLocalizedMessage()));
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		userInfoProvider.request();
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
		userInfoProvider.removeObservers(this);
	}
	
	private void setData( UserInfo userInfo )
	{
		// The picker position is zero-based and is stored as position + 1; for example, position 0
		// is saved as "1". The choice lives only in userInfo and newSex until submit.
		sexPicker = new SexPickerDialog(this, ( position, label ) ->
		{
			userInfo.setSex(String.valueOf(position + 1));
			setSex(userInfo.getSex());
		});
		
		findViewById(R.id.rl_head).setOnClickListener(new NoDoubleClickListener(v ->
		{
			// Pick a file, crop it in CropImageActivity, then show the cropped result as a circle
			// and keep it in newUserHead for submit.
			imagePicker.pick(file -> CropImageActivity.startThis(this, file.getAbsolutePath(), userHead ->
			{
				Glide.with(v)
				     .load(userHead)
				     .apply(RequestOptions.bitmapTransform(new CircleCrop()))
				     .into(iv_head);
				
				newUserHead = userHead;
			}));
		}));
		
		setPhone(userInfo.getMobile());
		setSex(userInfo.getSex());
		tv_userName.setText(userInfo.getName());
		
		// A pending cropped avatar wins over the server portrait, so a reload in onResume does not
		// replace the preview before it is saved.
		Glide.with(this)
		     .load(newUserHead == null ?
				           UrlUtil.wrap(userInfo.getPortrait()) :
				           newUserHead)
		     .apply(RequestOptions.bitmapTransform(new CircleCrop())
		                          .error(R.mipmap.personal_head_portrait_default)
		                          .placeholder(R.mipmap.personal_head_portrait_default))
		     .into(iv_head);
		
		// Set here rather than in initData, so the modify button does nothing until the first
		// profile answer arrives.
		bt_modify.setOnClickListener(v -> submit());
		
		rl_phone.setOnClickListener(new NoDoubleClickListener(view ->
		{
			ModifyUserPhoneActivity.startThis(this, userInfo.getMobile());
		}));
	}
	
	private void setPhone( String phone )
	{
		if (StringUtils.isEmpty(phone))
		{
			tv_phone.setText(null);
		}
		else
		{
			tv_phone.setText(phone);
		}
	}
	
	String newSex;
	
	private void setSex( String sex )
	{
		// newSex holds exactly what submit sends, including null when the profile has no sex set.
		newSex = sex;
		if (sex == null)
		{
			tv_sex.setText(null);
		}
		else
		{
			// Any non-null value other than SEX.man is shown as female.
			tv_sex.setText(SEX.man.equals(sex) ? "男" : "女");
		}
	}
	
	@Override protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		imagePicker.onActivityResult(requestCode, resultCode, data);
	}
	
	private void submit()
	{
		
		// Earlier observers are dropped so a late answer to a previous submit cannot toast or
		// finish this screen.
		if (submitProvider != null)
		{
			submitProvider.removeObservers(this);
			submitProvider = null;
		}
		
		// The progress dialog appears only when an avatar upload is pending; the observeAny
		// callback cancels it.
		if (newUserHead != null)
		{
			uploadImageTip.setMessage("正在保存用户信息...");
			uploadImageTip.show();
		}
		
		new Thread(() ->
		{
			// Image encoding runs on a worker thread; base64 stays null when no new avatar was
			// chosen.
			final String base64 = newUserHead == null ? null : ImageUtils.bitmap2base64(newUserHead);
			
			runOnUiThread(() ->
			{
				submitProvider = new NetData<HashMap<String, String>>()
				{
					@Override @NonNull
					protected Call< Response< HashMap< String, String > > > onRequestCreate()
					{
						// The name is read when the request is built, and an empty name is sent as
						// null.
						String userName = StringUtils.filterEmpty(tv_userName.getText().toString(), null);
						
						return API.create(User.class).modifyUserInfo(base64, userName, null, newSex);
					}
				};
				
				// Cancels the dialog and detaches and clears submitProvider, so the next submit
				// starts from null.
				submitProvider.observeAny(getThisActivity(), map ->
				{
					uploadImageTip.cancel();
					
					if (submitProvider != null)
					{
						submitProvider.removeObservers(getThisActivity());
						submitProvider = null;
					}
				});
				
				submitProvider.observe(getThisActivity(), map ->
				{
					// The mode extra chooses between the "completed" and "modified" toast before
					// the screen closes.
					if (getIntent().getIntExtra(INTENT_UPDATE_TYPE, TYPE_modify) == TYPE_modifyFirst)
					{
						CustomToast.showShort("完善完成!");
					}
					else
					{
						CustomToast.showShort("修改完成!");
					}
					finish();
				});
				
				submitProvider.observeErrorFromData(getThisActivity(),
						( statusCode, message ) -> CustomToast.showShort(message));
				
				submitProvider.observeErrorFromNet(getThisActivity(),
						throwable -> CustomToast.showShort(throwable.getLocalizedMessage()));
				
				// The request starts only after every observer is attached.
				submitProvider.request();
			});
		}).start();
	}
}
