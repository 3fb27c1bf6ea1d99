/*
 * Shows a paged, filterable list of clubs. Four filter rules, laid out in a four-column grid, each
 * store the chosen value in one request field and refresh the paging source. The paging source
 * rebuilds the request from type, filter_adcode, filter_status and filter_sort plus the page it
 * asks for. An observer appends loaded pages to AssociationAdapter, while the paging helper drives
 * the pull-to-refresh layout and the status layout for errors and empty results.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.AssociationAdapter;
import com.cyleren.culturalcloud.adapter.ListFilterAdapter;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetPagingData;
import com.cyleren.culturalcloud.net.ResponsePaging;
import com.cyleren.culturalcloud.net.api.Club;
import com.cyleren.culturalcloud.net.model.ClubData;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import retrofit2.Call;

public class AssociationActivity extends BaseActivity{

    //Header

    private TitleBar v_title;

    //Content
    private SmartRefreshLayout v_refreshLayout;
    private StatusLayout v_statusLayout;
    private VRecyclerView v_list;
    private RecyclerView v_tabLayout;
    private ListFilterAdapter listFilterAdapter;
    /**
     * Created with the activity so that initData can register it in the list's composite adapter.
     */
    private AssociationAdapter associationAdapter = new AssociationAdapter();

    //Params
    private int type = 0;
    /**
     * Starting filter values sent with the first request; each one is replaced by its filter's
     * callback.
     */
    private String filter_status = "0";
    private String filter_adcode = "0";
    private String filter_sort = "1";

    public static void startThis(Context context){
        context.startActivity(new Intent(context,AssociationActivity.class));
    }

    /**
     * Built in the constructor because the callbacks use clubDataNetPagingData, which field
     * initializers have set before the constructor body runs. Each callback reads the field only
     * when a filter is picked.
     */
    public AssociationActivity(){
        listFilterAdapter = new ListFilterAdapter(
                new ListFilterAdapter.AreaFilterRule(R.array.menu_filter_area,R.array.menu_filter_area_code,(value) -> {
                     filter_adcode = value;
                     clubDataNetPagingData.refresh();
                }),
                new ListFilterAdapter.FilterRule(R.array.menu_filter_clubType,R.array.menu_filter_clubType_value,(value) -> {
                    // Club type values come as strings from the resource array and are parsed into
                    // the int that getClubList takes; a non-numeric value would throw
                    // NumberFormatException.
                    type = Integer.valueOf(value);
                    clubDataNetPagingData.refresh();
                }),
                new ListFilterAdapter.FilterRule(R.array.menu_filter_clubStatus,R.array.menu_filter_clubStatus_value,(value) -> {
                    filter_status = value;
                    clubDataNetPagingData.refresh();
                }) ,
                new ListFilterAdapter.FilterRule(R.array.menu_sort_default_4_items,R.array.menu_sort_default_4_values,(value) -> {
                    filter_sort = value;
                    clubDataNetPagingData.refresh();
                })
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association);
        initView();
        initData();
    }

    private void initView(){
        v_tabLayout = findViewById(R.id.v_tabLayout);
        v_title = findViewById(R.id.v_title);
        v_list = findViewById(R.id.v_list);
        v_refreshLayout = findViewById(R.id.v_refreshLayout);
        v_statusLayout = findViewById(R.id.v_statusLayout);
    }

    private void initData(){
        v_title.showBackButton();
        // Four columns give each of the four filter rules its own cell.
        v_tabLayout.setLayoutManager(new GridLayoutManager(this,4));
        v_tabLayout.setAdapter(listFilterAdapter);
        v_list.getAdapter().addAdapter(associationAdapter);

        v_statusLayout.setNoDataMessage("此分类暂无数据，敬请期待~");
        // The bindings and the observer are set up before the first refresh so that its result or
        // error reaches the views.
        clubDataNetPagingData.bindSmartRefreshLayout(this,v_refreshLayout);
        clubDataNetPagingData.bindErrorView(this,v_statusLayout);
        // Each loaded page is handed to the adapter, which inserts it and notifies the list.
        clubDataNetPagingData.observe(this,associationAdapter::insertPagingModelWithNotify);
        clubDataNetPagingData.refresh();
    }


    @Override
    public void onResume(){
        super.onResume();
        // Reloads on return only when nothing is shown, such as after a failed first load; a
        // filled list is left as it is.
        if (associationAdapter.getItemCount() <= 0){
            clubDataNetPagingData.refresh();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Detaches this activity's observer and drops the reference once the screen is destroyed.
        clubDataNetPagingData.removeObservers(this);
        clubDataNetPagingData = null;
    }

    /**
     * Reads the filter fields at each request, so a refresh after a filter change asks for pages
     * that match the new choice.
     */
    private NetPagingData<ClubData> clubDataNetPagingData = new NetPagingData<ClubData>(){
        @NonNull
        @Override
        protected Call<ResponsePaging<ClubData>> onRequestCreate(int page, int pageSize) {
            return API.create(Club.class).getClubList(filter_adcode,type,filter_status,filter_sort,page,pageSize);
        }
    };
}
