/*
 * Tests the venue screens under Robolectric against the stub server: the Venue tab, one category's
 * venue list, a venue's detail, map directions and dial intents. Static helpers drive the UI by
 * visible text: tap() climbs from a text view to the view that takes the click, and pickFilter()
 * opens a filter column and clicks an entry of its popup list. started() captures the Intent a
 * screen's static startThis sends, so the target screen can be built from it directly. openVenue()
 * builds the detail screen and waits for its phone text, which the detail tests rely on before
 * reading other fields.
 */
package com.cyleren.culturalcloud.venue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.StartTest;
import com.cyleren.culturalcloud.activity.ActivityListActivity;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.activity.HelpCenterActivity;
import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.activity.VenueDetailActivity;
import com.cyleren.culturalcloud.activity.VenueListActivity;
import com.cyleren.culturalcloud.fragment.VenueFragment;
import com.cyleren.culturalcloud.ui.BannerView;
import com.cyleren.culturalcloud.utils.MapUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.Consumer;

import co.lujun.androidtagview.TagContainerLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Venue tab, one category's venues, a venue's detail, directions and phone calls. */
public class VenueJobsTest extends JobTest {

    /** Taps the list row (or the view itself outside lists) that shows this text. */
    public static void tap(View root, String text) {
        // withText finds a view showing the text; null fails the test with the text named.
        View v = withText(root, text);
        assertTrue("no view shows " + text, v != null);
        while (!(v.getParent() instanceof RecyclerView) && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Opens the filter column showing {@code column} and picks {@code choice} from its popup. */
    public static void pickFilter(View root, String column, String choice) {
        tap(root, column);
        // The column tap opens a popup whose content is a ListView; the application's latest popup
        // window is taken as that one.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals, so they must be the shown strings; every matching
            // position runs the list's item listener, and no match clicks nothing.
            if (choice.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        idle();
    }

    /** The Intent of the screen the given action of the app starts from another screen. */
    public static Intent started(Consumer<Activity> action) {
        // A plain platform Activity serves as the launching screen, so startThis runs without any
        // app screen; the result is null if nothing was started.
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        action.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    private static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails at once when another screen was started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Activity openVenue(String id) {
        Activity detail = Robolectric.buildActivity(VenueDetailActivity.class,
                started(from -> VenueDetailActivity.startThis(from, id))).setup().get();
        // A single non-empty phone text is taken as the sign that the venue request has returned
        // and the fields are filled.
        waitFor("venue " + id, () -> texts(detail.getWindow().getDecorView(), R.id.tv_venue_detail_phone).size() == 1
                && !texts(detail.getWindow().getDecorView(), R.id.tv_venue_detail_phone).get(0).isEmpty());
        return detail;
    }

    /** The Venue tab shows its banner, the six categories and the venue list, filtered by area and sort. */
    @Test
    public void venueTabListsVenuesByAreaAndSort() {
        MainActivity main = StartTest.startApp();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        idle();
        Fragment venues = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isVisible leaves out a VenueFragment that is attached but not shown.
            if (f instanceof VenueFragment && f.isVisible()) venues = f;
        }
        View tab = venues.getView();
        // Waits for at least two venue rows before reading the first two.
        waitFor("venues", () -> texts(tab, R.id.tv_title).size() >= 2);
        assertEquals(Arrays.asList("图书馆", "文化馆", "博物馆", "美术馆", "非遗", "影剧院"), texts(tab, R.id.tv_name));
        assertEquals(Arrays.asList("市图书馆", "海港区文化馆"), texts(tab, R.id.tv_title).subList(0, 2));
        assertEquals("在线活动3个", texts(tab, R.id.tv_count_activity).get(1));
        assertEquals("距您0.36km", texts(tab, R.id.tv_address_range).get(1));
        // The banner counts as loaded once any touchable view sits directly in a BannerView.
        waitFor("banner", () -> {
            for (View v : tab.getTouchables()) if (v.getParent() instanceof BannerView) return true;
            return false;
        });

        // The area filter narrows the list to two venues; the newest sort then reverses them, so
        // both filters apply together.
        pickFilter(tab, "全部地区", "山海关区");
        waitFor("山海关区 venues", () -> texts(tab, R.id.tv_title).equals(Arrays.asList("山海关博物馆", "人民影剧院")));
        pickFilter(tab, "默认排序", "最新发布");
        waitFor("newest first", () -> texts(tab, R.id.tv_title).equals(Arrays.asList("人民影剧院", "山海关博物馆")));

        tap(tab, "人民影剧院");
        // The venue row passes the id as a string extra.
        assertEquals("6", nextStarted(main, VenueDetailActivity.class).getStringExtra("venueId"));
        tap(tab, "博物馆");
        Intent category = nextStarted(main, VenueListActivity.class);
        // The category tap passes its type number, 3 here, and its title.
        assertEquals(3, category.getIntExtra("type", 0));
        assertEquals("博物馆", category.getStringExtra("INTENT_TITLE"));
    }

    /** A category lists only its venues; an area without any shows the category's empty text. */
    @Test
    public void categoryListsItsVenuesOrItsEmptyText() {
        // Type 3 opens the same category the Venue tab's tap sent.
        Activity list = Robolectric.buildActivity(VenueListActivity.class,
                started(from -> VenueListActivity.startThis(from, 3))).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor("museums", () -> texts(root, R.id.tv_title).equals(Arrays.asList("山海关博物馆")));
        assertNotNull(withText(root, "博物馆"));
        assertEquals(Arrays.asList("在线活动1个"), texts(root, R.id.tv_count_activity));

        pickFilter(root, "全部地区", "北戴河区");
        // An area with no venues of this category replaces the rows with the category's empty
        // text.
        waitFor("empty text", () -> texts(root, R.id.StatusLayout_v_text).equals(Arrays.asList("此分类暂无数据，敬请期待~")));
        assertTrue(texts(root, R.id.tv_title).isEmpty());
    }

    /** A venue's detail with its tags, opening data and activities strip leading to its activity list. */
    @Test
    public void venueDetailShowsItsDataAndActivities() {
        Activity detail = openVenue("4");
        View root = detail.getWindow().getDecorView();
        int[] ids = {R.id.tv_venue_name, R.id.tv_venue_detail_address, R.id.tv_venue_detail_phone, R.id.tv_venue_time,
                R.id.tv_maxPeopleCount, R.id.tv_areaSize};
        String[] shown = {"北戴河美术馆", "北戴河区海滨路5号", "0335-1000004", "09:00~17:00", "200人", "2500"};
        // Parallel arrays: each field id is matched with the text at the same index, and each text
        // must appear exactly once.
        for (int i = 0; i < ids.length; i++) assertEquals(Arrays.asList(shown[i]), texts(root, ids[i]));
        // The description is awaited because it can fill later than the other fields.
        waitFor("description", () -> texts(root, R.id.tv_venue_detail).get(0).contains("海滨美术馆。"));
        TagContainerLayout tags = detail.findViewById(R.id.v_tags);
        assertEquals(2, tags.getChildCount());
        assertTrue(withText(tags, "书画") != null && withText(tags, "摄影") != null);
        assertTrue(detail.findViewById(R.id.bt_collect).isShown() && detail.findViewById(R.id.bt_share).isShown());
        assertFalse(detail.findViewById(R.id.bt_collect).isSelected());

        // For venue 4 the strip's count and the list's adapter both give 2.
        waitFor("activities strip", () -> texts(root, R.id.tv_activityOnlineNum).equals(Arrays.asList("本场馆共有2个在线活动")));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.v_activityOnlineList)).getAdapter().getItemCount());
        detail.findViewById(R.id.bt_loadMoreActivities).performClick();
        Intent more = nextStarted(detail, ActivityListActivity.class);
        // The load-more button passes the same venue id to the activity list.
        assertEquals("4", more.getStringExtra("venueId"));

        // A venue without activities keeps the strip hidden.
        Activity empty = openVenue("6");
        // idle lets the activities request finish before checking that the strip stayed hidden.
        idle();
        assertFalse(empty.findViewById(R.id.tv_activityOnlineNum).isShown());
    }

    /**
     * The address row geocodes through AMap's search SDK. Here it cannot reach AMap, the search
     * answers without a result and the code's own "无效地址!" shows; with coordinates and no map app
     * installed, "地图应用未安装！"; with AMap's app installed, its route intent.
     */
    @Test
    public void directionsToAVenue() {
        Activity detail = openVenue("4");
        // The tap starts geocoding; with no result only the toast shows and no map screen starts.
        detail.findViewById(R.id.v_address).performClick();
        waitForToast("无效地址!");
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Called directly with coordinates, skipping the geocoding, while no map app is installed
        // yet.
        MapUtils.openMapOnNavigation(detail, 39.83, 119.48, "北戴河美术馆", "北戴河区海滨路5号");
        waitForToast("地图应用未安装！");

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        amap.applicationInfo.nonLocalizedLabel = "高德地图";
        // A package registered under the map app's name makes the utility find an installed map
        // app; its label is what the sheet shows.
        shadowOf(detail.getPackageManager()).installPackage(amap);
        MapUtils.openMapOnNavigation(detail, 39.83, 119.48, "北戴河美术馆", "北戴河区海滨路5号");
        idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("请使用高德地图打开"), texts(sheet, R.id.tv_defaultName));
        // The sheet's once button starts the route Intent for this one time.
        sheet.findViewById(R.id.bt_once).performClick();
        String route = shadowOf(detail).getNextStartedActivity().getData().toString();
        // dname carries the address passed last, not the venue name, encoded with Uri.encode.
        assertTrue(route, route.startsWith("androidamap://route?") && route.contains("&dlat=39.83&dlon=119.48&dname=" + Uri.encode("北戴河区海滨路5号")));
    }

    /** The venue's phone row, the help centre's hotline and the club's phone row open the dialer. */
    @Test
    public void callByPhone() {
        Activity detail = openVenue("4");
        detail.findViewById(R.id.v_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0335-1000004", dial.getData().toString());

        Activity help = Robolectric.buildActivity(HelpCenterActivity.class,
                started(HelpCenterActivity::startThis)).setup().get();
        help.findViewById(R.id.rl_hotline).performClick();
        assertEquals("tel:10000000000", shadowOf(help).getNextStartedActivity().getData().toString());

        Activity club = Robolectric.buildActivity(AssociationDetailActivity.class,
                started(from -> AssociationDetailActivity.startThis(from, 2))).setup().get();
        // The club's number comes from the server, so it is awaited before the row is tapped.
        waitFor("club phone", () -> texts(club.getWindow().getDecorView(), R.id.tv_association_phone).equals(Arrays.asList("联系电话：0335-3000002")));
        club.findViewById(R.id.rl_association_phone).performClick();
        assertEquals("tel:0335-3000002", shadowOf(club).getNextStartedActivity().getData().toString());

        // A club screen without its id gets no club from the server, so it has no number to call.
        Activity noClub = Robolectric.buildActivity(AssociationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssociationDetailActivity.class)).setup().get();
        waitForToast("社团不存在");
        // With no number, the row shows the invalid-number toast and starts nothing.
        noClub.findViewById(R.id.rl_association_phone).performClick();
        waitForToast("无效的电话号码!");
        assertNull(shadowOf(noClub).getNextStartedActivity());
    }
}
