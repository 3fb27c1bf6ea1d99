/*
 * Robolectric tests for the audiovisual space and its category lists, item details, the
 * live-broadcast list with its week calendar, broadcast details, and the comment and praise flows.
 * Tests find rows by id and visible text, not by position, climb to the clickable parent, and open
 * each next screen from the intent the previous one started. Login state is set through
 * UserHelper.setLoginId. The comment and praise tests first act logged out, expect a LoginActivity
 * intent, then set an id and repeat the action. Waits cover data that arrives asynchronously, and
 * counts are checked after each reload.
 */
package com.cyleren.culturalcloud.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.StartTest;
import com.cyleren.culturalcloud.activity.AudioVisualDetailActivity;
import com.cyleren.culturalcloud.activity.AudiovisualActivity;
import com.cyleren.culturalcloud.activity.AudiovisualListActivity;
import com.cyleren.culturalcloud.activity.CommentActivity;
import com.cyleren.culturalcloud.activity.LiveVideoActivity;
import com.cyleren.culturalcloud.activity.LiveVideoDetailActivity;
import com.cyleren.culturalcloud.activity.LoginActivity;
import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.fragment.HomePageFragment;
import com.cyleren.culturalcloud.ui.WeekCalendar;
import com.cyleren.culturalcloud.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audiovisual items, live broadcasts and their comments. */
public class MediaJobsTest extends JobTest {

    private static View find(View v, int id, String text) {
        // A match needs the id, visibility and, when text is given, equal text. A non-null text
        // assumes the view with that id is a TextView, or the cast throws.
        if (v.getId() == id && v.isShown() && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        // Depth-first; returns the first match in child order, or null if none.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        return null;
    }

    /** Whether a TextView under v holds this text, shown or not. */
    private static boolean hasText(View v, String text) {
        // Unlike find, this ignores visibility, for titles inside a title bar or a player overlay
        // that may not count as shown.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Clicks the nearest clickable parent of the shown view with this id and text. */
    private static void click(View root, int id, String text) {
        View v = find(root, id, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Consumes the started intent; if none was started, next is null and the check throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // The idle() after setup lets posted work run before the test reads views.
        T a = Robolectric.buildActivity(type, next(from, type)).setup().get();
        idle();
        return a;
    }

    private static HomePageFragment home(MainActivity main) {
        // Matches by type, not visibility, so this works whichever tab is selected; with no home
        // fragment it fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomePageFragment) return (HomePageFragment) f;
        throw new AssertionError("no home tab");
    }

    private static AudiovisualActivity openSpace() {
        MainActivity main = StartTest.startApp();
        // video_layout is one of the two home entries that open the audiovisual space.
        home(main).getView().findViewById(R.id.video_layout).performClick();
        AudiovisualActivity space = open(main, AudiovisualActivity.class);
        // Waits for a section item title, which arrives after the category row.
        waitFor("sections", () -> texts(space.findViewById(R.id.v_recycleView), R.id.title).contains("民族舞蹈集锦"));
        return space;
    }

    private static AudiovisualListActivity openCategory() {
        AudiovisualActivity space = openSpace();
        // Rows are clicked by their visible category name.
        click(space.findViewById(R.id.v_recycleView), R.id.tv_name, "戏曲曲艺");
        AudiovisualListActivity list = open(space, AudiovisualListActivity.class);
        // The chosen category holds two items; waiting for both keeps the tests from reading a
        // half-bound grid.
        waitFor("category items", () -> texts(list.findViewById(R.id.gridView), R.id.title).size() == 2);
        return list;
    }

    @Test
    public void audiovisualSpaceShowsBannerCategoriesAndSections() {
        AudiovisualActivity space = openSpace();
        RecyclerView rv = space.findViewById(R.id.v_recycleView);
        // The category row in display order.
        assertEquals(Arrays.asList("音乐舞蹈", "戏曲曲艺", "文物非遗", "讲座培训"), texts(rv, R.id.tv_name));
        // The play count "300" belongs to a shown item in an upper section.
        assertTrue(find(rv, R.id.play_number, "300") != null);
        // A RecyclerView binds only rows on screen. Scrolling far down brings the lower sections
        // in so texts can see them.
        rv.scrollBy(0, 3000);
        idle();
        assertTrue(texts(rv, R.id.title).containsAll(Arrays.asList("讲座培训", "长城的故事", "书法入门")));
        click(rv, R.id.title, "讲座培训");
        // A section title opens the list for that section, with type_id passed as the String "4".
        assertEquals("4", next(space, AudiovisualListActivity.class).getStringExtra("type_id"));
    }

    @Test
    public void categoryListShowsThatCategorysItems() {
        AudiovisualListActivity list = openCategory();
        // The list's title bar shows the category name.
        assertTrue(hasText(list.findViewById(R.id.v_titleBar), "戏曲曲艺"));
        assertEquals(Arrays.asList("京剧《空城计》", "评剧选段"), texts(list.findViewById(R.id.gridView), R.id.title));
        // Play counts line up with the titles above.
        assertEquals(Arrays.asList("300", "40"), texts(list.findViewById(R.id.gridView), R.id.play_number));
    }

    @Test
    public void watchItemInPlayerOrOnItsWebPage() {
        AudiovisualListActivity list = openCategory();
        click(list.findViewById(R.id.gridView), R.id.title, "京剧《空城计》");
        AudioVisualDetailActivity detail = open(list, AudioVisualDetailActivity.class);
        waitFor("detail", () -> "京剧《空城计》".equals(text(detail, R.id.tv_title)));
        // Opening the detail counts a view: 300 in the list becomes 301 here.
        assertEquals("301", text(detail, R.id.tv_playNum));
        // This item plays in the in-app player, so the play icon is hidden.
        assertTrue(detail.findViewById(R.id.video_player).isShown());
        assertFalse(detail.findViewById(R.id.iv_paly).isShown());
        assertTrue(hasText(detail.findViewById(R.id.video_player), "京剧《空城计》"));
        // rv_comment here holds related items, not comments; the other item of the same category
        // is listed.
        assertEquals(Arrays.asList("评剧选段"), texts(detail.findViewById(R.id.rv_comment), R.id.title));
        // The description loads separately from the title, hence its own wait. It is trimmed
        // before comparing.
        waitFor("description", () -> "经典剧目。".equals(text(detail, R.id.tv_content).trim()));

        click(detail.findViewById(R.id.rv_comment), R.id.title, "评剧选段");
        AudioVisualDetailActivity external = open(detail, AudioVisualDetailActivity.class);
        // This item has no in-app playback: the play icon shows and the player stays hidden.
        waitFor("external item", () -> external.findViewById(R.id.iv_paly).isShown());
        assertFalse(external.findViewById(R.id.video_player).isShown());
        external.findViewById(R.id.iv_paly).performClick();
        Intent web = next(external, WebViewActivity.class);
        // The play icon opens the item's web page instead, under the title "视频".
        assertTrue(web.getStringExtra("url").endsWith("/page/av4"));
        assertEquals("视频", web.getStringExtra("title"));
    }

    private static LiveVideoActivity openLive() {
        MainActivity main = StartTest.startApp();
        home(main).getView().findViewById(R.id.live_layout).performClick();
        LiveVideoActivity live = open(main, LiveVideoActivity.class);
        // Today's broadcasts and the replays load separately, so each list gets its own wait.
        waitFor("today's broadcasts", () -> texts(live.findViewById(R.id.video_recycleView), R.id.title).size() == 2);
        waitFor("replays", () -> texts(live.findViewById(R.id.hot_recycleView), R.id.title).size() == 3);
        return live;
    }

    private static LiveVideoDetailActivity openBroadcast(Activity from, String id) {
        // startThis starts the detail from the given activity; open then claims that intent.
        LiveVideoDetailActivity.startThis(from, id);
        LiveVideoDetailActivity detail = open(from, LiveVideoDetailActivity.class);
        // A non-empty title means the broadcast data has been bound.
        waitFor("broadcast " + id, () -> !text(detail, R.id.tv_title).isEmpty());
        return detail;
    }

    @Test
    public void weekCalendarShowsEachDaysBroadcastsAndReplays() {
        LiveVideoActivity live = openLive();
        assertEquals(Arrays.asList("京剧直播（外部直播间）", "广场舞大赛直播"), texts(live.findViewById(R.id.video_recycleView), R.id.title));
        assertEquals(Arrays.asList("非遗讲堂回放", "新年音乐会回放", "书画笔会回放"), texts(live.findViewById(R.id.hot_recycleView), R.id.title));
        // Every replay row carries the same status label.
        assertEquals(Arrays.asList("视频回放", "视频回放", "视频回放"), texts(live.findViewById(R.id.hot_recycleView), R.id.tv_status));
        // Yesterday holds replay 2 (on a Sunday the week has no yesterday: two days on is empty too);
        // two days back, or on, holds nothing.
        WeekCalendar week = live.findViewById(R.id.weekCalendar);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so today runs 0 for Sunday to 6 for
        // Saturday, matching calendar children laid out from Sunday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Picks yesterday's child. On Sunday (0) there is none in this week, so it picks child 2,
        // two days on. For example, Wednesday: today = 3, child 2.
        week.getChildAt(today >= 1 ? today - 1 : today + 2).performClick();
        idle();
        // A Sunday start lands on a day with no broadcasts, so only the empty block can be
        // checked.
        if (today >= 1) {
            assertEquals(Arrays.asList("非遗讲堂回放"), texts(live.findViewById(R.id.video_recycleView), R.id.title));
        } else {
            assertTrue(live.findViewById(R.id.no_data_layout).isShown());
        }
        // Two days back when the week has them, otherwise two days on. For example, Monday: today
        // = 1, child 3. Either way that day has no broadcasts.
        week.getChildAt(today >= 2 ? today - 2 : today + 2).performClick();
        idle();
        assertTrue(live.findViewById(R.id.no_data_layout).isShown());
        // The empty block replaces the list; they do not show together.
        assertFalse(live.findViewById(R.id.video_recycleView).isShown());
        click(live.findViewById(R.id.hot_recycleView), R.id.title, "书画笔会回放");
        // Replays open the detail screen too; this one passes id "7" as a String.
        assertEquals("7", next(live, LiveVideoDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void liveRoomBroadcastOpensTheRoomPage() {
        LiveVideoActivity live = openLive();
        // The external live-room broadcast showed 260 views on the home page; opening it makes
        // 261.
        click(live.findViewById(R.id.video_recycleView), R.id.title, "京剧直播（外部直播间）");
        LiveVideoDetailActivity detail = open(live, LiveVideoDetailActivity.class);
        waitFor("detail", () -> "播放".equals(text(detail, R.id.tv_type)));
        assertEquals("京剧直播（外部直播间）", text(detail, R.id.tv_title));
        assertEquals("261", text(detail, R.id.tv_playNum));
        assertTrue(text(detail, R.id.tv_time).startsWith("播放时间："));
        // A room broadcast shows its cover picture with neither the player nor the play icon.
        assertTrue(detail.findViewById(R.id.iv_title_imageView).isShown());
        assertFalse(detail.findViewById(R.id.video_player).isShown());
        assertFalse(detail.findViewById(R.id.iv_play).isShown());
        // The enter button opens the room's web page under the title "直播间".
        detail.findViewById(R.id.btn_get_into).performClick();
        Intent web = next(detail, WebViewActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/page/live3"));
        assertEquals("直播间", web.getStringExtra("title"));
    }

    @Test
    public void typeAndStateDecidePlayerPictureAndRoomButton() {
        MainActivity main = StartTest.startApp();
        // Ids 4, 1 and 5 cover three types. The playing broadcast and the replay use the player
        // and hide the room button.
        LiveVideoDetailActivity playing = openBroadcast(main, "4");
        assertEquals("播放", text(playing, R.id.tv_type));
        assertTrue(playing.findViewById(R.id.video_player).isShown());
        assertFalse(playing.findViewById(R.id.btn_get_into).isShown());
        LiveVideoDetailActivity replay = openBroadcast(main, "1");
        assertEquals("回放", text(replay, R.id.tv_type));
        assertTrue(replay.findViewById(R.id.video_player).isShown());
        assertFalse(replay.findViewById(R.id.btn_get_into).isShown());
        LiveVideoDetailActivity preview = openBroadcast(main, "5");
        assertEquals("预告", text(preview, R.id.tv_type));
        // A preview shows only the cover picture: no player and no room button.
        assertTrue(preview.findViewById(R.id.iv_title_imageView).isShown());
        assertFalse(preview.findViewById(R.id.video_player).isShown());
        assertFalse(preview.findViewById(R.id.btn_get_into).isShown());
    }

    @Test
    public void hotCommentsInDetailAndAllCommentsPage() {
        MainActivity main = StartTest.startApp();
        LiveVideoDetailActivity detail = openBroadcast(main, "1");
        View hot = detail.findViewById(R.id.rv_comment);
        // The detail shows three hot comments.
        waitFor("hot comments", () -> texts(hot, R.id.tv_content).size() == 3);
        assertEquals(Arrays.asList("演出太精彩了！", "期待下次演出", "音响效果很好"), texts(hot, R.id.tv_content));
        // Here the hot list lines up with praise counts 3, 1, 0.
        assertEquals(Arrays.asList("3", "1", "0"), texts(hot, R.id.tv_praise));
        assertEquals(Arrays.asList("李四", "张三", "李四"), texts(hot, R.id.tv_nickName));
        assertEquals("3", text(detail, R.id.tv_comment_num));

        // The comments icon opens the full list for the same broadcast.
        detail.findViewById(R.id.iv_comments).performClick();
        CommentActivity all = open(detail, CommentActivity.class);
        waitFor("comments page", () -> texts(all.findViewById(R.id.rv_comment), R.id.tv_content).size() == 3);
        // The full page lists the same three comments in the reverse order of the hot list.
        assertEquals(Arrays.asList("音响效果很好", "期待下次演出", "演出太精彩了！"), texts(all.findViewById(R.id.rv_comment), R.id.tv_content));
        assertEquals("视频回放", text(all, R.id.tv_type));
        assertEquals("新年音乐会回放", text(all, R.id.tv_name));
        // The page header repeats the broadcast's status, name and watch count.
        assertEquals("501", text(all, R.id.tv_watchNum));

        LiveVideoDetailActivity none = openBroadcast(main, "2");
        // Broadcast 2 has no comments: a count of 0 and the status layout's empty text.
        waitFor("no comments", () -> "0".equals(text(none, R.id.tv_comment_num)));
        assertEquals(Arrays.asList("暂时没有评论哦~"), texts(none.findViewById(R.id.v_statusLayout), R.id.StatusLayout_v_text));
    }

    @Test
    public void commentOnBroadcast() {
        MainActivity main = StartTest.startApp();
        LiveVideoDetailActivity detail = openBroadcast(main, "1");
        waitFor("comments", () -> "3".equals(text(detail, R.id.tv_comment_num)));
        EditText box = detail.findViewById(R.id.et_comment);
        // Text of spaces only counts as empty: a toast, no request and no login redirect.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForToast("请输入评论内容");
        // Logged out, a valid comment starts LoginActivity instead of sending.
        box.setText("好听");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        next(detail, LoginActivity.class);
        UserHelper.setLoginId("1");
        // With an id set, the same text is sent again.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForToast("评论成功");
        // After success the list reloads, so the count goes from 3 to 4.
        waitFor("reloaded comments", () -> "4".equals(text(detail, R.id.tv_comment_num)));
        // The input box is cleared after a successful send.
        assertEquals("", box.getText().toString());
        View row = find(detail.findViewById(R.id.rv_comment), R.id.tv_content, "好听");
        // The new comment's time is read from its own row, the parent of its content view.
        assertEquals("刚刚", ((TextView) ((ViewGroup) row.getParent()).findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void firstCommentReplacesTheEmptyBlockOnTheCommentsPage() {
        MainActivity main = StartTest.startApp();
        // Logging in before opening means the first send posts directly, with no login redirect.
        UserHelper.setLoginId("2");
        LiveVideoDetailActivity detail = openBroadcast(main, "2");
        detail.findViewById(R.id.iv_comments).performClick();
        CommentActivity all = open(detail, CommentActivity.class);
        waitFor("empty block", () -> texts(all.findViewById(R.id.v_statusLayout), R.id.StatusLayout_v_text).contains("暂时没有评论哦~"));
        EditText box = all.findViewById(R.id.et_comment);
        box.setText("第一条");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForToast("评论成功");
        // The new comment appears in the list and the empty block goes away.
        waitFor("the comment", () -> texts(all.findViewById(R.id.rv_comment), R.id.tv_content).contains("第一条"));
        assertTrue(texts(all.findViewById(R.id.v_statusLayout), R.id.StatusLayout_v_text).isEmpty());
        assertEquals("", box.getText().toString());
    }

    private static View praiseRow(View list, String content) {
        // The climb stops at the RecyclerView's direct child, the whole row, where the praise
        // count and icon live. Rows are looked up again after every change because reloads can
        // rebind them.
        View v = find(list, R.id.tv_content, content);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void assertPraise(View row, String count, int icon) {
        assertEquals(count, ((TextView) row.findViewById(R.id.tv_praise)).getText().toString());
        // getCreatedFromResId tells which mipmap drawable the icon was set from: praise_normal or
        // praise_selected.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_praise)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void praiseAndUnpraiseAComment() {
        MainActivity main = StartTest.startApp();
        LiveVideoDetailActivity detail = openBroadcast(main, "1");
        detail.findViewById(R.id.iv_comments).performClick();
        CommentActivity all = open(detail, CommentActivity.class);
        View list = all.findViewById(R.id.rv_comment);
        waitFor("comments", () -> texts(list, R.id.tv_content).size() == 3);
        // Before any tap this comment has 0 praises and the normal icon.
        assertPraise(praiseRow(list, "音响效果很好"), "0", R.mipmap.live_details_comments_praise_normal);
        praiseRow(list, "音响效果很好").findViewById(R.id.iv_praise).performClick();
        // Logged out, a praise tap only starts the login.
        next(all, LoginActivity.class);
        UserHelper.setLoginId("1");
        praiseRow(list, "音响效果很好").findViewById(R.id.iv_praise).performClick();
        // Logged in, the same tap raises 0 to 1 and selects the icon.
        waitFor("praised", () -> "1".equals(((TextView) praiseRow(list, "音响效果很好").findViewById(R.id.tv_praise)).getText().toString()));
        assertPraise(praiseRow(list, "音响效果很好"), "1", R.mipmap.live_details_comments_praise_selected);
        // A comment that starts at 1 goes to 2 on the first tap and back to 1 on the second; the
        // second tap removes the praise, and the icon returns to normal.
        praiseRow(list, "期待下次演出").findViewById(R.id.iv_praise).performClick();
        waitFor("praised", () -> "2".equals(((TextView) praiseRow(list, "期待下次演出").findViewById(R.id.tv_praise)).getText().toString()));
        praiseRow(list, "期待下次演出").findViewById(R.id.iv_praise).performClick();
        waitFor("un-praised", () -> "1".equals(((TextView) praiseRow(list, "期待下次演出").findViewById(R.id.tv_praise)).getText().toString()));
        assertPraise(praiseRow(list, "期待下次演出"), "1", R.mipmap.live_details_comments_praise_normal);

        // A fresh detail screen shows the same counts and icons in its hot list, so the praise
        // state comes back from the data source, not from the earlier screen.
        LiveVideoDetailActivity again = openBroadcast(main, "1");
        View hot = again.findViewById(R.id.rv_comment);
        waitFor("hot comments", () -> texts(hot, R.id.tv_content).size() == 3);
        assertPraise(praiseRow(hot, "音响效果很好"), "1", R.mipmap.live_details_comments_praise_selected);
        assertPraise(praiseRow(hot, "期待下次演出"), "1", R.mipmap.live_details_comments_praise_normal);
    }
}
