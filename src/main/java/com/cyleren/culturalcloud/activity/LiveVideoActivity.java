/*
 * Live-video screen combining a banner carousel, a week calendar of broadcasts and a two-column
 * grid of replay videos. `onCreate` builds the views, then starts the banner request and the first
 * page of `dataProvider`. The `WeekCalendar` passes `LiveVideoData` in through the `liveVideoData`
 * callback. A date click asks `hasVideo` to find that date's broadcast entry, which leaves the
 * match index in `position`, and the listener then shows that entry's videos or the empty layout.
 * Each paging result replaces the grid's list with all pages loaded so far, and `onDestroy`
 * releases the calendar and the banner.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.LiveVideoAdapter;
import com.cyleren.culturalcloud.adapter.SelectedVideoAdapter;
import com.cyleren.culturalcloud.entity.Banner;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Code;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.api.Video;
import com.cyleren.culturalcloud.net.model.BannerAscription;
import com.cyleren.culturalcloud.net.model.BannerData;
import com.cyleren.culturalcloud.net.model.BannerType;
import com.cyleren.culturalcloud.net.model.LiveVideoData;
import com.cyleren.culturalcloud.ui.BannerView;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.WeekCalendar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Implements `WeekCalendar.CallBack` so the calendar can hand its broadcast data to
 * `liveVideoData`.
 */
public class LiveVideoActivity extends BaseActivity implements WeekCalendar.CallBack {

    private BannerView bannerView;
    private List<Banner> bannerList;

    public static void startThis(Context context){
        context.startActivity(new Intent(context,LiveVideoActivity.class));
    }

    private TitleBar v_title;
    private WeekCalendar weekCalendar;
    private RecyclerView videoRV;
    private LinearLayoutManager linearLayoutManager;
    private List<LiveVideoData.BroadCastInfo.Video> videoList;
    private LiveVideoData liveVideoData;
    private RecyclerView hotRV;
    private RelativeLayout noDataLayout;
    private List<LiveVideoData.HotInfo> hotInfoList;
    private LiveVideoAdapter hotAdapter;
    private SelectedVideoAdapter selectedVideoAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private StatusLayout v_statusLayout;
    /**
     * Written by `hasVideo` on a match and read straight afterwards by the date-click listener; it
     * is meaningful only right after `hasVideo` returned true.
     */
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        initView();
        getBanner();
        // `refresh()` requests the first page; results arrive through the observers registered in
        // `initView`.
        dataProvider.refresh();
    }
    private void initView() {
        v_title = findViewById(R.id.v_title);
        bannerView = findViewById(R.id.bannerView);
        smartRefreshLayout = findViewById(R.id.v_refreshLayout);
        v_statusLayout = findViewById(R.id.v_statusLayout);
        // Pull-down refresh is off, so the first page comes only from the `refresh()` call in
        // `onCreate`.
        smartRefreshLayout.setEnableRefresh(false);
        bannerList = new ArrayList<>();
        v_title.showBackButton();
        weekCalendar = findViewById(R.id.weekCalendar);
        noDataLayout = findViewById(R.id.no_data_layout);
        weekCalendar.setCallBack(this);
        videoRV = findViewById(R.id.video_recycleView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRV.setLayoutManager(linearLayoutManager);
        videoList = new ArrayList<>();
        hotRV = findViewById(R.id.hot_recycleView);
        // `canScrollVertically` returns false, so the grid never scrolls vertically by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        v_statusLayout.setNoDataMessage("此分类暂无数据，敬请期待~");
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        hotRV.setLayoutManager(gridLayoutManager);
        hotInfoList = new ArrayList<>();
        hotAdapter = new LiveVideoAdapter(LiveVideoActivity.this, hotInfoList);
        hotRV.setAdapter(hotAdapter);

        weekCalendar.setOnDateClickListener(new WeekCalendar.OnDateClickListener() {
            @Override
            public void onDateClick(String date) {
                // Until the calendar has delivered its data, `hasVideo` returns false and the
                // no-data layout is shown.
                if (hasVideo(date)) {
                    noDataLayout.setVisibility(View.GONE);
                    videoRV.setVisibility(View.VISIBLE);
                    videoList.clear();
                    // Depends on `position` having just been set by the `hasVideo` call above; a
                    // new `SelectedVideoAdapter` is attached on every matching click.
                    videoList.addAll(liveVideoData.getBroadcatInfo().get(position).getVideo());
                    videoRV.setAdapter(new SelectedVideoAdapter(LiveVideoActivity.this, videoList));
                } else {
                    videoRV.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        dataProvider.bindSmartRefreshLayout(this, smartRefreshLayout);
        // 状态: 0 网络错误, 1 无数据, 2 显示内容
        dataProvider.observe(this, netPagingModel -> {
            // `getAllData()` holds every page loaded so far, so the grid list is cleared and
            // refilled with the full set rather than appended to.
            if (dataProvider.getAllData().isEmpty()) {
                v_statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
            } else {
                v_statusLayout.setStatus(StatusLayout.STATUS_OK);
                hotInfoList.clear();
                hotInfoList.addAll(dataProvider.getAllData());
                hotAdapter.notifyDataSetChanged();
            }
        });

        // A network failure switches the whole status layout to the no-internet view. A
        // server-side error below only shows a toast and leaves the current content.
        dataProvider.observeErrorFromNet(this, throwable -> {
            v_statusLayout.setStatus(StatusLayout.STATUS_NO_INTERNET);
        });

        dataProvider.observeErrorFromData(this, (code, message) -> {
            CustomToast.showShort(message);
        });

        bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores indices outside the current banner list, which can be replaced by a
                // later banner response.
                if (position>=bannerList.size() || position<0)
                    return;
                bannerView.doAction(LiveVideoActivity.this.bannerList.get(position));
            }
        });
    }


    private boolean hasVideo(String date) {
        if (liveVideoData == null)
            return false;

        if (liveVideoData.getBroadcatInfo() != null && liveVideoData.getBroadcatInfo().size() > 0) {
            for (int i = 0; i < liveVideoData.getBroadcatInfo().size(); i++) {
                // Dates are compared as strings with `getTime()`, and the first matching entry
                // wins when a date occurs twice.
                if (date.equals(liveVideoData.getBroadcatInfo().get(i).getTime())) {
                    position = i;
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }


    private void getBanner() {
        API.create(Common.class)
                .getBanner(BannerType.APP, BannerAscription.LIVE).enqueue(new ResponseCallback<Response<BannerData>>(this) {
            @Override
            public void onResponseSuccess(Call<Response<BannerData>> call, retrofit2.Response<Response<BannerData>> response) {
                // A non-success code only shows the server message and leaves the previous banners
                // in place.
                if (response.body().getCode() == Code.ERROR_SUCCESS) {
                    // Clearing first keeps a repeated response from duplicating banners; a null
                    // data or null banner list ends up as an empty list.
                    bannerList.clear();
                    if (response.body().getData() != null && response.body().getData().getBannerInfo() != null) {
                        bannerList.addAll(response.body().getData().getBannerInfo());
                    }
                    // The list is handed over and then committed, after which the carousel is
                    // hidden when there is nothing to show.
                    bannerView.setBannerList(bannerList);
                    bannerView.commit();
                    if (bannerList.size() > 0) {
                        bannerView.setVisibility(View.VISIBLE);
                    } else {
                        bannerView.setVisibility(View.GONE);
                    }
                } else {
                    CustomToast.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onResponseError(Call<Response<BannerData>> call, retrofit2.Response<Response<BannerData>> response, String message) {
                CustomToast.showShort(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weekCalendar.destroy();
        bannerView.releaseResources();
    }

    private NetPagingData<LiveVideoData.HotInfo> dataProvider= new NetPagingData<LiveVideoData.HotInfo>() {
        @Override
        @NonNull
        protected Call<ResponsePaging<LiveVideoData.HotInfo>> onRequestCreate(int page, int pageSize) {
            // `page` and `pageSize` are supplied by `NetPagingData` for each page it loads.
            return API.create(Video.class).getPlayBack(page,pageSize);
        }
    };

    @Override
    public void liveVideoData(LiveVideoData liveVideoData) {
        // Only stores the data; nothing is redrawn until the next date click calls `hasVideo`.
        this.liveVideoData =liveVideoData;
    }
}
