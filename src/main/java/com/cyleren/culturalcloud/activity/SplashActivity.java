/*
 * Launch screen that asks for internet and storage permissions through PermissionCompat, then
 * hands off to the main screen. The success and failure callbacks both open MainActivity and
 * finish the splash. The app therefore continues whether or not access is granted, and the splash
 * does not stay behind in the back stack.
 */
package com.cyleren.culturalcloud.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.PermissionCompat;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        Log.d("PermissionCompat", "0");

        final SplashActivity activity = this;
        PermissionCompat.Builder(this)
                .setPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .setRunnableOnFail(() -> {
                    MainActivity.startThisFromSplash(activity);
                    activity.finish();
                })
                .setRunnableOnSuccess(() -> {
                    MainActivity.startThisFromSplash(activity);
                    activity.finish();
                })
                .build()
                .request();
    }
}
