package com.cyleren.culturalcloud;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.activity.SplashActivity;
import com.cyleren.culturalcloud.fragment.HomePageFragment;
import com.cyleren.culturalcloud.ui.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher asks its permissions and, granted or denied, opens the home tab. */
public class StartTest extends JobTest {

    private static final String[] ASKED = {Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the app from its launcher, denies the permissions and returns the MainActivity it opens. */
    public static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (String permission : ASKED) {
            shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash.onRequestPermissionsResult(1003, ASKED, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        return mainFrom(splash);
    }

    /** The MainActivity the splash opened as it finished, set up. */
    public static MainActivity mainFrom(SplashActivity splash) {
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Denies the home tab's location prompt, as on a first start, and waits for the home page's data and banners. */
    public static HomePageFragment homeLoaded(MainActivity main) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        for (String permission : asked.requestedPermissions) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().findFragmentById(R.id.v_fragment);
        waitFor("home page", () -> home.getView().findViewById(R.id.community_layout).isShown()
                && ((BannerView) home.getView().findViewById(R.id.bannerView)).getAdapter().getCount() > 0);
        return home;
    }

    /** The home title bar's location label (after the centred title). */
    public static TextView locationLabel(View home) {
        return (TextView) ((ViewGroup) home.findViewById(R.id.v_titleBar)).getChildAt(1);
    }

    /** Prints what the home page shows: its title bar, then one line per block. */
    private static void printHome(View home) {
        System.out.println("title bar: " + shownTexts(home.findViewById(R.id.v_titleBar), new StringBuilder()).toString().trim());
        ViewGroup blocks = (ViewGroup) home.findViewById(R.id.bannerView).getParent();
        for (int i = 0; i < blocks.getChildCount(); i++) {
            View block = blocks.getChildAt(i);
            if (block instanceof BannerView) {
                System.out.println("banner: " + ((BannerView) block).getAdapter().getCount() + " pictures");
            } else if (block.isShown()) {
                System.out.println(shownTexts(block, new StringBuilder()).toString().trim());
            }
        }
    }

    private static StringBuilder shownTexts(View view, StringBuilder out) {
        if (!view.isShown()) return out;
        if (view instanceof RecyclerView) out.append('[').append(((RecyclerView) view).getAdapter().getItemCount()).append(" items] ");
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText()).append("  ");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Denied: MainActivity opens on the home tab, whose data then loads (printed for `mvn test -Dtest=StartTest`). */
    @Test
    public void splashOpensMainActivityOnTheHomeTab() {
        MainActivity main = startApp();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.v_fragment);
        assertTrue(shown instanceof HomePageFragment);
        assertTrue(shown.isVisible());
        printHome(homeLoaded(main).getView());
    }

    /** Already granted: the splash asks nothing and opens the home tab at once. */
    @Test
    public void grantedPermissionsOpenTheHomeTabWithoutAPrompt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(mainFrom(splash).getSupportFragmentManager().findFragmentById(R.id.v_fragment).isVisible());
    }
}
