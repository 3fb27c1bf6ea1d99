/*
 * Robolectric tests that start the app and drive its screens: the bottom tabs and the login gate
 * on the Mine tab, the home page sections and entries, the location fallback, banners, the digital
 * library and in-app web pages, and search. Every test begins from StartTest.startApp or a built
 * SplashActivity, then clicks views and checks the intent each click started. The opened helper
 * takes that intent off the activity shadow and can check one extra, so each started screen must
 * be claimed by exactly one opened call. Screens reached this way are built with
 * Robolectric.buildActivity from that same intent, so they receive the extras the app sent.
 */
package com.cyleren.culturalcloud.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.StartTest;
import com.cyleren.culturalcloud.activity.ActivityDetailActivity;
import com.cyleren.culturalcloud.activity.AssociationActivity;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.activity.AudioVisualDetailActivity;
import com.cyleren.culturalcloud.activity.AudiovisualActivity;
import com.cyleren.culturalcloud.activity.LiveVideoActivity;
import com.cyleren.culturalcloud.activity.LiveVideoDetailActivity;
import com.cyleren.culturalcloud.activity.LoginActivity;
import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.activity.SearchActivity;
import com.cyleren.culturalcloud.activity.SplashActivity;
import com.cyleren.culturalcloud.activity.VenueDetailActivity;
import com.cyleren.culturalcloud.core.LocationHelper;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.entity.SearchType;
import com.cyleren.culturalcloud.fragment.ActivityFragment;
import com.cyleren.culturalcloud.fragment.HomePageFragment;
import com.cyleren.culturalcloud.fragment.MineFragment;
import com.cyleren.culturalcloud.fragment.VenueFragment;
import com.cyleren.culturalcloud.net.model.HomeData;
import com.cyleren.culturalcloud.ui.BannerView;
import com.cyleren.culturalcloud.utils.UrlUtil;
import com.cyleren.culturalcloud.web.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.lujun.androidtagview.TagContainerLayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs, the home page, locating, banners, the digital library, search and in-app web pages (the start itself: StartTest). */
public class HomeJobsTest extends JobTest {

    /** The screen the app started from this activity; with a key, also checks that extra. */
    private static Intent opened(Activity from, Class<?> screen, String key, Object value) {
        // Takes a started intent off the shadow's record, so it cannot be checked twice. If
        // nothing was started, next is null and the following line throws a NullPointerException
        // instead of failing an assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names because the intent carries a ComponentName, not a Class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Extras are compared with equals on the boxed value, so a String "1" never matches an
        // Integer 1. That is why the tables below pass club_Id as an int and the other ids as
        // Strings.
        if (key != null) assertEquals(value, next.getExtras().get(key));
        return next;
    }

    private static Fragment shownTab(MainActivity main) {
        // Returns the first visible fragment in fragment-manager order, or null if none is
        // visible. A null makes the isInstance and instanceof checks fail instead of throwing.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    private static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        // isShown also requires every ancestor to be visible, so text inside a hidden section is
        // skipped even though the recursion still walks into it.
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        // Depth-first, with a parent's text before its children's and the children in index order.
        // Joining this list gives the section strings asserted below, so reordering a layout
        // changes them.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) out.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** Taps the row at this position, scrolled into view first. */
    private static void tapRow(RecyclerView list, int position) {
        // A RecyclerView holds view holders only for laid-out rows. The scroll plus idle() lets
        // layout run, otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static SearchActivity openSearch() {
        // The search screen is reached the way a user reaches it: the menu tap's intent is claimed
        // and then used to build SearchActivity.
        MainActivity main = StartTest.startApp();
        main.findViewById(R.id.menu_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened(main, SearchActivity.class, null, null)).setup().get();
        TagContainerLayout tags = search.findViewById(R.id.tagView);
        // Hot tags load asynchronously. Tests rely on them being present before they click a tag
        // or check that the tags hide.
        waitFor("hot tags", () -> tags.getChildCount() > 0);
        return search;
    }

    /**
     * Only sets the text, which fires any text watchers; it submits nothing. A search needs the
     * icon click or the IME action.
     */
    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
    }

    /** The four tabs; logged out, the Mine tab shows and opens the login, whose Back returns to the home tab. */
    @Test
    public void tabsSwitchAndMineAsksForALogin() {
        // Starts logged out, so the first Mine tap below must open the login.
        MainActivity main = StartTest.startApp();
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // Indexed by bar position: 0 home, 1 activities, 2 venues.
        Class<?>[] pages = {HomePageFragment.class, ActivityFragment.class, VenueFragment.class};
        // The order 2, 0, 1 makes every selection a real change, including a return to tab 0.
        for (int tab : new int[]{2, 0, 1}) {
            bar.selectTab(tab);
            idle();
            assertTrue(pages[tab].isInstance(shownTab(main)));
        }
        // Logged out, the Mine tab is still shown and the bar stays on 3, but a LoginActivity is
        // started whose logintype extra asks it to go home on Back.
        bar.selectTab(3);
        idle();
        Intent login = opened(main, LoginActivity.class, "logintype", LoginActivity.TYPE_goHomeOnBackPressed);
        assertTrue(shownTab(main) instanceof MineFragment);
        assertEquals(3, bar.getCurrentSelectedPosition());
        // The login screen is built separately; the assertions that follow check that main itself
        // went back to the home tab and position 0.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.onBackPressed();
        idle();
        assertTrue(screen.isFinishing());
        assertTrue(shownTab(main) instanceof HomePageFragment);
        assertEquals(0, bar.getCurrentSelectedPosition());

        // With a login id the Mine tab must start nothing. The record is cleared first so that the
        // earlier login intent cannot satisfy or spoil the null check.
        UserHelper.setLoginId("1");
        shadowOf(main).clearNextStartedActivities();
        bar.selectTab(3);
        idle();
        assertTrue(shownTab(main) instanceof MineFragment);
        assertNull(shadowOf(main).getNextStartedActivity());

        // recreated (e.g. rotated), the app keeps running and reopens on the tab it was on
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        ((BottomNavigationBar) app.get().findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // A fresh MainActivity is moved to tab 2 before recreate(), so restoring tab 0 by default
        // would fail the next two checks.
        idle();
        MainActivity again = app.recreate().get();
        idle();
        assertEquals(2, ((BottomNavigationBar) again.findViewById(R.id.bottom_navigation_bar)).getCurrentSelectedPosition());
        assertTrue(shownTab(again) instanceof VenueFragment);
    }

    /** The home sections from index/index and public/banner, their items and entries; a pull reloads them. */
    @Test
    public void homePageShowsItsSectionsAndOpensThem() throws Exception {
        MainActivity main = StartTest.startApp();
        // homeLoaded returns the home fragment once its data has arrived; all section checks
        // depend on that.
        HomePageFragment fragment = StartTest.homeLoaded(main);
        View home = fragment.getView();
        // No location provider answers here, so the label shows the fallback district and no error
        // toast appears.
        assertEquals("海港区", StartTest.locationLabel(home).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((BannerView) home.findViewById(R.id.bannerView)).getAdapter().getCount());
        RecyclerView recommended = home.findViewById(R.id.selected_recycleView), audiovisual = home.findViewById(R.id.audiovisual_recycleView);
        assertEquals(5, recommended.getAdapter().getItemCount());
        // Each string is shownTexts of one section joined with single spaces, in the order of
        // sectionIds below, and includes headings, "更多" links, counts and status labels.
        String[] sections = {"直播 更多 播放 京剧直播（外部直播间） 260 播放预告 民乐演奏会预告 视频回放 新年音乐会回放",
                "影音 更多 100 民族舞蹈集锦 300 京剧《空城计》 70 剪纸技艺 150 长城的故事",
                "活动 更多 可预约 京剧名段欣赏会 可预约 书画作品展 可预约 古筝培训班 已满员 摄影讲座（已满）",
                "场馆 更多 市图书馆 海港区文化路1号 海港区文化馆 海港区建设大街8号 山海关博物馆 山海关区关城路2号",
                "社团 更多 书友读书会 社团人数：12/50 主办方：市图书馆 合唱团 社团人数：20/40 主办方：海港区文化馆 长城文化研习社 社团人数：10/10 主办方：山海关博物馆"};
        int[] sectionIds = {R.id.live_video_layout, R.id.audiovisual_layout_visible, R.id.activity_layout_visible, R.id.venue_layout, R.id.community_layout};
        for (int i = 0; i < sectionIds.length; i++) assertEquals(sections[i], String.join(" ", shownTexts(home.findViewById(sectionIds[i]))));

        // One row per content kind in the recommended list, each opening its own detail screen
        // with its own extra key.
        Object[][] recommendedOpen = {{ActivityDetailActivity.class, "activityId", "1"}, {VenueDetailActivity.class, "venueId", "3"},
                {AssociationDetailActivity.class, "club_Id", 1}, {LiveVideoDetailActivity.class, "id", "3"}, {AudioVisualDetailActivity.class, "id", "3"}};
        // Each tap must be followed by its opened call, so that the intent record holds one intent
        // at a time.
        for (int i = 0; i < 5; i++) {
            tapRow(recommended, i);
            opened(main, (Class<?>) recommendedOpen[i][0], (String) recommendedOpen[i][1], recommendedOpen[i][2]);
        }
        // The first live slot opens broadcast id 3, the same item as the recommended live row.
        home.findViewById(R.id.rl_first).performClick();
        opened(main, LiveVideoDetailActivity.class, "id", "3");
        tapRow(home.findViewById(R.id.activity_recycleView), 0);
        opened(main, ActivityDetailActivity.class, "activityId", "1");
        tapRow(home.findViewById(R.id.venue_recycleView), 0);
        opened(main, VenueDetailActivity.class, "venueId", "1");
        tapRow(home.findViewById(R.id.community_recycleView), 0);
        opened(main, AssociationDetailActivity.class, "club_Id", 1);
        // Two entries lead to each screen, and entryScreens[i / 2] pairs them. For example, i = 3
        // (video_layout) gives 3 / 2 = 1, AudiovisualActivity.
        int[] entries = {R.id.live_more_layout, R.id.live_layout, R.id.audiovisual_layout, R.id.video_layout, R.id.community_more_layout, R.id.ll_association};
        Class<?>[] entryScreens = {LiveVideoActivity.class, AudiovisualActivity.class, AssociationActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            opened(main, entryScreens[i / 2], null, null);
        }
        // This entry starts no screen and only shows a toast.
        home.findViewById(R.id.ll_culture).performClick();
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());

        // Watching the first video counts a view; a pull on the page shows the new count.
        tapRow(audiovisual, 0);
        // Opening item 1's detail counts a view, so its play count goes from 100, as listed on the
        // home page, to 101.
        Activity video = Robolectric.buildActivity(AudioVisualDetailActivity.class, opened(main, AudioVisualDetailActivity.class, "id", "1")).setup().get();
        waitFor("video", () -> texts(video.getWindow().getDecorView(), R.id.tv_playNum).equals(Arrays.asList("101")));
        SmartRefreshLayout refresh = home.findViewById(R.id.v_refreshLayout);
        // autoRefresh returns true when it starts a refresh. The wait then requires both the new
        // count and the state back at None, which means the reload finished and its data is bound.
        assertTrue(refresh.autoRefresh());
        waitFor("refreshed page", () -> texts(audiovisual, R.id.play_number).get(0).equals("101") && refresh.getState() == RefreshState.None);
        // A reload left with one broadcast hides the second and third slots with their old items.
        Field data = HomePageFragment.class.getDeclaredField("homeData");
        // homeData and refreshUI are private, so reflection lets the test change the loaded data
        // and rebind it without a network call.
        Method refreshUI = HomePageFragment.class.getDeclaredMethod("refreshUI");
        data.setAccessible(true);
        refreshUI.setAccessible(true);
        ((HomeData) data.get(fragment)).getBroadcastInfo().subList(1, 3).clear();
        refreshUI.invoke(fragment);
        // INVISIBLE, not GONE: the empty slots keep their space in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_second).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_third).getVisibility());

        // These home entries switch tabs instead of starting screens. The first two go to
        // activities and the last two to venues.
        int[] tabEntries = {R.id.activity_more_layout, R.id.activity_layout, R.id.venue_more_layout, R.id.ll_navigation};
        Class<?>[] tabs = {ActivityFragment.class, VenueFragment.class};
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        for (int i = 0; i < tabEntries.length; i++) {
            // Goes back to the home tab before each click so that the entry is tapped from the
            // home page.
            bar.selectTab(0);
            idle();
            home.findViewById(tabEntries[i]).performClick();
            idle();
            assertTrue(tabs[i / 2].isInstance(shownTab(main)));
            // The expected position is i / 2 + 1. For example, i = 2 (venue_more_layout) gives
            // VenueFragment at position 2.
            assertEquals(i / 2 + 1, bar.getCurrentSelectedPosition());
        }
    }

    /**
     * With location allowed, AMap (it finds neither cells nor Wi-Fi here) reports its error after about a
     * minute: the label falls back to 海港区, the coordinate to the default, a toast tells the error and the
     * page loads. With location services off, a tap on the label falls back at once, without a toast.
     */
    @Test
    public void locateMeFallsBackWhenAMapFails() {
        // With these permissions granted, the real location request runs instead of being skipped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Starting from the splash screen, rather than startApp, sends the start through the same
        // location path.
        MainActivity main = StartTest.mainFrom(Robolectric.buildActivity(SplashActivity.class).setup().get());
        View home = shownTab(main).getView();
        TextView label = StartTest.locationLabel(home);
        // The label shows this text while a location request is pending.
        assertEquals("正在定位...", label.getText().toString());
        waitFor("AMap's answer", () -> {
            // Each poll moves the main looper one simulated second forward, so the location error
            // that comes after about a minute arrives after roughly sixty polls, not sixty real
            // seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !"正在定位...".contentEquals(label.getText());
        });
        // Fallbacks: the default district label, a toast that begins with the failure prefix, and
        // the default coordinate.
        assertEquals("海港区", label.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位失败!\n"));
        assertArrayEquals(LocationHelper.DEFAULT_locationCoordinate, LocationHelper.getLocationCoordinate().getValue());
        // The page still loads after the failure; the last section becomes visible.
        waitFor("home page", () -> home.findViewById(R.id.community_layout).isShown());

        LocationManager locationManager = main.getSystemService(LocationManager.class);
        // With both GPS and network providers off, a tap on the label must take the immediate
        // path.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Clears earlier toasts so that the null check applies only to this tap.
        ShadowToast.reset();
        label.performClick();
        // Checked straight after the click, with no idle(): the fallback happens synchronously.
        assertEquals("海港区", label.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A web banner opens its page in WebViewActivity, a content banner its detail screen. */
    @Test
    public void bannersOpenTheirPageOrDetail() {
        MainActivity main = StartTest.startApp();
        BannerView banner = StartTest.homeLoaded(main).getView().findViewById(R.id.bannerView);
        // Banner page 0 is a web banner; its URL is the server path passed through UrlUtil.wrap.
        banner.getChildAt(0).performClick();
        opened(main, WebViewActivity.class, "url", UrlUtil.wrap("/page/banner1"));
        // Banner page 1 is a content banner that opens activity 1.
        banner.getChildAt(1).performClick();
        opened(main, ActivityDetailActivity.class, "activityId", "1");
    }

    /** 数字图书馆 opens its address in WebViewActivity under that title. */
    @Test
    public void digitalLibraryOpensInAWebPage() {
        MainActivity main = StartTest.startApp();
        main.findViewById(R.id.ll_library).performClick();
        // The screen is built from the intent that carries the title extra, so the title bar shows
        // what the home entry sent.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened(main, WebViewActivity.class, "title", "数字图书馆")).setup().get();
        assertTrue(shownTexts(web.findViewById(R.id.v_title)).contains("数字图书馆"));
        // The shadow records the last URL handed to loadUrl, although nothing is fetched.
        assertEquals("http://www.digital-library.example", shadowOf((WebView) web.findViewById(R.id.v_webView)).getLastLoadedUrl());
    }

    /** A banner's web page loads its server address, takes the page's own title, and Back leaves it. */
    @Test
    public void webPageLoadsItsUrlUnderItsTitle() {
        MainActivity main = StartTest.startApp();
        ((BannerView) StartTest.homeLoaded(main).getView().findViewById(R.id.bannerView)).getChildAt(0).performClick();
        // A null key checks only the target screen; the URL is checked on the WebView itself
        // below.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened(main, WebViewActivity.class, null, null)).setup().get();
        WebView page = web.findViewById(R.id.v_webView);
        assertEquals(UrlUtil.wrap("/page/banner1"), shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView fetches nothing: report the <title> the server's page carries, as the engine would.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "banner1");
        // The title bar takes the page's own title from onReceivedTitle.
        assertTrue(shownTexts(web.findViewById(R.id.v_title)).contains("banner1"));
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /** Hot tags; a tag searches all categories and each result opens its screen; a category and the keyboard narrow it. */
    @Test
    public void searchByTagAndCategoryOpensResults() {
        SearchActivity search = openSearch();
        TagContainerLayout tags = search.findViewById(R.id.tagView);
        GridView grid = search.findViewById(R.id.gridView);
        // The hot tags in display order, read as shown TextViews inside the tag container.
        assertEquals(Arrays.asList("京剧", "书画", "非遗", "社区"), shownTexts(tags));
        tags.getChildAt(0).performClick();
        // The first tag searches every category, so the results mix live, video, activity and club
        // items, in this order.
        waitFor("results", () -> texts(grid, R.id.title).equals(Arrays.asList("京剧直播（外部直播间）", "京剧《空城计》", "京剧名段欣赏会", "票友京剧社")));
        // The tag area hides once results show.
        assertFalse(tags.isShown());
        Class<?>[] screens = {LiveVideoDetailActivity.class, AudioVisualDetailActivity.class, ActivityDetailActivity.class, AssociationDetailActivity.class};
        String[] keys = {"id", "id", "activityId", "club_Id"};
        // The club id is an int, like club_Id on the home page; the other ids are Strings.
        Object[] ids = {"3", "3", "1", 4};
        for (int i = 0; i < 4; i++) {
            // performItemClick takes the view, the position and the row id; here the id equals the
            // position.
            grid.performItemClick(grid.getChildAt(i), i, i);
            opened(search, screens[i], keys[i], ids[i]);
        }

        search.findViewById(R.id.selected_textView).performClick();
        idle();
        // The category chooser is a PopupWindow, found through the application shadow as the
        // latest popup shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView popup = window.getContentView().findViewById(R.id.ListView);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < popup.getCount(); i++) categories.add(((SearchType) popup.getItemAtPosition(i)).getName());
        // The popup lists SearchType items; index 0 is 全部, meaning all categories.
        assertEquals(Arrays.asList("全部", "活动", "场馆", "社团", "视频", "播放"), categories);
        // Index 2 picks 场馆. The popup then closes and the label takes that name.
        popup.performItemClick(null, 2, 2);
        idle();
        assertFalse(window.isShowing());
        assertEquals("场馆", ((TextView) search.findViewById(R.id.selected_textView)).getText().toString());
        // After a category change, both tags and old results are hidden until a new query runs.
        assertFalse(tags.isShown() || grid.isShown());
        type(search, "图书馆");
        ((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("venue results", () -> texts(grid, R.id.title).equals(Arrays.asList("市图书馆")));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        opened(search, VenueDetailActivity.class, "venueId", "1");
    }

    /** Search checks: an empty query asks for text; a query without matches says so; clearing the text brings the hot tags back. */
    @Test
    public void searchChecksEmptyTextAndNoResults() {
        SearchActivity search = openSearch();
        // An empty query only shows a toast; no search starts.
        search.findViewById(R.id.search_icon).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(search, "芭蕾");
        search.findViewById(R.id.search_icon).performClick();
        // A query without matches shows the status layout's empty message.
        waitFor("no result", () -> texts(search.findViewById(R.id.no_data_layout), R.id.StatusLayout_v_text).equals(Arrays.asList("亲，没有找到你想要的内容~")));
        assertFalse(search.findViewById(R.id.tagView).isShown());
        // Clearing the text is enough, without a submit, to hide the empty message and bring back
        // the hot tags with their title.
        type(search, "");
        assertTrue(search.findViewById(R.id.tagView).isShown() && search.findViewById(R.id.tag_title).isShown());
        assertFalse(search.findViewById(R.id.no_data_layout).isShown());
    }
}
