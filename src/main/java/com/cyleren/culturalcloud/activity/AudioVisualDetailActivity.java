/*
 * Shows one audiovisual item, picked by the id extra that startThis stores. onCreate calls
 * initView to wire the views and then initData, which requests the detail for that id. On a
 * success code, initData stores the result in audiovisualDetail and calls updateUI. updateUI
 * either plays the media in the embedded VideoPlayer or shows a cover image whose play button
 * opens the URL in WebViewActivity. It also folds a long HTML description to 60dp and fills the
 * recommended list. onClick later reads the same audiovisualDetail field, and onStop releases the
 * player held by VideoPlayerManager.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.RecommendAudioAdapter;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Code;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.AudioVisual;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.model.AudiovisualDetail;
import com.cyleren.culturalcloud.net.model.CollectAscription;
import com.cyleren.culturalcloud.net.model.ShareType;
import com.cyleren.culturalcloud.ui.HtmlTextView;
import com.cyleren.culturalcloud.ui.IconButtonCollect;
import com.cyleren.culturalcloud.ui.IconButtonShare;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.DensityUtil;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.TimeUtil;
import com.cyleren.culturalcloud.utils.UrlUtil;
import com.cyleren.culturalcloud.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import retrofit2.Call;

public class AudioVisualDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the item id; the collect callback, the share button and the detail
     * request each read the id back from the intent under this key.
     */
    private static final String ID = "id";
    private VideoPlayerController controller;
    private VideoPlayer videoPlayer;
    private IconButtonShare bt_share;
    private IconButtonCollect bt_collect;
    private TitleBar titleBar;
    private ImageView picIv;
    private ImageView playIv;
    private TextView titleTv;
    private TextView playNumTv;
    private TextView timeTv;
    private HtmlTextView contentTv;
    private LinearLayout contentLL;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView hotRV;
    private LinearLayout.LayoutParams lp;
    private LinearLayout.LayoutParams lp1;
    private ImageView upDownIV;
    /**
     * True while the description is folded to lp, so the next tap on the toggle expands it to lp1;
     * onClick flips it after every tap.
     */
    private boolean isDown = true;
    /**
     * Backing list passed to recommendAudioAdapter; updateUI clears and refills this same object
     * and then notifies the adapter.
     */
    private List<AudiovisualDetail.HotInfoBean> hotInfoBeanList;
    private RecommendAudioAdapter recommendAudioAdapter;
    private StatusLayout statusLayout;
    /**
     * Set to an empty instance in initView and replaced by the server data only on a success code;
     * both updateUI and onClick read it.
     */
    private AudiovisualDetail audiovisualDetail;

    /**
     * The id is the only input this screen takes; everything else is fetched from the server.
     */
    public static void startThis(Context context, String id){
        Intent intent = new Intent(context, AudioVisualDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiovisual_detail);
        initView();
        initData();
    }

    private void initView(){
        bt_share = findViewById(R.id.bt_share);
        bt_collect = findViewById(R.id.bt_collect);
        titleBar = findViewById(R.id.v_title);
        titleBar.showBackButton();
        // The collect request is built at click time from the intent id with the multimedia
        // collect ascription, passing on the state the button supplies.
        bt_collect.initConfig(this, collect -> API.create(Common.class).collect(
                getIntent().getStringExtra(ID), CollectAscription.multimedia, collect));
        bt_share.initConfig(this, getIntent().getStringExtra(ID), ShareType.multimedia);
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setPlayerType(222);
        // The controller is created once here; updateUI later sets its title and poster on it, and
        // onDestroy unregisters its network receiver.
        controller = new VideoPlayerController(this);
        videoPlayer.setController(controller);
        controller.setTopVisibility(false);
        controller.setImage(R.mipmap.image_default);
        picIv = findViewById(R.id.iv_img);
        playIv = findViewById(R.id.iv_paly);
        playIv.setOnClickListener(this);
        titleTv = findViewById(R.id.tv_title);
        playNumTv = findViewById(R.id.tv_playNum);
        timeTv = findViewById(R.id.tv_time);
        contentTv = findViewById(R.id.tv_content);

        contentLL = findViewById(R.id.ll_content);
        // lp is the folded 60dp height and lp1 the full wrap_content height; the layout listener
        // and onClick switch contentLL between these two objects.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(60));
        lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starting at wrap_content lets the first layout measure the whole description before the
        // listener decides whether to fold it.
        contentLL.setLayoutParams(lp1);
        findViewById(R.id.rl_up_down).setOnClickListener(this);
        upDownIV = findViewById(R.id.iv_up_down);
        hotRV = findViewById(R.id.rv_comment);

        // Vertical scrolling is turned off, and nested scrolling is turned off below, so the
        // recommended list does not scroll on its own.
        linearLayoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hotRV.setNestedScrollingEnabled(false);
        hotRV.setLayoutManager(linearLayoutManager);
        hotInfoBeanList = new ArrayList<>();
        recommendAudioAdapter = new RecommendAudioAdapter(this, hotInfoBeanList);
        hotRV.setAdapter(recommendAudioAdapter);
        statusLayout = findViewById(R.id.v_statusLayout);
        audiovisualDetail = new AudiovisualDetail();
    }

    private void initData(){
        API.create(AudioVisual.class).getAudiovisualDetail(getIntent().getStringExtra(ID)).
                enqueue(new ResponseCallback<Response<AudiovisualDetail>>(this) {
                    @Override
                    public void onResponseSuccess(Call<Response<AudiovisualDetail>> call, retrofit2.Response<Response<AudiovisualDetail>> response) {
                        // Only ERROR_SUCCESS updates the page; any other code shows the server
                        // message as a toast and leaves the views as initView set them.
                        if(response.body().getCode() == Code.ERROR_SUCCESS){
                            audiovisualDetail = response.body().getData();
                            updateUI();
                        }else{
                            CustomToast.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onResponseError(Call<Response<AudiovisualDetail>> call, retrofit2.Response<Response<AudiovisualDetail>> response, String msg) {
                        // Request or HTTP failures show the msg that the callback passes in; the
                        // page keeps its initial state.
                        CustomToast.showShort(msg);
                    }
                });
    }

    /**
     * Does nothing when the response data was null; otherwise every section is filled from
     * audiovisualDetail.
     */
    private void updateUI(){
        if(audiovisualDetail != null){
            // With Is_external equal to "0" the wrapped URL plays in the embedded VideoPlayer and
            // the cover goes to the controller. Any other value hides the player and shows picIv
            // with a play button, whose tap is handled in onClick.
            if(audiovisualDetail.getIs_external().equals("0")){
                videoPlayer.setVisibility(View.VISIBLE);
                picIv.setVisibility(View.GONE);
                playIv.setVisibility(View.GONE);
                videoPlayer.setUp(UrlUtil.wrap(audiovisualDetail.getUrl()), null);
                controller.setTitle(audiovisualDetail.getName());
                // With an empty pic no image request is made, so the controller keeps the
                // image_default poster set in initView.
                if(!StringUtils.isEmpty(audiovisualDetail.getPic())){
                    Glide.with(this)
                            .load(UrlUtil.wrap(audiovisualDetail.getPic()))
                            .apply(RequestOptions.placeholderOf(R.mipmap.image_default)
                                    .error(R.mipmap.image_default))
                            .into(controller.imageView());
                }
            }else{
                videoPlayer.setVisibility(View.GONE);
                picIv.setVisibility(View.VISIBLE);
                playIv.setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(audiovisualDetail.getPic())){
                    Glide.with(this)
                            .load(UrlUtil.wrap(audiovisualDetail.getPic()))
                            .apply(RequestOptions.placeholderOf(R.mipmap.image_default)
                                    .error(R.mipmap.image_default))
                            .into(picIv);
                }
            }
            titleTv.setText(audiovisualDetail.getName());
            playNumTv.setText(audiovisualDetail.getBrowse());
            if(!StringUtils.isEmpty(audiovisualDetail.getDepict())){
                contentTv.setHtml(audiovisualDetail.getDepict());
                // Height is only known after layout, so the check waits for the first global
                // layout. initView left contentLL at wrap_content, so contentTv is measured at
                // full height first. Taller than 60dp, the block collapses to the 60dp lp.
                contentTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        //内容高度超过阈值时折叠并显示展开按钮
                        if (contentTv.getHeight() > DensityUtil.dip2px(60)) {
                            findViewById(R.id.rl_up_down).setVisibility(View.VISIBLE);
                            contentLL.setLayoutParams(lp);
                        } else {
                            findViewById(R.id.rl_up_down).setVisibility(View.GONE);
                            contentLL.setLayoutParams(lp1);
                        }
                        // Removing the listener makes the check run only once; left attached, it
                        // would run again on every later layout pass, including the one caused by
                        // setting lp.
                        contentTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }else{
                // With no description, the text block, its toggle and the divider line are all
                // hidden.
                contentLL.setVisibility(View.GONE);
                findViewById(R.id.rl_up_down).setVisibility(View.GONE);
                findViewById(R.id.view_line).setVisibility(View.GONE);
            }
            // A collect value of 1 starts the button selected; any other value leaves it
            // unselected.
            bt_collect.setSelected(audiovisualDetail.getCollect() == 1);
            timeTv.setText(TimeUtil.shortFormat());
            // A non-empty hot list replaces the rows in place. A null or empty list only switches
            // statusLayout to the no-data state and does not clear earlier rows.
            if(audiovisualDetail.getHotInfo() != null && audiovisualDetail.getHotInfo().size() > 0){
                hotInfoBeanList.clear();
                hotInfoBeanList.addAll(audiovisualDetail.getHotInfo());
                recommendAudioAdapter.notifyDataSetChanged();
            }else{
                statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only on finish, so the manager's current player is released
        // whenever another screen covers this one.
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only here, matching the single controller created in
        // initView.
        controller.unRegisterNetChangedReceiver();
    }

    @Override
    public void onBackPressed() {
        // The player manager handles the back press first; when it returns true, the activity
        // stays open.
        if (VideoPlayerManager.instance().onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_paly:
                // Opens the item URL in WebViewActivity with the title "视频"; it reads
                // audiovisualDetail, which is the empty initial instance until the request
                // succeeds.
                WebViewActivity.startThis(getContext(), audiovisualDetail.getUrl(), "视频", false);
                break;
            case R.id.rl_up_down:
                // Worked example: the first tap, with isDown true, expands to lp1 and shows the
                // pack-up arrow; the second tap folds back to lp and shows the open arrow.
                if(isDown){
                    contentLL.setLayoutParams(lp1);
                    upDownIV.setImageResource(R.mipmap.activity_details_arrow_pack_up);
                }else{
                    contentLL.setLayoutParams(lp);
                    upDownIV.setImageResource(R.mipmap.activity_details_arrow_open);
                }
                isDown = !isDown;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
