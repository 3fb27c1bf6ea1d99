/*
 * Home screen that lays out a banner, a recommended carousel, three fixed live-broadcast slots, an
 * audiovisual grid, an activity list, a venue carousel and a community list, then fills them from
 * two network calls. initView builds every section around an empty list owned by its adapter, and
 * initDate hooks the home-data result to refreshUI, which refills those same lists and shows or
 * hides each section. The first load is driven by location: startLocation asks for permissions,
 * and locationSuccess or locationFail then issue the home-data request and getBanner together.
 * Pull-to-refresh and a bus MessageEvent repeat that same pair of requests, and onDestroy releases
 * the banner, location and observers.
 */
package com.cyleren.culturalcloud.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.AssociationActivity;
import com.cyleren.culturalcloud.activity.AudiovisualActivity;
import com.cyleren.culturalcloud.activity.LiveVideoActivity;
import com.cyleren.culturalcloud.activity.LiveVideoDetailActivity;
import com.cyleren.culturalcloud.activity.SearchActivity;
import com.cyleren.culturalcloud.adapter.CommunityAdapter;
import com.cyleren.culturalcloud.adapter.HomeActivityAdapter;
import com.cyleren.culturalcloud.adapter.HomeAudiovisualAdapter;
import com.cyleren.culturalcloud.adapter.HomeVenueAdapter;
import com.cyleren.culturalcloud.adapter.SelectedAdapter;
import com.cyleren.culturalcloud.core.LocationHelper;
import com.cyleren.culturalcloud.core.VersionHelper;
import com.cyleren.culturalcloud.entity.ActivityInfo;
import com.cyleren.culturalcloud.entity.Banner;
import com.cyleren.culturalcloud.entity.VenueInfo;
import com.cyleren.culturalcloud.event.BusProvider;
import com.cyleren.culturalcloud.event.MessageEvent;
import com.cyleren.culturalcloud.event.OnActivityFragmentEvent;
import com.cyleren.culturalcloud.event.OnVenueFragmentEvent;
import com.cyleren.culturalcloud.frame.BaseFragment;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.frame.PermissionCompat;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Code;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.api.HomePage;
import com.cyleren.culturalcloud.net.model.BannerAscription;
import com.cyleren.culturalcloud.net.model.BannerData;
import com.cyleren.culturalcloud.net.model.BannerType;
import com.cyleren.culturalcloud.net.model.HomeData;
import com.cyleren.culturalcloud.ui.BannerView;
import com.cyleren.culturalcloud.ui.HomeTitleBar;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;
import com.cyleren.culturalcloud.web.WebViewActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, LocationHelper.LocationListener {
    /**
     * Besides logging, TAG is the identifier passed to locationHelper.startLocation.
     */
    private static final String TAG = "HomePageFragment";
    private HomeTitleBar v_titleBar;
    private RecyclerView selectedRV, communityRV, venueRV, audiovisualRV, activityRV;
    private TextView fristAudienceTv, fristTitleTv, secondTitleTv, thridTitleTv, fristTypeTv, secondTypeTv, thridTypeTv;
    private ImageView fristIV, secondIV, thridIV;
    private LinearLayout associationLL, libraryLL, venueLL, cultureLL;
    private BannerView bannerView;
    private RelativeLayout liveRL, videoRL, activityRL;
    private CommunityAdapter communityAdapter;
    private List<HomeData.CollegeInfo> collegeInfoList;
    private SelectedAdapter selectedAdapter;
    private List<HomeData.RecommendInfo> recommendInfoList;
    private HomeAudiovisualAdapter homeAudiovisualAdapter;
    private List<HomeData.AudiovisualInfo> audiovisualInfoList;
    private HomeActivityAdapter homeActivityAdapter;
    private List<ActivityInfo> activityInfoList;
    private HomeVenueAdapter homeVenueAdapter;
    private List<VenueInfo> venueInfoList;
    private View community_more_layout;
    private SmartRefreshLayout v_refreshLayout;
    private List<HomeData.BroadcastInfo> broadcastInfoList;
    /**
     * Last payload delivered by homeDataProvider; it starts as an empty HomeData and is replaced
     * in the initDate observer before refreshUI reads it.
     */
    private HomeData homeData;
    /**
     * The same list instance is given to bannerView and indexed by the banner click listener, so
     * getBanner clears and refills it in place rather than replacing it.
     */
    private List<Banner> bannerList;
    /**
     * Every call to onRequestCreate builds a new Retrofit call to the home-data endpoint, so each
     * request() works on its own call object.
     */
    private NetData<HomeData> homeDataProvider = new NetData<HomeData>() {
        @NonNull
        @Override
        protected Call<Response<HomeData>> onRequestCreate() {
            return API.create(HomePage.class).getHomeData();
        }
    };
    /**
     * Created with the field; its listener is attached only in startLocation, after permissions
     * are granted and the location service is on.
     */
    private LocationHelper locationHelper = new LocationHelper();

    @Override
    protected void onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        // The layout must be set first, because initView looks up every view with findViewById.
        setContentView(R.layout.fragment_home_page);
        // initView runs before initDate because initDate's callbacks use v_refreshLayout and the
        // adapters that initView creates.
        initView();
        initDate();
    }


    /**
     * Finds all views and gives each RecyclerView an adapter over an empty list. refreshUI later
     * mutates exactly these list objects and notifies the adapters, so none of the list fields may
     * be reassigned after this point.
     */
    private void initView() {
        community_more_layout = findViewById(R.id.community_more_layout);
        v_refreshLayout = findViewById(R.id.v_refreshLayout);
        v_titleBar = findViewById(R.id.v_titleBar);
        liveRL = findViewById(R.id.live_layout);
        videoRL = findViewById(R.id.video_layout);
        activityRL = findViewById(R.id.activity_layout);
        bannerView = findViewById(R.id.bannerView);
        associationLL = findViewById(R.id.ll_association);
        libraryLL = findViewById(R.id.ll_library);
        venueLL = findViewById(R.id.ll_navigation);
        cultureLL = findViewById(R.id.ll_culture);

        /**精选推荐*/
        selectedRV = findViewById(R.id.selected_recycleView);
        // Recommended items scroll sideways as a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRV.setLayoutManager(linearLayoutManager);
        recommendInfoList = new ArrayList<>();
        selectedAdapter = new SelectedAdapter(getContext(), recommendInfoList);
        selectedRV.setAdapter(selectedAdapter);

        // Three fixed slots for the first three broadcasts. refreshUI fills them by index 0, 1 and
        // 2, and only the first slot has an audience-count view.
        fristIV = findViewById(R.id.imageView);
        fristTitleTv = findViewById(R.id.frist_title);
        fristAudienceTv = findViewById(R.id.watch_num);
        fristTypeTv = findViewById(R.id.tv_status);

        secondIV = findViewById(R.id.second_imageView);
        secondTitleTv = findViewById(R.id.second_title);
        secondTypeTv = findViewById(R.id.second_tv_status);

        thridIV = findViewById(R.id.three_imageView);
        thridTitleTv = findViewById(R.id.thrid_title);
        thridTypeTv = findViewById(R.id.three_tv_status);

        broadcastInfoList = new ArrayList<>();
        findViewById(R.id.live_more_layout).setOnClickListener(this);

        /*影音*/
        audiovisualRV = findViewById(R.id.audiovisual_recycleView);
        // Two columns, with vertical scrolling switched off so the grid does not handle vertical
        // drags itself; for example, five items lay out as three rows, the last one half full.
        GridLayoutManager audiovisualLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        audiovisualLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        audiovisualRV.setLayoutManager(audiovisualLayoutManager);
        audiovisualInfoList = new ArrayList<>();
        homeAudiovisualAdapter = new HomeAudiovisualAdapter(getContext(), audiovisualInfoList);
        audiovisualRV.setAdapter(homeAudiovisualAdapter);
        findViewById(R.id.audiovisual_layout).setOnClickListener(this);

        /*活动*/
        activityRV = findViewById(R.id.activity_recycleView);
        // Vertical list with scrolling disabled, set up the same way as the audiovisual grid.
        LinearLayoutManager activityLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        activityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        activityRV.setLayoutManager(activityLayoutManager);
        activityInfoList = new ArrayList<>();
        homeActivityAdapter = new HomeActivityAdapter(getContext(), activityInfoList);
        activityRV.setAdapter(homeActivityAdapter);
        findViewById(R.id.activity_more_layout).setOnClickListener(this);

        /*场馆*/
        venueRV = findViewById(R.id.venue_recycleView);
        // Venues form a horizontal carousel that keeps its normal scrolling.
        LinearLayoutManager venueLayoutManager = new LinearLayoutManager(getContext());
        venueLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        venueRV.setLayoutManager(venueLayoutManager);
        venueInfoList = new ArrayList<>();
        homeVenueAdapter = new HomeVenueAdapter(getContext(), venueInfoList);
        venueRV.setAdapter(homeVenueAdapter);
        findViewById(R.id.venue_more_layout).setOnClickListener(this);

        /*社团*/
        communityRV = findViewById(R.id.community_recycleView);
        // Vertical community list with scrolling disabled, like the activity list.
        LinearLayoutManager communityLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        communityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        communityRV.setLayoutManager(communityLayoutManager);
        collegeInfoList = new ArrayList<>();
        communityAdapter = new CommunityAdapter(getContext(), collegeInfoList);
        communityRV.setAdapter(communityAdapter);

        /*监听*/
        liveRL.setOnClickListener(this);
        videoRL.setOnClickListener(this);
        activityRL.setOnClickListener(this);
        associationLL.setOnClickListener(this);
        libraryLL.setOnClickListener(this);
        venueLL.setOnClickListener(this);
        cultureLL.setOnClickListener(this);
        community_more_layout.setOnClickListener(new NoDoubleClickListener(this));


        /*控制本地位置*/
        v_titleBar.setOnLocation(new NoDoubleClickListener(v -> {
            if (locationHelper != null) startLocation();
        }));

        v_titleBar.setOnSearch(new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                SearchActivity.startThis(getContext());
            }
        });

        // Empty placeholder so homeData is non-null before the first response arrives.
        homeData = new HomeData();
        bannerList = new ArrayList<>();

        // These error observers only stop the pull-to-refresh spinner. initDate registers separate
        // error observers that show the toast.
        homeDataProvider.observeErrorFromData(this, (type, msg) -> {
            v_refreshLayout.finishRefresh();
        });
        homeDataProvider.observeErrorFromNet(this, throwable -> {
            v_refreshLayout.finishRefresh();
        });

        // Only pull-down refresh is used. Only the home-data outcome ends the spinner, because
        // getBanner's callbacks never call finishRefresh.
        v_refreshLayout.setEnableLoadMore(false);
        v_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                homeDataProvider.request();
                getBanner();
            }
        });
        // The bounds check keeps a stale position from indexing past the current list; for
        // example, position 3 with bannerList.size() of 3 returns without acting.
        bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= bannerList.size() || position < 0) {
                    return;
                }
                bannerView.doAction(bannerList.get(position));
            }
        });

        // The first data load waits on this call, since the requests are issued from the location
        // callbacks.
        startLocation();

        VersionHelper.check(getContext(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_more_layout:
            case R.id.ll_association:
                AssociationActivity.startThis(getActivity());
                break;
            case R.id.ll_library:
                // Opens a fixed web page inside WebViewActivity, titled with the digital-library
                // string resource.
                WebViewActivity.startThis(getContext(), "http://www.digital-library.example", R.string.digital_library);
                break;
            case R.id.ll_culture:
                // This entry only shows a "coming soon" toast.
                CustomToast.showShort("敬请期待!");
                break;
            case R.id.ll_navigation:
            case R.id.venue_more_layout:
                EventBusCompat.post(new OnVenueFragmentEvent());
                break;

            case R.id.live_layout:
                LiveVideoActivity.startThis(getActivity());
                break;
            case R.id.video_layout:
                AudiovisualActivity.startThis(getActivity());
                break;
            case R.id.activity_layout:
            case R.id.activity_more_layout:
                EventBusCompat.post(new OnActivityFragmentEvent());
                break;
            case R.id.audiovisual_layout:
                AudiovisualActivity.startThis(getContext());
                break;
            case R.id.live_more_layout:
                LiveVideoActivity.startThis(getContext());
                break;
        }
    }


    /**
     * The success observer stops the spinner, stores the payload and redraws every section. The
     * two error observers show the server message or the throwable's localized message.
     */
    private void initDate() {
        if (homeDataProvider != null) {
            homeDataProvider.observe(this, (homeData) -> {
                v_refreshLayout.finishRefresh();
                this.homeData = homeData;
                refreshUI();
            });
            homeDataProvider.observeErrorFromData(this, (code, message) -> CustomToast.showShort(message));
            homeDataProvider.observeErrorFromNet(this, throwable -> {
                CustomToast.showShort(throwable.getLocalizedMessage());
            });
        }
    }

    /**
     * Only a response whose code is ERROR_SUCCESS replaces the banners; any other code shows the
     * server message and leaves the old banners in place.
     */
    private void getBanner() {
        API.create(Common.class).getBanner(BannerType.APP, BannerAscription.HOME).enqueue(new ResponseCallback<Response<BannerData>>(getContext()) {
            @Override
            public void onResponseSuccess(Call<Response<BannerData>> call, retrofit2.Response<Response<BannerData>> response) {
                if (response.body().getCode() == Code.ERROR_SUCCESS) {
                    bannerList.clear();
                    // A null data object or null banner list leaves bannerList empty, which hides
                    // the banner below.
                    if (response.body().getData() != null && response.body().getData().getBannerInfo() != null) {
                        bannerList.addAll(response.body().getData().getBannerInfo());
                    }
                    // The list is handed over before commit is called.
                    bannerView.setBannerList(bannerList);
                    bannerView.commit();
                    // The banner view is shown only when at least one banner exists; zero banners
                    // sets it to GONE.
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

    /**
     * Each section follows one rule: non-empty data replaces the list and shows the section, while
     * null or empty data hides it. Only the recommended list is cleared in both cases; the other
     * lists keep their old items while hidden.
     */
    private void refreshUI() {
        if (homeData == null)
            return;
        recommendInfoList.clear();
        if (!(homeData.getRecommendInfo() == null) && homeData.getRecommendInfo().size() > 0) {
            recommendInfoList.addAll(homeData.getRecommendInfo());
            findViewById(R.id.selected_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.selected_layout).setVisibility(View.GONE);
        }
        selectedAdapter.notifyDataSetChanged();


        // At most the first three broadcasts are shown and any extra are ignored; for example, two
        // items fill slots one and two and leave the third invisible.
        if (!(homeData.getBroadcastInfo() == null) && homeData.getBroadcastInfo().size() > 0) {
            broadcastInfoList.clear();
            broadcastInfoList.addAll(homeData.getBroadcastInfo());
            if (broadcastInfoList.size() >= 1) {
                // The image is requested only when pic is non-empty. Otherwise the ImageView keeps
                // whatever it last showed.
                if (!StringUtils.isEmpty(broadcastInfoList.get(0).getPic())) {
                    Glide.with(getContext())
                            .load(UrlUtil.wrap(broadcastInfoList.get(0).getPic()))
                            .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)))).into(fristIV);
                }
                fristTitleTv.setText(broadcastInfoList.get(0).getName());
                // Only the first slot shows the browse count.
                fristAudienceTv.setText(broadcastInfoList.get(0).getBrowse());
                setType(broadcastInfoList.get(0), fristTypeTv);
                // These listeners read broadcastInfoList at click time, so a tap opens whichever
                // item holds that index after the latest refresh.
                findViewById(R.id.rl_first).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveVideoDetailActivity.startThis(getContext(), broadcastInfoList.get(0).getId());
                    }
                });
            }
            if (broadcastInfoList.size() >= 2) {
                if (!StringUtils.isEmpty(broadcastInfoList.get(1).getPic())) {
                    Glide.with(getContext()).load(UrlUtil.wrap(broadcastInfoList.get(1).getPic()))
                            .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4)))).into(secondIV);
                }
                secondTitleTv.setText(broadcastInfoList.get(1).getName());
                setType(broadcastInfoList.get(1), secondTypeTv);
                findViewById(R.id.rl_second).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveVideoDetailActivity.startThis(getContext(), broadcastInfoList.get(1).getId());
                    }
                });

            }
            if (broadcastInfoList.size() >= 3) {
                if (!StringUtils.isEmpty(broadcastInfoList.get(2).getPic())) {
                    Glide.with(getContext())
                            .load(UrlUtil.wrap(broadcastInfoList.get(2).getPic()))
                            .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                            .apply((new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(4))))).into(thridIV);
                }
                thridTitleTv.setText(broadcastInfoList.get(2).getName());
                setType(broadcastInfoList.get(2), thridTypeTv);
                findViewById(R.id.rl_third).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveVideoDetailActivity.startThis(getContext(), broadcastInfoList.get(2).getId());
                    }
                });
            }
            // A slot left with no item after a refresh is hidden, so its old item can't be tapped.
            findViewById(R.id.rl_second).setVisibility(broadcastInfoList.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
            findViewById(R.id.rl_third).setVisibility(broadcastInfoList.size() >= 3 ? View.VISIBLE : View.INVISIBLE);
            // The whole live section is visible only when at least one broadcast exists.
            findViewById(R.id.live_video_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.live_video_layout).setVisibility(View.GONE);
        }

        // The audiovisual, activity, venue and community blocks below all follow the same
        // replace-and-show or hide pattern.
        if (!(homeData.getAudiovisualInfo() == null) && homeData.getAudiovisualInfo().size() > 0) {
            audiovisualInfoList.clear();
            audiovisualInfoList.addAll(homeData.getAudiovisualInfo());
            homeAudiovisualAdapter.notifyDataSetChanged();
            findViewById(R.id.audiovisual_layout_visible).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.audiovisual_layout_visible).setVisibility(View.GONE);
        }

        if (!(homeData.getActivityInfo() == null) && homeData.getActivityInfo().size() > 0) {
            activityInfoList.clear();
            activityInfoList.addAll(homeData.getActivityInfo());
            homeActivityAdapter.notifyDataSetChanged();
            findViewById(R.id.activity_layout_visible).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_layout_visible).setVisibility(View.GONE);
        }

        if (!(homeData.getVenueInfo() == null) && homeData.getVenueInfo().size() > 0) {
            venueInfoList.clear();
            venueInfoList.addAll(homeData.getVenueInfo());
            homeVenueAdapter.notifyDataSetChanged();
            findViewById(R.id.venue_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.venue_layout).setVisibility(View.GONE);
        }

        if (!(homeData.getCollegeInfo() == null) && homeData.getCollegeInfo().size() > 0) {
            collegeInfoList.clear();
            collegeInfoList.addAll(homeData.getCollegeInfo());
            communityAdapter.notifyDataSetChanged();
            findViewById(R.id.community_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.community_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Maps broadcast types 1, 2 and 3 to the preview, playing and replay labels. Any other value
     * leaves showText empty, so a type of 4 clears the label.
     */
    private void setType(HomeData.BroadcastInfo item, TextView tv_Status) {
        String showText = "";
        switch (item.getTypes()) {
            case 1:
                showText = "播放预告";
                break;
            case 2:
                showText = "播放";
                break;
            case 3:
                showText = "视频回放";
                break;
        }
        tv_Status.setText(showText);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering with the Otto bus is what lets onEventMainThread receive MessageEvent posts.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        bannerView.releaseResources();
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        if (homeDataProvider != null) {
            homeDataProvider.removeObservers(this);
        }
        activityRL = null;
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        v_titleBar.setLocationText(event.getMessage());
        homeDataProvider.request();
        getBanner();
    }

    @Override
    public void locationSuccess(String myProvince, String myCity) {
        v_titleBar.setLocationText(myCity);
        homeDataProvider.request();
        getBanner();
    }

    @Override
    public void locationFail(String msg) {
        v_titleBar.setLocationText("海港区");
        homeDataProvider.request();
        getBanner();
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        CustomToast.showShort(msg);
    }

    /**
     * Shows the "locating" text, then requests five permissions. If they are denied, or the
     * location service is off, it falls back to locationFail(null). Otherwise location starts and
     * this fragment becomes the listener that receives the result.
     */
    private void startLocation() {
        v_titleBar.setLocationText("正在定位...");
        Log.d("PermissionCompat", "1");
        PermissionCompat.Builder(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE)
                .setRunnableOnFail(() -> locationFail(null))
                .setRunnableOnSuccess(() -> {
                    if (LocationHelper.isOpenLocationService(getContext())) {
                        locationHelper.startLocation(TAG);
                        locationHelper.setLocationListener(HomePageFragment.this);
                    } else {
                        locationFail(null);
                    }
                })
                .build()
                .request();
    }
}
