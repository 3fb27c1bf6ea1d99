/*
 * Builds the audiovisual home page as one VRecyclerView that stacks a banner, four category
 * shortcuts, a spacer and grouped content lists. initView must run before initData, because both
 * request callbacks write into the adapters and list that initView creates. initData sends the
 * banner request and the content request separately, and pull-to-refresh simply repeats both. Each
 * non-empty category in the content response becomes one AudioData group, in a fixed order: music,
 * opera, relics, lectures.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.AudiovisualAdapter;
import com.cyleren.culturalcloud.adapter.BannerViewAdapter;
import com.cyleren.culturalcloud.adapter.CatAdapter;
import com.cyleren.culturalcloud.entity.AudioData;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Code;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.AudioVisual;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.model.AudiovisualData;
import com.cyleren.culturalcloud.net.model.AudiovisualType;
import com.cyleren.culturalcloud.net.model.BannerAscription;
import com.cyleren.culturalcloud.net.model.BannerData;
import com.cyleren.culturalcloud.net.model.BannerType;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AudiovisualActivity extends BaseActivity {

    private TitleBar titleBar;
    private SmartRefreshLayout smartRefreshLayout;
    private VRecyclerView vRecyclerView;
    private BannerViewAdapter bannerViewAdapter;
    private CatAdapter catAdapter;
    private AudiovisualAdapter audiovisualAdapter;
    /**
     * Reused across loads: each successful content response clears it and refills it before
     * handing it to audiovisualAdapter.
     */
    private List<AudioData> audioDataList;

    public static void startThis(Context context){
        Intent intent = new Intent(context, AudiovisualActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiovisual);
        initView();
        initData();
    }

    private void initData(){
        // Both requests are enqueued asynchronously and handled in separate callbacks, so a failed
        // banner request does not stop the content from loading.
        API.create(Common.class).getBanner(BannerType.APP,
                BannerAscription.VIDEO).enqueue(new ResponseCallback<Response<BannerData>>(this) {
            @Override
            public void onResponseSuccess(Call<Response<BannerData>> call, retrofit2.Response<Response<BannerData>> response) {
                if(response.body().getCode() == Code.ERROR_SUCCESS){
                    // A success with null data or a null banner list leaves the banner as it was.
                    if(response.body().getData() != null &&
                            response.body().getData().getBannerInfo() != null){
                        bannerViewAdapter.setData(response.body().getData().getBannerInfo());
                        bannerViewAdapter.notifyDataSetChanged();
                    }
                }else{
                    CustomToast.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onResponseError(Call<Response<BannerData>> call, retrofit2.Response<Response<BannerData>> response, String msg) {
                CustomToast.showShort(msg);
            }
        });
        API.create(AudioVisual.class).getAudiovisual().enqueue(new ResponseCallback<Response<AudiovisualData>>(this) {
            @Override
            public void onResponseSuccess(Call<Response<AudiovisualData>> call, retrofit2.Response<Response<AudiovisualData>> response) {
                if(response.body().getCode() == Code.ERROR_SUCCESS){
                    // The list is cleared before the null check, so a success with null data
                    // empties the content section. Worked example: a response with 3 music and 2
                    // lecture items gives two groups, music first, then lecture.
                    audioDataList.clear();
                    if(response.body().getData() != null){
                        // A category becomes a group only when its list is non-null and non-empty;
                        // each group pairs a Chinese label with the matching AudiovisualType.
                        if(response.body().getData().getMusicInfo() != null &&
                                response.body().getData().getMusicInfo().size() > 0){
                            AudioData audioData = new AudioData("音乐舞蹈",
                                    AudiovisualType.music, response.body().getData().getMusicInfo());
                            audioDataList.add(audioData);
                        }
                        if(response.body().getData().getOperaInfo() != null &&
                                response.body().getData().getOperaInfo().size() > 0){
                            AudioData audioData = new AudioData("戏曲曲艺",
                                    AudiovisualType.chinaPlay, response.body().getData().getOperaInfo());
                            audioDataList.add(audioData);
                        }
                        if(response.body().getData().getRelicInfo() != null &&
                                response.body().getData().getRelicInfo().size() > 0){
                            AudioData audioData = new AudioData("文物非遗",
                                    AudiovisualType.relics, response.body().getData().getRelicInfo());
                            audioDataList.add(audioData);
                        }
                        if(response.body().getData().getLectureInfo() != null &&
                                response.body().getData().getLectureInfo().size() > 0){
                            AudioData audioData = new AudioData("讲座培训",
                                    AudiovisualType.training, response.body().getData().getLectureInfo());
                            audioDataList.add(audioData);
                        }
                    }
                    // The adapter is set and notified after every success, even when no category
                    // had items.
                    audiovisualAdapter.setData(audioDataList);
                    audiovisualAdapter.notifyDataSetChanged();
                }else{
                    CustomToast.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onResponseError(Call<Response<AudiovisualData>> call, retrofit2.Response<Response<AudiovisualData>> response, String msg) {
                CustomToast.showShort(msg);
            }
        });
    }

    private void initView(){
        titleBar = findViewById(R.id.v_title);
        titleBar.showBackButton();
        smartRefreshLayout = findViewById(R.id.v_refreshLayout);
        vRecyclerView = findViewById(R.id.v_recycleView);
        // finishRefresh is called right after the requests are enqueued, so the refresh indicator
        // closes without waiting for either response.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
                smartRefreshLayout.finishRefresh();
            }
        });

        // Everything arrives in one request, so only pull-down refresh is enabled.
        smartRefreshLayout.setEnableLoadMore(false);
        bannerViewAdapter = new BannerViewAdapter();
        // The four shortcuts differ only in icon, title resource and AudiovisualType; each passes
        // its title and type to AudiovisualListActivity.startThis.
        catAdapter = new CatAdapter(new CatAdapter.Cat(R.drawable.audiovisual_music_selector,
                R.string.music_and_dance, new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                AudiovisualListActivity.startThis(AudiovisualActivity.this, R.string.music_and_dance, AudiovisualType.music);
            }
        }), new CatAdapter.Cat(R.drawable.audiovisual_china_play_selector,
                R.string.china_play, new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                AudiovisualListActivity.startThis(AudiovisualActivity.this, R.string.china_play, AudiovisualType.chinaPlay);
            }
        }), new CatAdapter.Cat(R.drawable.audiovisual_intangible_selector,
                R.string.cultural_relics, new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                AudiovisualListActivity.startThis(AudiovisualActivity.this, R.string.cultural_relics, AudiovisualType.relics);
            }
        }), new CatAdapter.Cat(R.drawable.audiovisual_lecture_selector,
                R.string.lecture_training, new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                AudiovisualListActivity.startThis(AudiovisualActivity.this, R.string.lecture_training, AudiovisualType.training);
            }
        }));
        audioDataList = new ArrayList<>();
        audiovisualAdapter = new AudiovisualAdapter();
        // Adapters are appended in display order: banner, category shortcuts, a spacer built with
        // 2, then the content groups.
        vRecyclerView.getAdapter().addAdapter(bannerViewAdapter);
        vRecyclerView.getAdapter().addAdapter(catAdapter);
        vRecyclerView.getAdapter().addAdapter(new VRecyclerView.LinearSpaceAdapter(2));
        vRecyclerView.getAdapter().addAdapter(audiovisualAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner adapter lives as long as the activity, so its banner is released here.
        bannerViewAdapter.releaseBanner();
    }
}
