/*
 * Checks collecting, sharing, my collections and my comments against the server. Helpers open
 * detail screens from a running MainActivity, build each one from the intent the app recorded, and
 * wait until that screen's data has rendered. Collect state is read from three kinds of widget: an
 * IconButtonCollect's selection, the title bar's checkable fav menu item, and the resource behind
 * an ImageView. Screens are reopened to see what the server kept. The login id is set through
 * UserHelper before startApp. Toasts are reset or counted before each action, so a wait matches
 * only the toast that action gave. List rows are read after scrolling them into view so that their
 * holders are bound.
 */
package com.cyleren.culturalcloud.collect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.StartTest;
import com.cyleren.culturalcloud.activity.ActivityDetailActivity;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.activity.LiveVideoDetailActivity;
import com.cyleren.culturalcloud.activity.LoginActivity;
import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.activity.MyCollectListActivity;
import com.cyleren.culturalcloud.activity.MyCommentListActivity;
import com.cyleren.culturalcloud.activity.VenueDetailActivity;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.dialog.ActivityDetailShareDialog;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.api.Common;
import com.cyleren.culturalcloud.net.model.ShareEntity;
import com.cyleren.culturalcloud.ui.CustomBottomNavigationBar;
import com.cyleren.culturalcloud.ui.IconButtonCollect;
import com.cyleren.culturalcloud.ui.TitleBarWithShareAndFav;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collect, share, my collections and my comments. */
public class CollectShareTest extends JobTest {

    /** Builds the screen the app just asked to start from the given one. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // This consumes the recorded intent, so each start is checked once; the assertion fails
        // the test when the app started some other screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The title bar draws its title in its own first child. */
    private static String title(Activity a) {
        return ((TextView) ((ViewGroup) a.findViewById(R.id.v_titleBar)).getChildAt(0)).getText().toString();
    }

    private static VenueDetailActivity venue(Activity from, String id, String name) {
        // The screen waits on the expected name, which proves that the data for this id arrived
        // and not just that the layout was built.
        VenueDetailActivity.startThis(from, id);
        VenueDetailActivity venue = started(from, VenueDetailActivity.class);
        waitFor("venue " + id, () -> name.equals(text(venue, R.id.tv_venue_name)));
        return venue;
    }

    private static TitleBarWithShareAndFav activityBar(Activity from) {
        // Always opens activity 1, whose title bar carries the share and fav menu items.
        ActivityDetailActivity.startThis(from, "1");
        ActivityDetailActivity detail = started(from, ActivityDetailActivity.class);
        waitFor("activity 1", () -> "京剧名段欣赏会".equals(text(detail, R.id.tv_name)));
        return detail.findViewById(R.id.v_title);
    }

    private static LiveVideoDetailActivity live(Activity from) {
        // Always opens broadcast 5, the item that the collections list later shows first.
        LiveVideoDetailActivity.startThis(from, "5");
        LiveVideoDetailActivity live = started(from, LiveVideoDetailActivity.class);
        waitFor("broadcast 5", () -> "民乐演奏会预告".equals(text(live, R.id.tv_title)));
        return live;
    }

    private static int iconOf(Activity a, int id) {
        // Reads the resource id the drawable was created from through Robolectric's shadow, so the
        // icon can be compared with R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tapFav(TitleBarWithShareAndFav bar) {
        // Runs the fav menu action directly, as a tap on that item would.
        bar.getMenu().performIdentifierAction(R.id.menu_fav, 0);
    }

    /** Taps, then waits for the toast the tap gives. */
    private static void tap(Runnable tap, String toast) {
        // Clearing the toasts first stops an older toast with the same text from satisfying the
        // wait.
        ShadowToast.reset();
        tap.run();
        waitForToast(toast);
    }

    private static MainActivity mineTab(String member) {
        // The login id must be set before the app starts so that the mine tab loads this member's
        // data.
        UserHelper.setLoginId(member);
        MainActivity main = StartTest.startApp();
        ((CustomBottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        idle();
        return main;
    }

    private static VRecyclerView list(Activity a, int rows) {
        VRecyclerView list = a.findViewById(R.id.v_list);
        // Waiting for an exact count also shows when a further page has been appended.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Scrolling and idling first binds the holder; findViewHolderForAdapterPosition gives null
        // for a position that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void collectAndUncollectFromTitleBarsKeptByTheServer() {
        UserHelper.setLoginId("1");
        MainActivity main = StartTest.startApp();
        IconButtonCollect venueCollect = venue(main, "1", "市图书馆").findViewById(R.id.bt_collect);
        assertFalse(venueCollect.isSelected());
        // A first tap collects the venue, and the button ends selected and enabled again once the
        // reply arrives.
        tap(venueCollect::performClick, "收藏成功！");
        assertTrue(venueCollect.isSelected() && venueCollect.isEnabled());

        TitleBarWithShareAndFav bar = activityBar(main);
        assertFalse(bar.getMenu().findItem(R.id.menu_fav).isChecked());
        tap(() -> tapFav(bar), "收藏成功！");
        assertTrue(bar.getMenu().findItem(R.id.menu_fav).isChecked());

        LiveVideoDetailActivity live = live(main);
        assertEquals(R.mipmap.nav_collection_normal, iconOf(live, R.id.iv_collection));
        live.findViewById(R.id.iv_collection).performClick();
        // The live screen gives no toast that is awaited here, so the wait polls its icon until it
        // switches to the selected mipmap.
        waitFor("live collected", () -> iconOf(live, R.id.iv_collection) == R.mipmap.nav_collection_selected);

        // Reopened, each screen shows the state the server kept; a second tap uncollects.
        venueCollect = venue(main, "1", "市图书馆").findViewById(R.id.bt_collect);
        assertTrue(venueCollect.isSelected());
        tap(venueCollect::performClick, "取消成功！");
        assertFalse(venue(main, "1", "市图书馆").findViewById(R.id.bt_collect).isSelected());
        TitleBarWithShareAndFav reopened = activityBar(main);
        assertTrue(reopened.getMenu().findItem(R.id.menu_fav).isChecked());
        tap(() -> tapFav(reopened), "取消成功！");
        assertFalse(activityBar(main).getMenu().findItem(R.id.menu_fav).isChecked());
        // Only the venue and the activity were uncollected, so the broadcast still shows as
        // collected.
        assertEquals(R.mipmap.nav_collection_selected, iconOf(live(main), R.id.iv_collection));
    }

    @Test
    public void collectingNeedsLogin() {
        MainActivity main = StartTest.startApp();
        VenueDetailActivity venue = venue(main, "1", "市图书馆");
        // Without a login the tap leaves the button unselected and starts LoginActivity, which the
        // started call then asserts.
        venue.findViewById(R.id.bt_collect).performClick();
        assertFalse(venue.findViewById(R.id.bt_collect).isSelected());
        started(venue, LoginActivity.class);
        TitleBarWithShareAndFav bar = activityBar(main);
        tapFav(bar);
        assertFalse(bar.getMenu().findItem(R.id.menu_fav).isChecked());
        // The title bar's context is the activity hosting it, which is where the login start was
        // recorded.
        started((Activity) bar.getContext(), LoginActivity.class);
        LiveVideoDetailActivity live = live(main);
        live.findViewById(R.id.iv_collection).performClick();
        started(live, LoginActivity.class);
    }

    @Test
    public void unknownItemGivesTheServerMessageAndTheIconReverts() {
        UserHelper.setLoginId("1");
        MainActivity main = StartTest.startApp();
        // Id 99 matches no venue, so the collect and share replies carry the server's error
        // messages.
        VenueDetailActivity.startThis(main, "99");
        VenueDetailActivity venue = started(main, VenueDetailActivity.class);
        IconButtonCollect collect = venue.findViewById(R.id.bt_collect);
        collect.performClick();
        waitForToast("收藏的内容不存在");
        // After the refusal the button is unselected and enabled again, so it can be tapped once
        // more.
        assertTrue(!collect.isSelected() && collect.isEnabled());
        venue.findViewById(R.id.bt_share).performClick();
        waitForToast("分享的内容不存在");
        // A failed share fetch must not leave the share dialog open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ActivityDetailShareDialog);
    }

    @Test
    public void networkFailureRevertsTheCollectIcons() throws Exception {
        UserHelper.setLoginId("1");
        MainActivity main = StartTest.startApp();
        IconButtonCollect collect = venue(main, "1", "市图书馆").findViewById(R.id.bt_collect);
        TitleBarWithShareAndFav bar = activityBar(main);
        MenuItem fav = bar.getMenu().findItem(R.id.menu_fav);
        // Both widgets are tapped while offline; each must roll back to uncollected, and the fav
        // item must stay checkable.
        offline(() -> {
            collect.performClick();
            waitForToast(API.TIP_NET_ERROR);
            waitFor("icon reverted", () -> !collect.isSelected() && collect.isEnabled());
            // The tap helper resets toasts first, so the second network-error toast is not
            // mistaken for the first one.
            tap(() -> tapFav(bar), API.TIP_NET_ERROR);
            waitFor("menu reverted", () -> !fav.isChecked() && fav.isCheckable());
        });
    }

    @Test
    public void shareOpensTheFourTargetsAndReportsTheMissingApp() throws Exception {
        MainActivity main = StartTest.startApp();
        venue(main, "1", "市图书馆").findViewById(R.id.bt_share).performClick();
        // The venue's share dialog gives four targets, and each one reports that no app is
        // installed.
        shareTo(R.id.btn_weichat, R.id.btn_weichatCircle, R.id.btn_QQ, R.id.btn_QQZone);
        live(main).findViewById(R.id.iv_share_action).performClick();
        shareTo(R.id.btn_QQ);
        // The activity's title bar fetches its share data once, on opening.
        TitleBarWithShareAndFav bar = activityBar(main);
        Field entity = TitleBarWithShareAndFav.class.getDeclaredField("shareEntity");
        entity.setAccessible(true);
        waitFor("share data", () -> {
            // Reflection reads the private field until the data arrives; the lambda cannot throw a
            // checked exception, so IllegalAccessException is rethrown as an AssertionError.
            try {
                return entity.get(bar) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        bar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        shareTo(R.id.btn_QQZone);
        // a picture that fails to load (here a missing file) still lets the share start
        Field pic = ShareEntity.class.getDeclaredField("pic");
        pic.setAccessible(true);
        // The picture URL is built by replacing the "api.php/" part of the address from
        // StubServer.start(0) with the path of a file that does not exist.
        pic.set(entity.get(bar), StubServer.start(0).replace("api.php/", "upload/none.png"));
        bar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        shareTo(R.id.btn_QQ);
    }

    /** Taps the given targets in the share dialog just opened; the stand-in finds no target app installed. */
    private static void shareTo(int... targets) {
        // Waiting for a dialog that is both the share dialog and showing skips one that an earlier
        // call has already dismissed.
        waitFor("share dialog", () -> ShadowDialog.getLatestDialog() instanceof ActivityDetailShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int target : targets) {
            // Every target gives the same text, so the wait counts toasts instead of matching
            // text, which proves that each tap gave a toast of its own.
            int toasts = ShadowToast.shownToastCount();
            dialog.findViewById(target).performClick();
            waitFor("share result", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("失败没有安装应用", ShadowToast.getTextOfLatestToast());
        }
        // Dismissing lets the next call's isShowing check tell this dialog apart from a new one.
        dialog.dismiss();
    }

    @Test
    public void myCollectionsPageOpenAndRemove() throws Exception {
        UserHelper.setLoginId("1");
        // Each pair is {kind, id}, and the kind goes to collect as an int; 6 + 8 + 5 + 1 + 1 gives
        // 21 items, one more than the first page holds.
        String[][] collected = {{"6", "1"}, {"6", "2"}, {"6", "3"}, {"6", "4"}, {"6", "5"}, {"6", "6"},
                {"2", "1"}, {"2", "2"}, {"2", "3"}, {"2", "4"}, {"2", "5"}, {"2", "6"}, {"2", "7"}, {"2", "8"},
                {"3", "1"}, {"3", "2"}, {"3", "3"}, {"3", "4"}, {"3", "5"}, {"4", "1"}, {"1", "5"}};
        for (String[] c : collected) {
            assertEquals(200, API.create(Common.class).collect(c[1], Integer.parseInt(c[0]), 0).execute().body().getCode());
        }
        MainActivity main = mineTab("1");
        main.findViewById(R.id.bt_myCollectList).performClick();
        // Peeking leaves the intent in place for started and keeps a copy to rebuild the screen
        // later.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        MyCollectListActivity screen = started(main, MyCollectListActivity.class);
        assertEquals(main.getString(R.string.personalceter_collection), title(screen));
        VRecyclerView list = list(screen, 20);
        // Rows come newest first: the last pair seeded, kind 1 id 5, is the broadcast at row 0,
        // and the first pair seeded, kind 6 id 1, is the venue at row 20.
        assertEquals("民乐演奏会预告", rowText(list, 0, R.id.tv_title));
        assertEquals(main.getString(R.string.live_video), rowText(list, 0, R.id.tv_type));
        assertEquals("书友读书会", rowText(list, 1, R.id.tv_title));
        assertEquals(main.getString(R.string.community), rowText(list, 1, R.id.tv_type));
        // Scrolling far past the end makes the list load its second page, which holds the 21st
        // row.
        list.scrollBy(0, 100000);
        list(screen, 21);
        assertEquals("市图书馆", rowText(list, 20, R.id.tv_title));
        assertEquals(main.getString(R.string.venue_navigation), rowText(list, 20, R.id.tv_type));

        // Opening rows by their kind.
        row(list, 1).findViewById(R.id.bt_mainContent).performClick();
        Intent club = shadowOf(screen).getNextStartedActivity();
        assertEquals(AssociationDetailActivity.class.getName(), club.getComponent().getClassName());
        // A club row passes an int club_Id, while the live row below passes its id as the String
        // extra "id".
        assertEquals(1, club.getIntExtra("club_Id", -1));
        row(list, 0).findViewById(R.id.bt_mainContent).performClick();
        Intent cast = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveVideoDetailActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals("5", cast.getStringExtra("id"));

        // Swiping the first row left reveals its delete button; deleting removes it here and on the server.
        View first = row(list, 0);
        swipeLeft(first);
        // The row is open once its content has slid left, which shows the delete button behind it.
        waitFor("row open", () -> first.findViewById(R.id.bt_mainContent).getTranslationX() < 0);
        first.findViewById(R.id.bt_delete).performClick();
        // The count drops back to 20, and the club that was row 1 moves up to row 0.
        list(screen, 20);
        assertEquals("书友读书会", rowText(list, 0, R.id.tv_title));
        // A new screen built from the saved intent reloads from the server, which proves that the
        // delete was kept there.
        VRecyclerView reopened = list(Robolectric.buildActivity(MyCollectListActivity.class, intent).setup().get(), 20);
        assertEquals("书友读书会", rowText(reopened, 0, R.id.tv_title));
    }

    private static void swipeLeft(View v) {
        // The gesture starts 10 px inside the right edge at half the row's height and drags 200 px
        // left.
        float y = v.getHeight() / 2f, x = v.getWidth() - 10f;
        // All events share one down time and are stamped 10 ms apart, so the row sees one ordered
        // gesture.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - 200, y, 0));
    }

    @Test
    public void noCollectionsSaySo() {
        // Member 2 has collected nothing, so the screen shows its empty-state text instead of
        // rows.
        MainActivity main = mineTab("2");
        main.findViewById(R.id.bt_myCollectList).performClick();
        MyCollectListActivity screen = started(main, MyCollectListActivity.class);
        waitFor("empty text", () -> "您还没有收藏哦~".equals(text(screen, R.id.StatusLayout_v_text))
                && screen.findViewById(R.id.StatusLayout_v_text).isShown());
    }

    @Test
    public void myCommentsList() {
        MainActivity main = mineTab("1");
        main.findViewById(R.id.bt_myCommentList).performClick();
        MyCommentListActivity screen = started(main, MyCommentListActivity.class);
        assertEquals("我的评论", title(screen));
        VRecyclerView list = list(screen, 1);
        assertEquals("新年音乐会回放", rowText(list, 0, R.id.tv_title));
        assertEquals("期待下次演出", rowText(list, 0, R.id.tv_content));
        // The time's format is not fixed by this test; it only has to be non-empty.
        assertTrue(rowText(list, 0, R.id.tv_time).length() > 0);
    }
}
