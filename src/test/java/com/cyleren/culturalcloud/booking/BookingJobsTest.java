/*
 * Drives the app's activity-booking screens under Robolectric against a live server, with one
 * scenario per test: the activity tab and its filters, category and venue lists, activity detail,
 * booking free, points and money sessions, the member's booking list, booking detail, paying
 * again, and refund, cancel and delete. Server data is prepared directly over HTTP through api and
 * order before any screen opens. Each screen is built from the Intent its caller started, read
 * with launched, so extras arrive as in the app. View helpers walk the window's view tree. Tests
 * that lower the static NoDoubleClickListener.MIN_CLICK_DELAY_TIME rely on the @After method to
 * set it back.
 */
package com.cyleren.culturalcloud.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.StartTest;
import com.cyleren.culturalcloud.activity.*;
import com.cyleren.culturalcloud.adapter.ListFilterAdapter;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.dialog.*;
import com.cyleren.culturalcloud.event.OnLoginEvent;
import com.cyleren.culturalcloud.frame.*;
import com.cyleren.culturalcloud.ui.*;
import com.cyleren.culturalcloud.wxapi.WXPayEntryActivity;
import com.google.gson.*;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.List;
import java.util.function.Predicate;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Activities, booking and paying, my bookings, e-tickets, refunds and deletes. */
public class BookingJobsTest extends JobTest {

    /** Calls the server as member 1 (test set-up). */
    private static JsonObject api(String path, String... kv) {
        // The form body always starts with member_id=1, then appends kv as key, value pairs, so kv
        // needs an even length or kv[i + 1] throws. Only values are URL-encoded. Example:
        // api("pay/pay", "order_num", "X", "pay", "3") posts member_id=1&order_num=X&pay=3.
        try {
            String body = "member_id=1";
            for (int i = 0; i < kv.length; i += 2) body += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
            // The path is appended to the culturalcloud.host_url system property as is, so the
            // property must end where a path can follow. If the property is unset, the URL starts
            // with "null" and the constructor throws MalformedURLException, which is an
            // IOException and lands in the catch below.
            URLConnection c = new URL(System.getProperty("culturalcloud.host_url") + path).openConnection();
            // Asking for output makes the HTTP connection send the body as a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // Only the response's "data" object is returned. Callers read their fields from it.
            return new JsonParser().parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        } catch (java.io.IOException e) {
            // Wrapping unchecked lets tests and waitFor lambdas call api without declaring
            // IOException.
            throw new RuntimeException(e);
        }
    }

    /** Books a place of a session for member 1, paid with `pay` (null: unpaid; "refund": points, refunded). */
    private static String order(String session, String pay) {
        // Creates an order for one place (num 1) of the session given as field_id. The response
        // carries both the order number and the order id.
        JsonObject o = api("pay/getOrderNum", "num", "1", "name", "张三", "mobile", "13800138000", "field_id", session);
        String num = o.get("order_num").getAsString();
        // Any pay value passes through unchanged, except "refund", which is sent as 3.
        if (pay != null) api("pay/pay", "order_num", num, "pay", "refund".equals(pay) ? "3" : pay);
        // The refund call needs the order id, not the number. So order("202", "refund") makes
        // three calls: create, pay with 3, then refund.
        if ("refund".equals(pay)) api("pay/orderRefund", "order_id", o.get("order_id").getAsString());
        return num;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist and its
        // first loads have begun when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen `from` started next (permission requests skipped). */
    private static Intent launched(Activity from, Class<?> type) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns. Intents without a component are
        // consumed and skipped here, and a later call will not see them. The loop stops at the
        // first explicit intent or when none are left.
        do intent = shadowOf(from).getNextStartedActivity(); while (intent != null && intent.getComponent() == null);
        assertNotNull("nothing started", intent);
        // Failing here means the screen started something other than the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reuses the started Intent, so extras such as ids and request data reach the new screen.
        return open(type, launched(from, type));
    }

    private static Activity host() {
        // A plain LoginActivity used only as a context for static startThis calls. launched then
        // reads what it started.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View shown(FragmentActivity a) {
        // Idling first lets pending fragment transactions commit, so a tab just selected counts as
        // visible.
        idle();
        // Returns the view of the first visible fragment in the manager's order.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f.getView();
        throw new AssertionError("no fragment shown");
    }

    private static View find(View root, Predicate<View> match) {
        // Depth-first, parent before children. isShown is false when the view or any ancestor is
        // hidden, so hidden subtrees never match. The first match wins, and null means none.
        if (root.isShown() && match.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps what shows this text (or the part of its list row that takes taps). */
    private static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view says " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static List<?> rows(View root) {
        // Uses the first VRecyclerView in the tree.
        DelegateAdapter list = ((VRecyclerView) find(root, VRecyclerView.class::isInstance)).getAdapter();
        int i = 0;
        while (!(list.findAdapterByIndex(i) instanceof VRecyclerView.VPagingAdapter)) i++;
        // Returns only the rows loaded so far. It grows as pages load, which is why tests wait on
        // its size.
        return ((VRecyclerView.VPagingAdapter<?>) list.findAdapterByIndex(i)).getData();
    }

    /** Picks entry `index` of the filter column showing `column`. */
    private static void pickFilter(View root, String column, int index) throws Exception {
        View v = withText(root, column);
        // The column header must sit directly in a RecyclerView.
        RecyclerView row = (RecyclerView) v.getParent();
        // When that list is built from a DelegateAdapter, the filter adapter is the sub-adapter
        // covering the header's position, the Pair's second. Otherwise the list's own adapter is
        // taken as the filter adapter.
        Object filters = row.getAdapter() instanceof DelegateAdapter
                ? ((DelegateAdapter) row.getAdapter()).findAdapterByPosition(row.getChildAdapterPosition(v)).second : row.getAdapter();
        // Tapping the column opens its popup. ListPopupWindow.performItemClick does nothing unless
        // the popup is showing, so this must come before the pick.
        tap(root, column);
        // The popup is held in a private field of ListFilterAdapter, so it is read by reflection.
        Field picker = ListFilterAdapter.class.getDeclaredField("picker");
        picker.setAccessible(true);
        ((ListPopupWindow) picker.get(filters)).performItemClick(index);
        idle();
    }

    /** Confirms the confirm dialog on screen, after checking its message. */
    private static void confirm(String message) {
        // Takes the most recently created dialog. The assertions fail if it is already closed or
        // shows another message.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(R.id.v_message)).getText().toString());
        // Pressing the ensure button runs the confirmed action. Idling lets its follow-up requests
        // and UI updates proceed.
        d.findViewById(R.id.btn_ensure).performClick();
        idle();
    }

    private static void waitText(Activity a, int id, String text) {
        waitFor(text, () -> text.equals(text(a, id)));
    }

    private static String day(int plus) {
        // ISO yyyy-MM-dd, relative to today, the same way session dates are compared below. For
        // example, day(1) is tomorrow.
        return LocalDate.now().plusDays(plus).toString();
    }

    /**
     * Several tests set the delay to -1 so repeated clicks all pass. Since the field is static, it
     * is set back to 2000 after every test.
     */
    @After
    public void restoreClickDelay() {
        NoDoubleClickListener.MIN_CLICK_DELAY_TIME = 2000;
    }

    @Test
    public void activityTabShowsBannerCategoriesAndFilteredList() throws Exception {
        MainActivity main = StartTest.startApp();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        View root = shown(main);
        // The unfiltered tab lists 8 activities on its first page.
        waitFor("8 activities", () -> rows(root).size() == 8);
        assertNotNull(find(root, BannerView.class::isInstance));
        assertEquals(asList("演出", "展览", "培训", "讲座", "综合"), texts(root, R.id.tv_name));

        pickFilter(root, "全部价格", 2); // 积分: activities 2, 7, 8
        waitFor("credit activities", () -> rows(root).size() == 3);
        assertEquals("积分/张", texts(root, R.id.v_1).get(0));
        assertEquals("0/100", texts(root, R.id.tv_count).get(0));
        // A login is needed before order and refresh, so the booking is made as member 1.
        UserHelper.setLoginId("1");
        order("201", null); // a place is taken: pulling down shows it
        SmartRefreshLayout refresh = (SmartRefreshLayout) find(root, SmartRefreshLayout.class::isInstance);
        // autoRefresh returns true once a refresh starts. The count then goes from 0/100 to 1/100
        // because order took one place of session 201.
        assertTrue(refresh.autoRefresh());
        waitFor("refreshed", () -> texts(root, R.id.tv_count).indexOf("1/100") == 0);
        assertFalse("one page only", refresh.autoLoadMore());

        pickFilter(root, "全部地区", 2); // 山海关区: activity 7
        waitFor("full credit activity", () -> rows(root).size() == 1);
        assertEquals(asList("摄影讲座（已满）"), texts(root, R.id.tv_title));
        assertEquals(asList("人员已满"), texts(root, R.id.tv_status));
        tap(root, "摄影讲座（已满）");
        // Tapping a row opens its detail with the activity's id as the "activityId" extra.
        assertEquals("7", launched(main, ActivityDetailActivity.class).getStringExtra("activityId"));
        pickFilter(root, "全部状态", 1); // 可预约: none
        waitFor("empty", () -> withText(root, "此分类暂无数据，敬请期待~") != null);

        // A category tap opens the category list. Type 1 is the first category.
        tap(root, "演出");
        assertEquals(1, launched(main, ActivityListActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void categoryAndVenueListsShowTheirActivities() throws Exception {
        Activity host = host();
        // Opens the list for type 1, which holds 2 activities.
        ActivityListActivity.startThis(host, 1);
        View root = root(next(host, ActivityListActivity.class));
        waitFor("performances", () -> rows(root).size() == 2);
        assertNotNull("title", withText(root, "演出"));
        pickFilter(root, "默认排序", 3); // 最新发布
        waitFor("newest first", () -> texts(root, R.id.tv_title).indexOf("戏曲展演（已结束）") == 0);
        assertEquals("已结束", texts(root, R.id.tv_status).get(0));

        VenueDetailActivity.startThis(host, "2");
        VenueDetailActivity venue = next(host, VenueDetailActivity.class);
        // The button gets its listener only after the venue loads, so having one means the venue
        // is ready.
        waitFor("venue", () -> venue.findViewById(R.id.bt_loadMoreActivities).hasOnClickListeners());
        venue.findViewById(R.id.bt_loadMoreActivities).performClick();
        View byVenue = root(next(venue, ActivityListActivity.class));
        waitFor("venue activities", () -> rows(byVenue).size() == 3);
        // The venue's activity list is titled with the venue's name as the venue screen shows it.
        assertNotNull("title", withText(byVenue, text(venue, R.id.tv_venue_name)));
    }

    private static ActivityDetailActivity detail(Activity host, String id) {
        ActivityDetailActivity.startThis(host, id);
        ActivityDetailActivity detail = next(host, ActivityDetailActivity.class);
        // The screen counts as loaded only when the first session list has an order button and the
        // name is filled in.
        waitFor("sessions", () -> !texts(detail.findViewById(R.id.v_sessionList), R.id.bt_order).isEmpty()
                && !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    private static ActivityOrderCreatorActivity creator(String id) {
        // Needs a login beforehand, or the booking tap starts LoginActivity and next fails.
        ActivityDetailActivity detail = detail(host(), id);
        tap(detail.findViewById(R.id.v_sessionList), "预约");
        return next(detail, ActivityOrderCreatorActivity.class);
    }

    /** Fills in the booker and submits: the booking screen opened after. */
    private static ActivityOrderDetailActivity submit(ActivityOrderCreatorActivity creator, String confirm, String toast) {
        ((TextView) creator.findViewById(R.id.tv_user_phone)).setText("13800138000");
        ((TextView) creator.findViewById(R.id.tv_user_name)).setText("张三");
        // Phone and name are filled in first, so the form checks pass.
        creator.findViewById(R.id.btn_order_submit).performClick();
        idle();
        // A null confirm skips the dialog, for payments that go straight to an outside app.
        if (confirm != null) confirm(confirm);
        // The creator finishes after the order is placed. Only then has it started the booking
        // screen that next opens.
        waitFor("booking screen", creator::isFinishing);
        if (toast != null) waitForToast(toast);
        ActivityOrderDetailActivity order = next(creator, ActivityOrderDetailActivity.class);
        // An empty status means the booking has not loaded yet.
        waitFor("booking", () -> !text(order, R.id.tv_order_status).isEmpty());
        return order;
    }

    @Test
    public void activityDetailShowsSessionsCollectShareAndGatesBooking() {
        ActivityDetailActivity detail = detail(host(), "1");
        View sessions = detail.findViewById(R.id.v_sessionList), tabs = detail.findViewById(R.id.v_sessionTabs);
        assertEquals("京剧名段欣赏会", text(detail, R.id.tv_name));
        assertEquals(day(1) + "至" + day(2), text(detail, R.id.tv_time));
        assertEquals(asList(day(1), day(2)), texts(tabs, R.id.tv_name));
        assertEquals(asList("09:00~11:00"), texts(sessions, R.id.tv_time));
        assertEquals(asList("免费"), texts(sessions, R.id.tv_price));
        tap(sessions, "预约");
        // Without a login, booking sends the user to LoginActivity.
        launched(detail, LoginActivity.class);
        tap(tabs, day(2));
        assertEquals(asList("14:00~16:00"), texts(sessions, R.id.tv_time));
        // The second day's session is sold out, and its button is disabled.
        assertFalse("sold out", withText(sessions, "已售罄").isEnabled());

        TitleBarWithShareAndFav bar = detail.findViewById(R.id.v_title);
        bar.getMenu().performIdentifierAction(R.id.menu_fav, 0);
        // Collecting needs a login. Sharing, just below, opens its dialog without one.
        launched(detail, LoginActivity.class);
        bar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActivityDetailShareDialog);
        UserHelper.setLoginId("1");
        bar.getMenu().performIdentifierAction(R.id.menu_fav, 0);
        waitForToast("收藏成功！");
        // After a successful collect, the menu item is checked.
        assertTrue(bar.getMenu().findItem(R.id.menu_fav).isChecked());
    }

    @Test
    public void bookingChecksThenFreeBookingCompletes() {
        UserHelper.setLoginId("1");
        ActivityOrderCreatorActivity creator = creator("1");
        assertEquals(day(1) + " 09:00", text(creator, R.id.tv_activity_session));
        // The session has 5 places left.
        assertEquals("数量（剩余5张）", text(creator, R.id.tv_activity_num_max_key));
        NoDoubleClickListener.MIN_CLICK_DELAY_TIME = -1; // the user taps again after a while
        View submit = creator.findViewById(R.id.btn_order_submit);
        TextView phone = creator.findViewById(R.id.tv_user_phone);
        submit.performClick();
        // The checks run in order: empty phone, then phone format, then empty name, with one toast
        // per tap.
        waitForToast("手机号不能为空");
        phone.setText("12345678901");
        submit.performClick();
        waitForToast("手机号格式不正确");
        phone.setText("13800138000");
        submit.performClick();
        waitForToast("姓名不能为空");
        // A free booking needs no payment, so it ends up waiting to be used.
        assertEquals("待使用", text(submit(creator, "是否确认提交订单?", "预约成功!"), R.id.tv_order_status));
    }

    @Test
    public void pointsShortBalancePaysSdkPaymentsStayUnpaid() {
        NoDoubleClickListener.MIN_CLICK_DELAY_TIME = -1;
        ActivityDetailActivity guest = detail(host(), "2");
        View sessions = guest.findViewById(R.id.v_sessionList);
        tap(sessions, "预约");
        launched(guest, LoginActivity.class);
        UserHelper.setLoginId("1"); // 100 points; logged in as LoginActivity reports it
        // Posting the event tells the open detail screen a login happened, as a login from
        // LoginActivity would.
        EventBusCompat.post(new OnLoginEvent(true));
        waitFor("the member's points", () -> {
            // The tap is repeated inside the wait until the screen it opens shows member 1's 100
            // points.
            tap(sessions, "预约");
            return "当前积分：100".equals(text(next(guest, ActivityOrderCreatorActivity.class), R.id.tv_currentCredit));
        });

        UserHelper.setLoginId("2"); // 0 points
        // Activity 2 is paid in points, and member 2 has none, so submitting fails.
        ActivityOrderCreatorActivity poor = creator("2");
        assertEquals("当前积分：0", text(poor, R.id.tv_currentCredit));
        ((TextView) poor.findViewById(R.id.tv_user_name)).setText("李四");
        ((TextView) poor.findViewById(R.id.tv_user_phone)).setText("13900139000");
        poor.findViewById(R.id.btn_order_submit).performClick();
        waitForToast("当前积分不足!");

        UserHelper.setLoginId("1"); // balance 200.00
        ActivityOrderCreatorActivity money = creator("3");
        // One step up makes 2 places, so at 20.00 each the total is 40.00.
        money.findViewById(R.id.btn_upper).performClick();
        assertEquals("¥40.00", text(money, R.id.tv_activity_money_total));
        ActivityOrderDetailActivity paid = submit(money, "是否确认提交订单?", "预约成功!"); // balance is preselected
        assertEquals("待使用", text(paid, R.id.tv_order_status));
        assertEquals("¥40.00", text(paid, R.id.tv_order_money_total));
        // The server confirms the charge: 200.00 minus 40.00 leaves 160.00.
        assertEquals("160.00", api("personal/index").getAsJsonObject("userInfo").get("balance").getAsString());

        installApp("com.eg.android.AlipayGphone");
        // Reopening with the same Intent books the same session again, this time with another
        // payment type.
        ActivityOrderCreatorActivity alipay = open(ActivityOrderCreatorActivity.class, money.getIntent());
        alipay.findViewById(R.id.v_payType_alipay).performClick();
        // The payment is cancelled, so the order stays unpaid.
        assertEquals("待支付", text(submit(alipay, null, "支付取消"), R.id.tv_order_status));
        ActivityOrderCreatorActivity wechat = open(ActivityOrderCreatorActivity.class, money.getIntent());
        wechat.findViewById(R.id.v_payType_wxpay).performClick();
        // WeChat is not installed, so the order also stays unpaid.
        assertEquals("待支付", text(submit(wechat, null, "未安装微信"), R.id.tv_order_status));
    }

    /**
     * Two digits, a colon, two digits, as a countdown shows minutes and seconds.
     */
    private static final String CLOCK = "\\d\\d:\\d\\d";

    private static View tab(ActivityOrderListActivity list, int index) {
        ((TabLayout) list.findViewById(R.id.v_tabLayout)).getTabAt(index).select();
        // Selecting the tab changes the shown fragment. shown idles so the new one is visible.
        return shown(list);
    }

    @Test
    public void myBookingsTabsPagingStatusesAndButtons() {
        UserHelper.setLoginId("1");
        // Counts for the tabs below: 8 unpaid here, 10 refunded, 2 paid and 1 more unpaid make 21
        // orders. That gives 20 on the first page and 21 after loading more, 9 unpaid, 2 paid and
        // 10 refunded.
        for (String session : new String[]{"101", "201", "401", "401", "401", "401", "401", "501"}) order(session, null);
        for (int i = 0; i < 10; i++) order("202", "refund");
        order("101", "0");
        order("301", "4");
        order("101", null);
        MainActivity main = StartTest.startApp();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        idle();
        main.findViewById(R.id.rl_activityOrderList).performClick();
        ActivityController<ActivityOrderListActivity> screen = Robolectric.buildActivity(
                ActivityOrderListActivity.class, launched(main, ActivityOrderListActivity.class)).setup();
        ActivityOrderListActivity list = screen.get();

        View all = tab(list, 0);
        waitFor("first page", () -> rows(all).size() == 20);
        assertTrue(((SmartRefreshLayout) find(all, SmartRefreshLayout.class::isInstance)).autoLoadMore());
        waitFor("second page", () -> rows(all).size() == 21);

        View unpaid = tab(list, 1);
        waitFor("unpaid", () -> rows(unpaid).size() == 9);
        assertEquals("待支付", texts(unpaid, R.id.tv_status).get(0));
        assertEquals("去支付", texts(unpaid, R.id.bt_payAgain).get(0));
        assertEquals("删除订单", texts(unpaid, R.id.bt_delete).get(0));
        assertTrue(texts(unpaid, R.id.bt_refund).isEmpty());
        tap(unpaid, "去支付");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActivityOrderPayDialog);
        String clock = texts(unpaid, R.id.tv_countDown).get(0);
        // Both are fixed-width mm:ss, so a string comparison orders them like times.
        assertTrue(clock, clock.matches(CLOCK) && clock.compareTo("15:00") <= 0);
        waitFor("countdown ticks", () -> {
            // Each check moves the main looper one second forward, so the countdown gets to tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> clocks = texts(unpaid, R.id.tv_countDown);
            return !clocks.isEmpty() && !clocks.get(0).equals(clock);
        });

        View paid = tab(list, 2);
        waitFor("paid", () -> rows(paid).size() == 2);
        assertEquals(asList("待使用", "待使用"), texts(paid, R.id.tv_status));
        assertEquals(asList("申请退款", "取消订单"), texts(paid, R.id.bt_refund));
        assertEquals(asList("¥20.00", "免费"), texts(paid, R.id.tv_price));
        assertTrue(texts(paid, R.id.bt_delete).isEmpty() && texts(paid, R.id.tv_countDown).isEmpty());
        View used = tab(list, 3);
        waitFor("none used", () -> withText(used, "你还没有订单哦～") != null);
        View refunded = tab(list, 4);
        waitFor("refunded", () -> rows(refunded).size() == 10);
        assertEquals("已退款", texts(refunded, R.id.tv_status).get(0));
        assertEquals("10积分", texts(refunded, R.id.tv_price).get(0));

        // recreated (e.g. rotated), the screen highlights the tab it restored, so the first is one tap away
        ActivityOrderListActivity again = screen.recreate().get();
        // Tab 4 was the last one selected before recreation.
        assertEquals(4, ((TabLayout) again.findViewById(R.id.v_tabLayout)).getSelectedTabPosition());
        View first = tab(again, 0);
        waitFor("first tab again", () -> rows(first).size() == 20);
    }

    @Test
    public void bookingDetailShowsETicketOrCountdown() {
        UserHelper.setLoginId("1");
        String paidNum = order("301", "4"), unpaidNum = order("101", null);
        Activity host = host();
        ActivityOrderDetailActivity.startThis(host, paidNum);
        ActivityOrderDetailActivity paid = next(host, ActivityOrderDetailActivity.class);
        waitText(paid, R.id.tv_order_status, "待使用");
        // The ticket number shown must match the one the server stores for this order.
        assertEquals("票号：" + api("activity/orderDetail", "order_num", paidNum).get("ticket_num").getAsString(), text(paid, R.id.tv_idCode));
        waitFor("QR code", () -> ((ImageView) paid.findViewById(R.id.v_img_idCode)).getDrawable() != null);
        assertEquals(paidNum, text(paid, R.id.tv_order_no));
        assertTrue(paid.findViewById(R.id.bt_refund).isShown());
        assertFalse(paid.findViewById(R.id.bt_delete).isShown() || paid.findViewById(R.id.bt_payAgain).isShown());

        ActivityOrderDetailActivity.startThis(host, unpaidNum);
        ActivityOrderDetailActivity unpaid = next(host, ActivityOrderDetailActivity.class);
        waitText(unpaid, R.id.tv_order_status, "待支付");
        waitFor("countdown", () -> text(unpaid, R.id.tv_countDown).matches("剩余支付时间 " + CLOCK));
        assertTrue(unpaid.findViewById(R.id.bt_payAgain).isShown() && unpaid.findViewById(R.id.bt_delete).isShown());
        assertFalse(unpaid.findViewById(R.id.v_img_idCode).isShown() || unpaid.findViewById(R.id.bt_refund).isShown());

        // An order number the server does not know makes the screen toast and close.
        ActivityOrderDetailActivity.startThis(host, "A0");
        ActivityOrderDetailActivity missing = next(host, ActivityOrderDetailActivity.class);
        waitForToast("订单不存在");
        assertTrue(missing.isFinishing());
    }

    @Test
    public void payUnpaidBookingAgain() {
        UserHelper.setLoginId("1");
        String num = order("301", null);
        Activity host = host();
        // Casting the host to BaseActivity requires LoginActivity to be one. The for-result start
        // lets the detail screen set a result code.
        ActivityOrderDetailActivity.startThisForResult((BaseActivity) host, num, null, null, null);
        ActivityOrderDetailActivity detail = next(host, ActivityOrderDetailActivity.class);
        waitText(detail, R.id.tv_order_status, "待支付");
        NoDoubleClickListener.MIN_CLICK_DELAY_TIME = -1;
        installApp("com.tencent.mm");
        detail.findViewById(R.id.bt_payAgain).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActivityOrderPayDialog && sheet.isShowing());
        // In the payment sheet, Alipay is preselected, so WeChat has to be tapped.
        assertTrue("alipay first", sheet.findViewById(R.id.v_payType_alipay_selector).isSelected());
        sheet.findViewById(R.id.v_payType_wxpay).performClick();
        sheet.findViewById(R.id.bt_pay).performClick();
        // WeChat's answer (its stand-in's user cancels) comes back through WXPayEntryActivity
        waitFor("WeChat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WXPayEntryActivity receives the answer and closes right away.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        waitForToast("支付取消");
        assertFalse(sheet.isShowing());
        // The server still holds the order as unpaid after the cancel.
        assertEquals("unpaid", 1, api("activity/orderDetail", "order_num", num).get("status").getAsInt());

        detail.findViewById(R.id.bt_payAgain).performClick();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.v_payType_balance).performClick();
        sheet.findViewById(R.id.bt_pay).performClick();
        idle();
        // Paying from the balance asks for one more confirmation.
        confirm("是否确认使用余额支付?");
        waitText(detail, R.id.tv_order_status, "待使用");
        // Once paid, the detail screen reports 1231 as its result code.
        assertEquals(1231, shadowOf(detail).getResultCode());
    }

    /** Opens a row's booking for result, confirms `button` there and hands the result back to the list. */
    private static void fromDetail(ActivityOrderListActivity list, View rows, String row, int button, String message, String toast) {
        // Rows open their detail by title tap. The request is kept so the result can be matched to
        // it later.
        tap(rows, row);
        Intent request = launched(list, ActivityOrderDetailActivity.class);
        ActivityOrderDetailActivity detail = open(ActivityOrderDetailActivity.class, request);
        // The button gets its listener only after the booking loads.
        waitFor("loaded", () -> detail.findViewById(button).hasOnClickListeners());
        detail.findViewById(button).performClick();
        confirm(message);
        waitForToast(toast);
        waitFor("closed", detail::isFinishing);
        // Returning the detail's result code on the same request intent makes the list react as it
        // would when the detail screen closes.
        shadowOf(list).receiveResult(request, shadowOf(detail).getResultCode(), null);
        idle();
    }

    @Test
    public void refundCancelAndDeleteReportBetweenListAndDetail() {
        UserHelper.setLoginId("1");
        // Two paid bookings and two unpaid ones, one of each per session.
        order("101", "0");
        order("301", "4");
        order("401", null);
        order("501", null);
        Activity host = host();
        ActivityOrderListActivity.startThis(host);
        ActivityOrderListActivity list = next(host, ActivityOrderListActivity.class);
        View paid = tab(list, 2);
        waitFor("paid", () -> rows(paid).size() == 2);
        tap(paid, "申请退款");
        confirm("是否确认申请退款?");
        waitForToast("退款成功!");
        // The refund is done from the list. The row stays but changes status.
        assertEquals(asList("已退款", "待使用"), texts(paid, R.id.tv_status));
        // Cancelling from the detail also keeps the row, now cancelled.
        fromDetail(list, paid, "京剧名段欣赏会", R.id.bt_refund, "是否确认取消订单?", "取消成功!");
        assertEquals(asList("已退款", "已取消"), texts(paid, R.id.tv_status));

        View unpaid = tab(list, 1);
        waitFor("unpaid", () -> rows(unpaid).size() == 2);
        tap(unpaid, "删除订单");
        confirm("是否确认删除订单?");
        waitForToast("删除成功!");
        // Deleting removes the row, leaving 1 of 2 unpaid.
        assertEquals(1, rows(unpaid).size());
        fromDetail(list, unpaid, "非遗文化讲座", R.id.bt_delete, "是否确认删除订单?", "删除成功!");
        assertEquals(0, rows(unpaid).size());
        View all = tab(list, 0);
        // Deleted orders vanish from every tab, so only the refunded and cancelled bookings
        // remain.
        waitFor("deleted ones gone", () -> rows(all).size() == 2);
    }
}
