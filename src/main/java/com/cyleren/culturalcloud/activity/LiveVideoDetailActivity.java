/*
 * Shows one live-stream item chosen by the id extra, and lets the user watch it, collect it, share
 * it and comment on it. On create, the views and the comment presenter are built first. Then the
 * detail request and the comment request are sent. The detail response replaces liveVideoDetail
 * and drives updateUI. updateUI picks one of three display modes and sets up the description
 * toggle, the collect icon and the enter-room button. Comment results come back through the
 * CommentCallBack methods, which refill or patch the shared commentList. The position field links
 * a praise tap to the row that the later praise callback updates.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.presenter.CommentPresenter;
import com.cyleren.culturalcloud.adapter.CommentAdapter;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.dialog.ActivityDetailShareDialog;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Code;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.api.Video;
import com.cyleren.culturalcloud.net.model.CollectAscription;
import com.cyleren.culturalcloud.net.model.Comment;
import com.cyleren.culturalcloud.net.model.LiveVideoDetail;
import com.cyleren.culturalcloud.net.model.ShareEntity;
import com.cyleren.culturalcloud.net.model.ShareType;
import com.cyleren.culturalcloud.ui.HtmlTextView;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.DensityUtil;
import com.cyleren.culturalcloud.utils.KeyboardUtil;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;
import com.cyleren.culturalcloud.web.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import retrofit2.Call;

/**
 * Acts as the single click listener for every tappable view, telling them apart by view id in
 * onClick, and receives CommentPresenter results through the CommentCallBack methods.
 */
public class LiveVideoDetailActivity extends BaseActivity implements View.OnClickListener, CommentPresenter.CommentCallBack {

    /**
     * Intent extra key; startThis writes it and every request in this screen reads it back from
     * getIntent().
     */
    private static final String ID = "id";
    /**
     * 标题
     */
    private TitleBar titleBar;
    /**
     * True while the description is shown collapsed, so the next toggle tap expands it. It starts
     * true because the layout listener in updateUI collapses tall text on its first pass.
     */
    private boolean isDown = true;
    /**
     * Built once in initView and swapped onto contentLL. The collapsed form has a fixed height of
     * 60dp; the expanded form wraps its content.
     */
    private LinearLayout.LayoutParams collapsedLayoutParams;
    private LinearLayout.LayoutParams expandedLayoutParams;
    private LinearLayout contentLL;
    private EditText commentET;
    private RecyclerView commentRV;
    private HtmlTextView contentTv;
    private ImageView upDownIV;
    private VideoPlayer videoPlayer;
    private VideoPlayerController controller;
    private ImageView titleIV;
    private ImageView playIv;
    private RelativeLayout imgRl;
    private TextView typeTv;
    private TextView titleTv;
    /**
     * Starts as an empty object created in initView and is replaced only when the detail request
     * returns non-null data. updateUI, collect and the click handlers all read it.
     */
    private LiveVideoDetail liveVideoDetail;
    private TextView playNumTv;
    private TextView timeTv;
    private CommentAdapter commentAdapter;
    private List<Comment> commentList;
    private CommentPresenter commentPresenter;
    /**
     * Index of the comment whose praise icon was tapped last. praiseSuccess and
     * cancelPraiseSuccess update that row, so it must still point at the same comment when the
     * response arrives.
     */
    private int position;
    private TextView commentNumTv;
    private KeyboardUtil keyboardUtil;
    private StatusLayout statusLayout;
    private ImageView collectionIV;
    private Button getIntoBtn;
    /**
     * Created on the first successful share response and kept for later taps.
     */
    private ActivityDetailShareDialog activityDetailShareDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_detail);

        // Must run before initData and getComment, because their callbacks write to the views and
        // the presenter that initView creates.
        initView();

        initData();

        // The comment request runs independently of the detail request, so either response may
        // arrive first.
        commentPresenter.getComment(getIntent().getStringExtra(ID));
    }

    /**
     * The id extra is read again for the detail, comments, new comment, share and collect
     * requests, so it must be present for every one of them.
     */
    public static void startThis(Context context, String id) {
        Intent intent = new Intent(context, LiveVideoDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    private void initView() {
        titleBar = findViewById(R.id.v_title);
        titleBar.showBackButton();

        videoPlayer = findViewById(R.id.video_player);

        videoPlayer.setPlayerType(222);
        // This controller is attached once here. updateUI later sets its title and cover image,
        // and onDestroy unregisters its network receiver.
        controller = new VideoPlayerController(this);
        videoPlayer.setController(controller);
        controller.setTopVisibility(false);
        controller.setImage(R.mipmap.image_default);

        titleIV = findViewById(R.id.iv_title_imageView);
        imgRl = findViewById(R.id.rl_img);
        playIv = findViewById(R.id.iv_play);
        playIv.setOnClickListener(this);
        typeTv = findViewById(R.id.tv_type);
        titleTv = findViewById(R.id.tv_title);
        playNumTv = findViewById(R.id.tv_playNum);
        timeTv = findViewById(R.id.tv_time);
        contentTv = findViewById(R.id.tv_content);
        contentLL = findViewById(R.id.ll_content);
        collapsedLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(60f)
        );
        expandedLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The block starts expanded so that the first layout pass measures the full description
        // height before the listener decides whether to collapse it.
        contentLL.setLayoutParams(expandedLayoutParams);
        findViewById(R.id.rl_up_down).setOnClickListener(this);
        upDownIV = findViewById(R.id.iv_up_down);

        commentRV = findViewById(R.id.rv_comment);
        // Vertical scrolling is turned off, so the comment list does not scroll inside itself.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRV.setLayoutManager(manager);
        commentList = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, commentList);
        commentRV.setAdapter(commentAdapter);
        commentAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is cast to an int row index; the cast fails if the tag is
                // not an Integer.
                position = (int) v.getTag();
                // An is_praise of "1" means the user has already praised, so the tap cancels. Any
                // other value, for example "2", sends a praise.
                if (commentList.get(position).getIs_praise().equals("1")) {
                    commentPresenter.cancelPraiseComment(commentList.get(position).getId());
                } else {
                    commentPresenter.praiseComment(commentList.get(position).getId());
                }
            }
        });

        statusLayout = findViewById(R.id.v_statusLayout);
        commentET = findViewById(R.id.et_comment);
        commentNumTv = findViewById(R.id.tv_comment_num);
        collectionIV = findViewById(R.id.iv_collection);
        collectionIV.setOnClickListener(this);
        findViewById(R.id.iv_comments).setOnClickListener(this);
        findViewById(R.id.iv_share_action).setOnClickListener(this);
        getIntoBtn = findViewById(R.id.btn_get_into);
        getIntoBtn.setOnClickListener(this);

        // A placeholder until initData succeeds, so the click handlers always have an object to
        // read.
        liveVideoDetail = new LiveVideoDetail();
        commentPresenter = new CommentPresenter(this, this);
        keyboardUtil = new KeyboardUtil(this, commentET);
        // 点击发送键发表评论
        commentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false still lets the default IME
                // action run after the comment is submitted.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The trimmed text is sent with the screen's id. The keyboard hides whatever
                    // the outcome, but the input is cleared only in submitSuccess.
                    commentPresenter.submitComment(getIntent().getStringExtra(ID), commentET.getText().toString().trim());
                    keyboardUtil.hideKeyboard();
                }
                return false;
            }
        });
    }

    private void initData() {
        // Asynchronous. On a success code with non-null data, the detail is replaced and the UI
        // redrawn. A success code with null data leaves the screen unchanged, and any other code
        // or a transport error shows a toast.
        API.create(Video.class).getLiveVideoDetail(getIntent().getStringExtra(ID)).enqueue(new ResponseCallback<Response<LiveVideoDetail>>(this) {
            @Override
            public void onResponseSuccess(Call<Response<LiveVideoDetail>> call, retrofit2.Response<Response<LiveVideoDetail>> response) {
                if (response.body().getCode() == Code.ERROR_SUCCESS) {
                    if (response.body().getData() != null) {
                        liveVideoDetail = response.body().getData();
                        updateUI();
                    }

                } else {
                    CustomToast.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onResponseError(Call<Response<LiveVideoDetail>> call, retrofit2.Response<Response<LiveVideoDetail>> response, String msg) {
                CustomToast.showShort(msg);
            }
        });
    }

    /**
     * Picks the media area from url and is_external. An empty url shows the cover image with no
     * play icon. A non-empty url with is_external "0" plays inline. Any other is_external value
     * shows the cover with a play icon that opens external_links.
     */
    private void updateUI() {
        if (liveVideoDetail != null) {
            // 直播间为空时，展示图片
            if (StringUtils.isEmpty(liveVideoDetail.getUrl())) {
                videoPlayer.setVisibility(View.GONE);
                imgRl.setVisibility(View.VISIBLE);
                titleIV.setVisibility(View.VISIBLE);
                playIv.setVisibility(View.GONE);
                Glide.with(this)
                        .load(UrlUtil.wrap(liveVideoDetail.getPic()))
                        .apply(
                                new RequestOptions()
                                        .placeholder(R.mipmap.image_default)
                                        .error(R.mipmap.image_default)
                        )
                        .into(titleIV);
            } else {
                // 直播间播放连接属于视频直接播放,否则点击封面链接至其他页面
                if (liveVideoDetail.getIs_external().equals("0")) {
                    // 视频
                    videoPlayer.setVisibility(View.VISIBLE);
                    imgRl.setVisibility(View.GONE);

                    // The wrapped stream url is handed to the player. Playback starts from the
                    // player's own controls, not from here.
                    videoPlayer.setUp(UrlUtil.wrap(liveVideoDetail.getUrl()), null);
                    controller.setTitle(liveVideoDetail.getName());
                    // The cover image for the inline player is loaded only when a picture is
                    // given; otherwise the default image set in initView stays.
                    if (!StringUtils.isEmpty(liveVideoDetail.getPic())) {
                        Glide.with(this)
                                .load(UrlUtil.wrap(liveVideoDetail.getPic()))
                                .apply(
                                        new RequestOptions()
                                                .placeholder(R.mipmap.image_default)
                                                .error(R.mipmap.image_default)
                                )
                                .into(controller.imageView());
                    }
                } else {
                    videoPlayer.setVisibility(View.GONE);
                    imgRl.setVisibility(View.VISIBLE);
                    titleIV.setVisibility(View.VISIBLE);
                    playIv.setVisibility(View.VISIBLE);

                    if (!StringUtils.isEmpty(liveVideoDetail.getPic())) {
                        Glide.with(this)
                                .load(UrlUtil.wrap(liveVideoDetail.getPic()))
                                .apply(
                                        new RequestOptions()
                                                .placeholder(R.mipmap.image_default)
                                                .error(R.mipmap.image_default)
                                )
                                .into(titleIV);
                    }
                }
            }
            // Types 1, 2 and 3 map to preview, playing and replay labels. Any other value leaves
            // typeTv with whatever text it already had.
            switch (liveVideoDetail.getTypes()) {
                case 1:
                    typeTv.setText("预告");
                    break;
                case 2:
                    typeTv.setText("播放");
                    break;
                case 3:
                    typeTv.setText("回放");
                    break;
            }
            titleTv.setText(liveVideoDetail.getName());
            playNumTv.setText(liveVideoDetail.getBrowse());
            timeTv.setText("播放时间：" + liveVideoDetail.getStart_time());
            if (!StringUtils.isEmpty(liveVideoDetail.getDepict())) {
                contentTv.setHtml(liveVideoDetail.getDepict());
                contentTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs once, after the description has been laid out while contentLL is
                        // still WRAP_CONTENT, so getHeight() is the full text height in pixels.
                        // Only text taller than the 60dp collapsed block gets the toggle.
                        // The listener removes itself below; if it stayed, every later layout pass
                        // would re-collapse the block and undo the user's toggle.
                        if (contentTv.getHeight() > DensityUtil.dip2px(60f)) {
                            findViewById(R.id.rl_up_down).setVisibility(View.VISIBLE);
                            contentLL.setLayoutParams(collapsedLayoutParams);
                        } else {
                            findViewById(R.id.rl_up_down).setVisibility(View.GONE);
                            contentLL.setLayoutParams(expandedLayoutParams);
                        }
                        contentTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                // With no description, the block, its toggle and the separator line are all
                // hidden.
                contentLL.setVisibility(View.GONE);
                findViewById(R.id.rl_up_down).setVisibility(View.GONE);
                findViewById(R.id.view_line).setVisibility(View.GONE);
            }
            // A collect value of 0 shows the unselected icon; any other value counts as collected.
            if (liveVideoDetail.getCollect() == 0) {
                collectionIV.setImageResource(R.mipmap.nav_collection_normal);
            } else {
                collectionIV.setImageResource(R.mipmap.nav_collection_selected);
            }
            // The enter-room button needs both a non-empty external link and types == 2. For
            // example, a replay (types 3) with a link still hides the button.
            if (StringUtils.isEmpty(liveVideoDetail.getExternal_links()) || liveVideoDetail.getTypes() != 2) {
                getIntoBtn.setVisibility(View.GONE);
            } else {
                getIntoBtn.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //释放视频播放器
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //取消广播监听
        controller.unRegisterNetChangedReceiver();
    }

    @Override
    public void onBackPressed() {
        //如果播放器全屏则退出全屏
        if (VideoPlayerManager.instance().onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_up_down:
                // Swaps the height rule and the arrow icon, then flips isDown, so consecutive taps
                // alternate between expanded and collapsed.
                if (isDown) {
                    contentLL.setLayoutParams(expandedLayoutParams);
                    upDownIV.setImageResource(R.mipmap.activity_details_arrow_pack_up);
                } else {
                    contentLL.setLayoutParams(collapsedLayoutParams);
                    upDownIV.setImageResource(R.mipmap.activity_details_arrow_open);
                }
                isDown = !isDown;
                break;
            case R.id.iv_play:
                // Reached only in the external-cover mode, where the play icon is visible. It
                // opens the external link in the in-app web page.
                WebViewActivity.startThis(getContext(), liveVideoDetail.getExternal_links(), "视频", false);
                break;
            case R.id.iv_share_action:
                // Each tap requests the share data again, but the dialog is built only from the
                // first successful response. Later taps reuse that dialog and ignore the newer
                // ShareEntity.
                API.create(Common.class).getShareEntity(getIntent().getStringExtra(ID), ShareType.live)
                        .enqueue(new ResponseCallback<Response<ShareEntity>>(this) {
                            @Override
                            public void onResponseSuccess(Call<Response<ShareEntity>> call, retrofit2.Response<Response<ShareEntity>> response) {
                                if (response.body().getCode() == Code.ERROR_SUCCESS) {
                                    ShareEntity shareEntity = response.body().getData();
                                    if (activityDetailShareDialog == null) {
                                        activityDetailShareDialog = new ActivityDetailShareDialog(getThisActivity(), shareEntity);
                                    }
                                    // Prevents a second show call when the dialog is already on
                                    // screen, for example after two quick taps.
                                    if (!activityDetailShareDialog.isShowing()) {
                                        activityDetailShareDialog.show();
                                    }
                                } else {
                                    CustomToast.showShort(response.body().getMsg());
                                }
                            }

                            @Override
                            public void onResponseError(Call<Response<ShareEntity>> call, retrofit2.Response<Response<ShareEntity>> response, String msg) {
                                CustomToast.showShort(msg);
                            }
                        });
                break;
            case R.id.iv_collection:
                if (liveVideoDetail != null) {
                    // Login and network handling live in collect(); this only guards that a detail
                    // object exists.
                    collect();
                }
                break;
            case R.id.iv_comments:
                if (liveVideoDetail !=null) {
                    // Passes the loaded detail's own id and display fields to the comment screen,
                    // not the intent extra.
                    CommentActivity.startThis(LiveVideoDetailActivity.this, liveVideoDetail.getId(), liveVideoDetail.getPic(), liveVideoDetail.getTypes(), liveVideoDetail.getName(), liveVideoDetail.getBrowse());
                }
                break;
            case R.id.btn_get_into:
                // Opens the external live-room link; the button is visible only when updateUI
                // found a link for a playing item.
                WebViewActivity.startThis(LiveVideoDetailActivity.this, liveVideoDetail.getExternal_links(), R.string.live_room);
                break;
        }
    }


    @Override
    public void getCommentSuccess(List<Comment> list, int totalCount) {
        // The whole list is replaced by the server result each time. The count label shows the
        // server's totalCount, which can differ from the number of rows returned.
        commentList.clear();
        commentList.addAll(list);
        commentAdapter.notifyDataSetChanged();
        commentNumTv.setText(totalCount + "");
        // An empty result switches the status layout to the no-comments message; any rows switch
        // it back to normal.
        if (commentList.size() <= 0) {
            statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
            statusLayout.setStatusMessage("暂时没有评论哦~");
        } else {
            statusLayout.setStatus(StatusLayout.STATUS_OK);
        }
    }

    @Override
    public void submitSuccess() {
        // After a successful post, the input is cleared and the full comment list is fetched
        // again, so the new comment and the updated total come from the server.
        commentET.setText("");
        commentPresenter.getComment(getIntent().getStringExtra(ID));
    }

    @Override
    public void cancelPraiseSuccess() {
        // Updates the row locally instead of reloading. It marks the comment as not praised with
        // "2" and lowers the count by one, for example from 5 to 4, then redraws only that row.
        commentList.get(position).setIs_praise("2");
        commentList.get(position).setPraise(commentList.get(position).getPraise() - 1);
        commentAdapter.notifyItemChanged(position);
    }

    @Override
    public void praiseSuccess() {
        // The mirror of cancelPraiseSuccess: it marks the row praised with "1" and raises the
        // count by one, for example from 4 to 5.
        commentList.get(position).setIs_praise("1");
        commentList.get(position).setPraise(commentList.get(position).getPraise() + 1);
        commentAdapter.notifyItemChanged(position);
    }

    @Override
    public void noData() {
        // Only changes the status layout; commentList and the count label keep their previous
        // contents.
        statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
        statusLayout.setStatusMessage("暂时没有评论哦~");
    }

    private void collect() {
        // A logged-out user is sent to the login screen, and no request is made.
        if (!UserHelper.hasLogin()) {
            LoginActivity.startThis(this, LoginActivity.TYPE_DEFAULT);
            return;
        }
        // Sends the current collect flag with the id and the live type. The local flag and the
        // icon flip only after a success code, for example 0 becomes 1 with the selected icon. A
        // failure leaves both unchanged and shows the server message or the error text.
        API.create(Common.class).collect(getIntent().getStringExtra(ID),
                CollectAscription.live, liveVideoDetail.getCollect()).enqueue(new ResponseCallback<Response<HashMap<String, String>>>(this) {
            @Override
            public void onResponseSuccess(Call<Response<HashMap<String, String>>> call, retrofit2.Response<Response<HashMap<String, String>>> response) {
                if (response.body().getCode() == Code.ERROR_SUCCESS) {
                    if (liveVideoDetail.getCollect() == 0) {
                        liveVideoDetail.setCollect(1);
                        collectionIV.setImageResource(R.mipmap.nav_collection_selected);
                    } else {
                        liveVideoDetail.setCollect(0);
                        collectionIV.setImageResource(R.mipmap.nav_collection_normal);
                    }
                } else {
                    CustomToast.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onResponseError(Call<Response<HashMap<String, String>>> call, retrofit2.Response<Response<HashMap<String, String>>> response, String msg) {
                CustomToast.showShort(msg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only forwards to the superclass; this screen handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
