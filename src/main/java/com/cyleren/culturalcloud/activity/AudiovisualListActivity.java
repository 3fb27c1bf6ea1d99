/*
 * Lists the audiovisual items of one type in a paged grid. The title and the type id arrive as
 * intent extras. NetPagingData builds a getAudiovisualList request for that type and the page it
 * is asked for, and drives the refresh layout and the status view. After each update, the grid's
 * list is rebuilt from every page loaded so far. onCreate must call initView before
 * dataProvider.refresh(), because initView creates the provider.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.GridView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.AudiovisualContentAdapter;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.AudioVisual;
import com.cyleren.culturalcloud.net.model.AudiovisualData;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AudiovisualListActivity extends BaseActivity {

    private static final String TYPE_ID = "type_id";
    private static final String TITLE = "title";
    private TitleBar titleBar;
    private SmartRefreshLayout smartRefreshLayout;
    private List<AudiovisualData.Info> datas;
    private GridView gridView;
    private AudiovisualContentAdapter audiovisualContentAdapter;
    private StatusLayout statusLayout;
    private NetPagingData<AudiovisualData.Info> dataProvider;

    /**
     * The two launchers store TITLE either as a string resource id or as text; initView tells them
     * apart by checking the string extra first.
     */
    public static void startThis(Context context, @StringRes int title, String typeId){
        Intent intent = new Intent(context, AudiovisualListActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE_ID, typeId);
        context.startActivity(intent);
    }

    public static void startThis(Context context, String title, String typeId){
        Intent intent = new Intent(context, AudiovisualListActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE_ID, typeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiovisual_list);
        initView();
        dataProvider.refresh();
    }

    private void initView(){
        titleBar = findViewById(R.id.v_titleBar);
        // A string title takes precedence; otherwise the int resource id is read, with 0 when
        // neither extra was set.
        if(getIntent().getStringExtra(TITLE) != null){
            titleBar.setTitle(getIntent().getStringExtra(TITLE));
        }else{
            titleBar.setTitle(getIntent().getIntExtra(TITLE, 0));
        }
        titleBar.showBackButton();
        smartRefreshLayout = findViewById(R.id.v_refreshLayout);
        statusLayout = findViewById(R.id.v_statusLayout);
        gridView = findViewById(R.id.gridView);
        statusLayout.setNoDataMessage("此分类暂无数据，敬请期待~");
        datas = new ArrayList<>();
        audiovisualContentAdapter = new AudiovisualContentAdapter(this, datas);
        gridView.setAdapter(audiovisualContentAdapter);

        // Only request creation is supplied here; the page and pageSize values come from
        // NetPagingData.
        dataProvider = new NetPagingData<AudiovisualData.Info>() {
            @NonNull
            @Override
            protected Call<ResponsePaging<AudiovisualData.Info>> onRequestCreate(int page, int pageSize) {
                // 请求
                return API.create(AudioVisual.class).getAudiovisualList(getIntent().getStringExtra(TYPE_ID), page, pageSize);
            }
        };
        // 下拉刷新
        dataProvider.bindSmartRefreshLayout(this, smartRefreshLayout);
        // 绑定 StatusLayout
        dataProvider.bindErrorView(this, statusLayout);
        // 数据回调
        dataProvider.observe(this, model -> {
            // 绑定数据到 GridView
            datas.clear();
            // Rebuilding from getAllData keeps the grid equal to all loaded pages; for example,
            // after pages of 10 and 4 items the grid shows 14.
            datas.addAll(dataProvider.getAllData());
            audiovisualContentAdapter.notifyDataSetChanged();
        });
    }
}
