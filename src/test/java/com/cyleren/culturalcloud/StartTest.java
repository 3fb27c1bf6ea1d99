package com.cyleren.culturalcloud;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.activity.SplashActivity;
import com.cyleren.culturalcloud.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher asks its permissions and, granted or denied, opens the home tab. */
public class StartTest extends JobTest {

    /** Starts the app from its launcher, denies the permissions and returns the MainActivity it opens. */
    public static MainActivity startApp() {
        String[] asked = {Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (String permission : asked) {
            shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash.onRequestPermissionsResult(1003, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    @Test
    public void splashOpensMainActivityOnTheHomeTab() {
        MainActivity main = startApp();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.v_fragment);
        assertTrue(shown instanceof HomePageFragment);
        assertTrue(shown.isVisible());
    }
}
