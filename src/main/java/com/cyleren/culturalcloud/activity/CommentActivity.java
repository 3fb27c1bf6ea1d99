/*
 * Shows the paged comments of one item, whose id, thumbnail, type code, name and watch count
 * arrive as intent extras put there by startThis. onCreate finds the views first, then builds a
 * paging provider that asks the Video API for normal comments of that id, and then refreshes it.
 * The provider's data observer copies every loaded page into commentList, which the adapter
 * displays. Its error observers show a toast and switch to a status page only while nothing is
 * loaded. Praise toggles and new comments go through CommentPresenter, which answers through the
 * callback methods. The clicked row index is kept in position so the praise callbacks can update
 * that row.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.presenter.CommentPresenter;
import com.cyleren.culturalcloud.adapter.CommentAdapter;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Video;
import com.cyleren.culturalcloud.net.model.Comment;
import com.cyleren.culturalcloud.net.model.CommentType;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommentActivity extends BaseActivity implements CommentPresenter.CommentCallBack {
    private TitleBar titleBar;
    private SmartRefreshLayout smartRefreshLayout;
    private StatusLayout statusLayout;

    private ImageView thumbIV;
    private TextView typeTv;
    private TextView nameTv;
    private TextView watchNumTv;

    private RecyclerView commentRV;
    private CommentAdapter commentAdapter;
    private List<Comment> commentList;

    private EditText commentET;

    private NetPagingData<Comment> dataProvider;

    /**
     * The id is used both to load and to submit comments. The picture, type code, name and watch
     * count are only displayed in initData.
     */
    public static void startThis(Context context, String id, String pic, int type, String name, String watchNum) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(PIC, pic);
        intent.putExtra(TYPE, type);
        intent.putExtra(NAME, name);
        intent.putExtra(WATCH_NUM, watchNum);
        context.startActivity(intent);
    }

    /**
     * These keys are shared by startThis and by every getIntent read below, so renaming one here
     * keeps both sides in step.
     */
    private static final String ID = "id";
    private static final String PIC = "pic";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String WATCH_NUM = "watch_num";

    private CommentPresenter commentPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initView();
        initData();
        // Loads the first page. It must come after initData because dataProvider is null until
        // then, and after initView because the observers write to views and commentList.
        dataProvider.refresh();
    }

    private void initData() {
        dataProvider = new NetPagingData<Comment>() {
            @Override
            @android.support.annotation.NonNull
            protected Call<ResponsePaging<Comment>> onRequestCreate(int pi, int ps) {
                return API.create(Video.class)
                        .getComment(
                                getIntent().getStringExtra(ID),
                                CommentType.normal,
                                pi,
                                ps
                        );
            }
        };
        dataProvider.bindSmartRefreshLayout(this, smartRefreshLayout);
        //网络错误监听
        dataProvider.observeErrorFromNet(this, throwable -> {
            CustomToast.showShort(throwable.getLocalizedMessage());
            // The status page replaces the list only when no data has loaded yet. If earlier pages
            // are on screen, the toast alone reports the failure and the list stays as it was.
            if (dataProvider.getAllData().isEmpty()) {
                statusLayout.setStatus(StatusLayout.STATUS_NO_INTERNET);
                statusLayout.setStatusMessage("网络异常");
            }
        });
        //数据错误监听
        dataProvider.observeErrorFromData(this, (code, message) -> {
            CustomToast.showShort(message);
            if (dataProvider.getAllData().isEmpty()) {
                statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
                statusLayout.setStatusMessage(message);
            }
        });
        //重点来了,此监听会监听到所有的数据
        dataProvider.observe(this, model -> {
            // getAllData holds every page loaded so far. An empty result shows the no-comments
            // status instead of the list.
            if (dataProvider.getAllData().isEmpty()) {
                statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
                statusLayout.setStatusMessage("暂时没有评论哦~");
            } else {
                // The list is cleared and refilled from all pages rather than appended to, so a
                // page is never shown twice. notifyDataSetChanged is used because the whole
                // content may have changed.
                commentList.clear();
                commentList.addAll(dataProvider.getAllData());
                commentAdapter.notifyDataSetChanged();
                statusLayout.setStatus(StatusLayout.STATUS_OK);
            }
        });
        Glide.with(this)
                .load(UrlUtil.wrap(getIntent().getStringExtra(PIC)))
                .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4))))
                .into(thumbIV);
        // Type codes 1, 2 and 3 each get a label. Any other value, including the default 0 when
        // the extra is absent, leaves typeTv with whatever text the layout gives it.
        switch (getIntent().getIntExtra(TYPE, 0)) {
            case 1:
                typeTv.setText("播放预告");
                break;
            case 2:
                typeTv.setText("播放");
                break;
            case 3:
                typeTv.setText("视频回放");
                break;
        }
        nameTv.setText(getIntent().getStringExtra(NAME));
        watchNumTv.setText(getIntent().getStringExtra(WATCH_NUM));
    }

    private void initView() {
        titleBar = findViewById(R.id.v_titleBar);
        titleBar.showBackButton();
        smartRefreshLayout = findViewById(R.id.v_refreshLayout);
        statusLayout = findViewById(R.id.v_statusLayout);
        thumbIV = findViewById(R.id.iv_thumbnail);
        typeTv = findViewById(R.id.tv_type);
        nameTv = findViewById(R.id.tv_name);
        watchNumTv = findViewById(R.id.tv_watchNum);
        commentRV = findViewById(R.id.rv_comment);
        // Both vertical scrolling and nested scrolling are turned off, so the RecyclerView itself
        // takes no scroll gestures.
        LinearLayoutManager layoutManager = new LinearLayoutManager(CommentActivity.this) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滚动
                return false;
            }
        };
        commentRV.setNestedScrollingEnabled(false);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        commentRV.setLayoutManager(layoutManager);
        commentRV.setNestedScrollingEnabled(false);
        commentList = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, commentList);
        commentRV.setAdapter(commentAdapter);
        commentAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag is read as the row index and kept in position for the praise
                // callbacks. An is_praise of "1" means already praised, so the click cancels it.
                // Any other value, such as the "2" set by cancelPraiseSuccess, sends a praise.
                position = (Integer) v.getTag();
                if (commentList.get(position).getIs_praise().equals("1")) {
                    commentPresenter.cancelPraiseComment(commentList.get(position).getId());
                } else {
                    commentPresenter.praiseComment(commentList.get(position).getId());
                }
            }
        });
        commentET = findViewById(R.id.et_comment);
        commentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the action unconsumed,
                // so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Sends the item id with the trimmed input text. On success the presenter
                    // calls submitSuccess.
                    commentPresenter.submitComment(
                            getIntent().getStringExtra(ID),
                            commentET.getText().toString().trim()
                    );
                }
                return false;
            }
        });
        // The presenter is created last. The listeners above only read commentPresenter when they
        // fire, so it is set by then.
        commentPresenter = new CommentPresenter(this, this);
    }


    /**
     * getCommentSuccess and noData do nothing, because comment loading goes through dataProvider
     * rather than the presenter.
     */
    @Override
    public void getCommentSuccess(List<Comment> commentList, int totalCount) {

    }

    @Override
    public void noData() {

    }

    @Override
    public void submitSuccess() {
        // Clears the input and reloads from the first page so the new comment shows up.
        commentET.setText("");
        dataProvider.refresh();
    }

    /**
     * Index of the last clicked row. The click listener sets it and both praise callbacks read it.
     */
    private int position;

    @Override
    public void cancelPraiseSuccess() {
        // Mirrors the cancelled praise locally instead of reloading: the flag becomes "2" and the
        // count drops by one, for example 5 to 4. Only that row is rebound.
        commentList.get(position).setIs_praise("2");
        commentList.get(position).setPraise(commentList.get(position).getPraise() - 1);
        commentAdapter.notifyItemChanged(position);
    }

    @Override
    public void praiseSuccess() {
        // Mirrors a new praise locally: the flag becomes "1" and the count rises by one, for
        // example 4 to 5.
        commentList.get(position).setIs_praise("1");
        commentList.get(position).setPraise(commentList.get(position).getPraise() + 1);
        commentAdapter.notifyItemChanged(position);
    }
}
