/*
 * Wraps the AMap location client to get one high-accuracy fix and publish it. A caller sets a
 * LocationListener and then calls startLocation. Each start creates a new client in one-shot mode,
 * with this object as its listener. onLocationChanged reports the city and district to the
 * listener and stores the longitude and latitude in a static live value shared by all instances.
 * After a success it stops the client; after a failure it passes the error text on and resets the
 * shared value to the default coordinate. Static helpers check whether a location provider is
 * enabled and whether coarse location permission is granted.
 */
package com.cyleren.culturalcloud.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cyleren.culturalcloud.App;
import com.cyleren.culturalcloud.frame.OpenLiveData;

public class LocationHelper implements AMapLocationListener {

    public static final String DEFAULT_locationAreaName = "海港区";
    /**
     * Ordered longitude first, then latitude, the same order onLocationChanged writes to the
     * shared value.
     */
    public static final Double[] DEFAULT_locationCoordinate = new Double[]{119.587313d, 39.942474d};
    /**
     * Static, so every instance and every observer sees the same last coordinate.
     */
    private static final OpenLiveData<Double[]> locationCoordinate = new OpenLiveData<>();
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient;
    private LocationListener locationListener;
    private String tag;

    /**
     * Seeds the default on first access, so getValue on the returned value is not null right after
     * this call.
     */
    public static OpenLiveData<Double[]> getLocationCoordinate() {

        if (locationCoordinate.getValue() == null) {
            locationCoordinate.setValue(DEFAULT_locationCoordinate);
        }

        return locationCoordinate;
    }


    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * setLocationListener must be called before a result arrives, because onLocationChanged calls
     * the listener without a null check.
     */
    public void startLocation() {

        mlocationClient = new AMapLocationClient(App.getApplication());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);

        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
    }

    /**
     * Same set-up as startLocation(), but it also stores the tag and does not set the protocol
     * option.
     */
    public void startLocation(String tag) {
        this.tag = tag;
        mlocationClient = new AMapLocationClient(App.getApplication());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);

        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Does nothing if no client was ever started.
     */
    public void stopLocation() {

        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.unRegisterLocationListener(this);
            // Each start makes a new client, so the stopped one is released here.
            mlocationClient.onDestroy();
        }

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                // The listener is told before the shared coordinate changes, and the client is
                // stopped last.
                locationListener.locationSuccess(amapLocation.getCity(), amapLocation.getDistrict());

                getLocationCoordinate().setValue(new Double[]{amapLocation.getLongitude(), amapLocation.getLatitude()});

                // A successful fix ends the one-shot request and releases this client.
                stopLocation();
            } else {
                locationListener.locationFail("定位失败!\n" + amapLocation.getErrorInfo());
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());

                // A failed fix replaces any earlier coordinate with the default, so observers fall
                // back to it.
                getLocationCoordinate().setValue(DEFAULT_locationCoordinate);


            }
        }
    }


    public static boolean isOpenLocationService(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True if either provider is on; for example, GPS off and network on still returns true.
        return gps || network;
    }

    public static boolean isOpenLocationPermission(Context context) {

        String coarse_permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        // Only coarse location permission is checked here.
        return (ContextCompat.checkSelfPermission(context, coarse_permission) == PackageManager.PERMISSION_GRANTED);
    }

    public interface LocationListener {
        void locationSuccess(String city, String district);

        void locationFail(String msg);
    }
}
