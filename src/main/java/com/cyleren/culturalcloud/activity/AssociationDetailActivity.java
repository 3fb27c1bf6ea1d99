/*
 * Shows one club's details, loaded by the id passed in the intent extra (-1 when absent), and lets
 * the user collect, share, call or join the club. getClubDetailData builds the request from that
 * id, and its observer passes the info to updateUI. updateUI fills the views, stores the phone
 * number for the call row and sets the join button by status. A successful login or join event
 * requests the detail again. The join button sends a logged-out user to login first.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.text.HtmlCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.bumptech.glide.Glide;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.event.OnJoinClubEvent;
import com.cyleren.culturalcloud.event.OnLoginEvent;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.Club;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.model.BaseInfo;
import com.cyleren.culturalcloud.net.model.ClubDetailData;
import com.cyleren.culturalcloud.net.model.CollectAscription;
import com.cyleren.culturalcloud.net.model.ShareType;
import com.cyleren.culturalcloud.ui.HtmlTextView;
import com.cyleren.culturalcloud.ui.IconButtonCollect;
import com.cyleren.culturalcloud.ui.IconButtonShare;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.IntentUtil;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import retrofit2.Call;

//社团详情

public class AssociationDetailActivity extends BaseActivity {

    private IconButtonCollect bt_collect;
    private IconButtonShare bt_share;
    private TitleBar v_title;
    private TagContainerLayout tagView;
    private Button joinBn;
    private HtmlTextView tv_association_show_detail;
    /**
     * Set by updateUI from the loaded data. Until the first response it is empty, so tapping the
     * phone row shows a toast.
     */
    private String tel;

    /**
     * Intent extra key: startThis writes it, and every read here uses -1 as the default.
     */
    private static final String CLUBID = "club_Id";

    public static void startThis(Context context,int club_Id){
        Intent intent = new Intent(context, AssociationDetailActivity.class);
        intent.putExtra(CLUBID, club_Id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_detail);

        initView();
    }

    private void initView(){
        bt_collect = findViewById(R.id.bt_collect);
        bt_share = findViewById(R.id.bt_share);
        v_title = findViewById(R.id.v_title);
        v_title.showBackButton();

        // The collect button gets a request factory that takes the new collect value; the club id
        // is sent as a string along with the club ascription.
        bt_collect.initConfig(this,(value)->API.create(Common.class).collect(getIntent().getIntExtra(CLUBID, -1)+"",CollectAscription.club,value));
        bt_share.initConfig(this,getIntent().getIntExtra(CLUBID, -1)+"",ShareType.club);

        tagView = findViewById(R.id.tagView);
        joinBn = findViewById(R.id.btn_join);
        joinBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joining needs a logged-in user. A logged-out user goes to login, and a later
                // successful OnLoginEvent reloads the detail.
                if(!UserHelper.hasLogin()){
                    LoginActivity.startThis(getThisActivity(),LoginActivity.TYPE_DEFAULT);
                }else{
                    JoinClubActivity.startThis(AssociationDetailActivity.this,getIntent().getIntExtra(CLUBID, -1)+"");
                }
            }
        });

        // Starts the load; the observer added next routes the info of each response to updateUI.
        getClubDetailData.request();
        getClubDetailData.observe(this,(data) -> updateUI(data.getInfo()));

        // NoDoubleClickListener wraps the handler against rapid repeat taps. An empty number stops
        // with a toast before any call intent is made.
        findViewById(R.id.rl_association_phone).setOnClickListener(new NoDoubleClickListener(view -> {
            if(StringUtils.isEmpty(tel)){
                CustomToast.showShort("无效的电话号码!");
                return;
            }
            IntentUtil.callPhone(getThisActivity(),tel);
        }));


        // Bound to this activity's lifecycle; only a successful login triggers a new detail
        // request.
        EventBusCompat.autoRegister(getLifecycle(), OnLoginEvent.class, new EventBusCompat.EventCallback<OnLoginEvent>() {
            @Override
            protected void onCall(OnLoginEvent event) {
                if(event.isSuccess()){
                    getClubDetailData.request();
                }
            }
        });

        // After a successful join the detail is fetched again, so the member count and join status
        // come from a fresh response.
        EventBusCompat.autoRegister(getLifecycle(), OnJoinClubEvent.class, new EventBusCompat.EventCallback<OnJoinClubEvent>() {
            @Override
            protected void onCall(OnJoinClubEvent event) {
                if(event.isSuccess()){
                    getClubDetailData.request();
                }
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private void updateUI(ClubDetailData data){
        // Kept for the phone row's click handler. The member count below falls back to 0 for an
        // empty applied or total count; for example, an empty applied count and a total of 30
        // render as 0/30, with the first number in red.
        tel = data.getTel();
        Glide.with(this)
                .load(UrlUtil.wrap(data.getPic()))
                .into(((ImageView) findViewById(R.id.iv_club)));
        ((TextView) findViewById(R.id.tv_clubname)).setText(data.getName());
        ((TextView) findViewById(R.id.tv_association_phone)).setText(String.format("联系电话：%s",data.getTel()));
        ((TextView) findViewById(R.id.tv_association_num)).setText(HtmlCompat.fromHtml(String.format("社团人数：<font color='#ff0000'>%s</font>/%s", StringUtils.filterEmpty(data.getHave_applied(),"0"), StringUtils.filterEmpty(data.getNumber(),"0")), HtmlCompat.FROM_HTML_MODE_COMPACT));
        ((TextView) findViewById(R.id.tv_association_work)).setText(String.format("主办单位：%s",data.getSponsor()));
        (tv_association_show_detail = findViewById(R.id.tv_association_show_detail)).setHtml(data.getDepict());

        tagView.setTags(data.getLabel());

        // Only the string "1" marks the club as collected; any other value clears the selection.
        bt_collect.setSelected(data.getCollect().equals("1"));
        //status (0待报名 1已满员 2已参加)
        switch (data.getStatus()){
            // Status 0 allows joining, while 1 and 2 disable the button with their own labels. Any
            // other status leaves the text and enabled state from the previous update or the
            // layout.
            case 0:
                joinBn.setText(R.string.association_join);
                joinBn.setEnabled(true);
                break;
            case 1:
                joinBn.setText(R.string.association_full);
                joinBn.setEnabled(false);
                break;
            case 2:
                joinBn.setText(R.string.association_haveapplied);
                joinBn.setEnabled(false);
                break;
        }
    }

    /**
     * Reads the extra again on every request, so the login and join events can reuse this same
     * NetData to refresh.
     */
    private NetData<BaseInfo<ClubDetailData>> getClubDetailData = new NetData<BaseInfo<ClubDetailData>>() {
        @NonNull
        @Override
        protected Call<Response<BaseInfo<ClubDetailData>>> onRequestCreate() {
            return API.create(Club.class).getClubDetail(
                    getIntent().getIntExtra(CLUBID, -1)
            );
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the observer that initView registered for this activity.
        getClubDetailData.removeObservers(this);
    }
}
