package com.cyleren.culturalcloud.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;

import java.util.ArrayList;

public class MapUtils {

    /**
     * Set only by the always button; while it is non-null and its app is installed, the coordinate
     * overload skips the dialog entirely.
     */
    private static MAP defaultMap;               //默认导航app
    /**
     * Set only by picking from the list, not by the header buttons; it decides which app heads the
     * next dialog.
     */
    private static MAP lastMap;             //上次打开的app

    /**
     * Geocodes addressDesc and navigates to the first match. Results arrive later through the
     * listener, so this returns before any app opens.
     */
    public static void openMapOnNavigation(Context context, final String addressName, final String addressDesc) {
        final GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            // Reverse geocoding is never requested here, so this callback stays empty.
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Only the first candidate is used. A failed search (no result) or an empty list shows a
                // toast and opens nothing.
                GeocodeAddress geocodeAddress = geocodeResult != null && geocodeResult.getGeocodeAddressList().size() > 0 ? geocodeResult.getGeocodeAddressList().get(0) : null;
                if (geocodeAddress == null) {
                    CustomToast.showShort("无效地址!");
                    return;
                }
                // The geocoded point is passed on with the caller's original name and description,
                // so the map apps receive that text unchanged.
                openMapOnNavigation(context, geocodeAddress.getLatLonPoint().getLatitude(), geocodeAddress.getLatLonPoint().getLongitude(), addressName, addressDesc);
            }
        });
        // Per the comment's parameter order, addressDesc is the queried address and addressName
        // fills the city slot.
        GeocodeQuery geocodeQuery = new GeocodeQuery(addressDesc, addressName);//第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);//设置异步地理编码请求
    }

    /**
     * Launches the default app or shows the chooser for the given point; each MAP constant decides
     * how to encode the coordinates and text.
     */
    public static void openMapOnNavigation(Context context, final double latitude, final double longitude, final String addressName, final String addressDesc) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setContentView(R.layout.dialog_location_nav_option);
        RecyclerView vMaps = bottomSheetDialog.findViewById(R.id.v_maps);
        // Order follows MAP.values(): tencent, baidu, gaode. An app counts as installed when
        // getAppName finds a label for its package.
        final ArrayList<MAP> maps = new ArrayList<>();
        for (MAP map : MAP.values()) {
            if (getAppName(context, map.packageName) != null) {
                maps.add(map);
            }
        }
        if (maps.size() == 0) {
            Toast.makeText(context, "地图应用未安装！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A remembered default that has since been uninstalled is ignored, not cleared, so the
        // dialog appears instead.
        if (defaultMap != null && getAppName(context, defaultMap.packageName) != null) {
            defaultMap.navigation(context, latitude, longitude, addressName, addressDesc);
            return;
        }
        // Here maps always holds at least one entry, since the empty case returned above.
        if (maps.size() >= 1) {
            final MAP map;
            // The header app is the one last picked from the list while it is still installed, or
            // else the first installed app.
            if (lastMap == null || !maps.contains(lastMap)) {
                map = maps.get(0);
            } else {
                map = lastMap;
            }
            // Removing the header app keeps it out of the list below. With all three installed and
            // no lastMap, tencent heads the sheet and the list shows baidu and gaode.
            maps.remove(map);
            ((TextView) bottomSheetDialog.findViewById(R.id.tv_defaultName)).setText(String.format("请使用%s打开", getAppName(context, map.packageName)));
            ((ImageView) bottomSheetDialog.findViewById(R.id.v_defaultIcon)).setImageDrawable(getAppIcon(context, map.packageName));
            //本次使用
            bottomSheetDialog.findViewById(R.id.bt_once).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void afterClick(View v) {
                    super.afterClick(v);
                    map.navigation(context, latitude, longitude, addressName, addressDesc);
                    bottomSheetDialog.dismiss();
                }
            });
            //总是使用
            bottomSheetDialog.findViewById(R.id.bt_always).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void afterClick(View v) {
                    super.afterClick(v);
                    // From now on, the coordinate overload launches this app directly for as long
                    // as it stays installed.
                    defaultMap = map;
                    map.navigation(context, latitude, longitude, addressName, addressDesc);
                    bottomSheetDialog.dismiss();
                }
            });
            // If the header app was the only one installed, the list area is hidden and the
            // adapter is never set.
            if (maps.size() == 0) {
                bottomSheetDialog.findViewById(R.id.v_more).setVisibility(View.GONE);
                bottomSheetDialog.show();
                return;
            }
        }

        // The adapter reads the same maps list the header app was removed from, so getItemCount
        // counts only the remaining apps.
        vMaps.setLayoutManager(new LinearLayoutManager(context));
        vMaps.setAdapter(new RecyclerView.Adapter() {

            // Pixel sizes are computed once per adapter and shared by every row view.
            final int size8 = DensityUtil.dip2px(8);
            final int size12 = DensityUtil.dip2px(12);
            final int size16 = DensityUtil.dip2px(16);
            final int size24 = DensityUtil.dip2px(24);

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // RecyclerView.ViewHolder is abstract, so an empty subclass wraps each new VH row.
                return new RecyclerView.ViewHolder(new VH(viewGroup.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // The cast holds because onCreateViewHolder only ever wraps VH rows.
                VH vh = (VH) viewHolder.itemView;
                final MAP map = maps.get(i);
                vh.name.setText(getAppName(context, map.packageName));
                vh.icon.setImageDrawable(getAppIcon(context, map.packageName));
                vh.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void afterClick(View v) {
                        super.afterClick(v);
                        // A list pick becomes lastMap, so the next dialog offers this app in the
                        // header; it never sets defaultMap.
                        lastMap = map;
                        map.navigation(context, latitude, longitude, addressName, addressDesc);
                        bottomSheetDialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return maps.size();
            }

            // A row view built in code: a horizontal icon of size24 square and a label, spaced by
            // the shared sizes.
            class VH extends LinearLayout {

                final LinearLayout.LayoutParams lpIcon;
                final LinearLayout.LayoutParams lpName;
                /**
                 * These are RecyclerView.LayoutParams because the row is added directly to the
                 * RecyclerView; each row gets its own instance.
                 */
                final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                final ImageView icon;
                final TextView name;

                public VH(Context context) {
                    super(context);
                    {//赋值初始值
                        this.icon = new ImageView(context);
                        this.name = new TextView(context);
                        this.lpIcon = new LayoutParams(size24, size24);
                        this.lpName = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    {//配置
                        setLayoutParams(layoutParams);
                        setPadding(size24, size16, size24, size16);
                        setGravity(Gravity.CENTER);
                        setOrientation(HORIZONTAL);
                        lpIcon.rightMargin = size12;
                        lpName.leftMargin = size12;
                        icon.setLayoutParams(lpIcon);
                        name.setLayoutParams(lpName);
                        name.setTextColor(Color.parseColor("#202020"));
                        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        addView(icon);
                        addView(name);
                    }
                }
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Returns the app's label, or null when the lookup throws, as getApplicationInfo does for a
     * package that is not installed. Callers treat null as not installed.
     */
    private static String getAppName(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup for the icon. On failure it returns null, and the ImageView is left without an
     * image.
     */
    private static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable = null;
        try {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo;
            applicationInfo = pm.getApplicationInfo(packageName, 0);
            drawable = applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * One launch routine per MAP constant, always called through MAP.navigation.
     */
    private interface Action {
        void navigation(Context context, double latitude, double longitude, String addressName, String addressDesc);
    }

    /**
     * Declaration order sets the list order, and which app heads the sheet when lastMap is unset.
     * packageName serves both the installed check and the matching market id used on failure.
     */
    private enum MAP {
        tencent("com.tencent.map", new Action() {
            @Override
            public void navigation(Context context, double latitude, double longitude, String addressName, String addressDesc) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Passes the description as the destination label and the raw coordinates as
                    // latitude,longitude; only the text is URI-encoded.
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&to=" + Uri.encode(addressDesc) + "&tocoord=" + latitude + "," + longitude));
                    context.startActivity(intent);
                } catch (Exception e) {
                    // startActivity throws when no activity handles the URI, so the catch shows a
                    // toast and opens the market details page instead.
                    CustomToast.showShort("您尚未安装腾讯地图或地图版本过低");
                    Uri uri = Uri.parse("market://details?id=com.tencent.map");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    e.printStackTrace();
                }

            }
        }),
        baidu("com.baidu.BaiduMap", new Action() {
            @Override
            public void navigation(Context context, double latitude, double longitude, String addressName, String addressDesc) {
                try {
                    Intent intent = new Intent();
                    //高德坐标转换为百度坐标系
                    double[] pos = Converter.gaoDeToBaidu(latitude, longitude);
                    // pos[0] and pos[1] fill location in that order. addressName becomes the
                    // title, addressDesc the content, and src this app's package name.
                    intent.setData(Uri.parse("baidumap://map/navi?location=" + pos[0] + "," + pos[1] + "&title=" + Uri.encode(addressName) + "&content=" + Uri.encode(addressDesc) + "&traffic=on&src=" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    CustomToast.showShort("您尚未安装百度地图或地图版本过低");
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    e.printStackTrace();
                }

            }
        }),
        gaode("com.autonavi.minimap", new Action() {
            @Override
            public void navigation(Context context, double latitude, double longitude, String addressName, String addressDesc) {
                try {
                    Intent intent = new Intent();
                    // sourceApplication is this app's own label from getAppName. The destination
                    // uses the unconverted coordinates, labelled with the encoded description.
                    intent.setData(Uri.parse("androidamap://route?sourceApplication=" + getAppName(context, context.getPackageName())
                            + "&sname=我的位置"
                            + "&dlat=" + latitude
                            + "&dlon=" + longitude
                            + "&dname=" + Uri.encode(addressDesc)
                            + "&dev=1&m=2&t=3"));
                    context.startActivity(intent);
                } catch (Exception e) {
                    CustomToast.showShort("您尚未安装高德地图或地图版本过低");
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    e.printStackTrace();
                }
            }
        });

        private String packageName;
        private Action action;

        MAP(String packageName, Action action) {
            this.packageName = packageName;
            this.action = action;
        }

        /**
         * A null action is skipped silently; every constant here passes one.
         */
        void navigation(Context context, double latitude, double longitude, String addressName, String addressDesc) {
            if (action != null) {
                action.navigation(context, latitude, longitude, addressName, addressDesc);
            }
        }
    }
}
