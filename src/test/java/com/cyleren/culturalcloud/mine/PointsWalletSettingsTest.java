/*
 * Drives the personal-centre screens under Robolectric against the stub server. Each test logs a
 * member in, starts the app and switches the bottom bar to the Mine tab, then follows clicks into
 * the points, wallet, recharge, feedback and settings screens. mine() builds the main activity and
 * keeps it in the main field. open() turns the Intent a click queued into a fully set-up activity,
 * and openFromMine() chains the two. Screens are checked only through visible texts, toasts and
 * dialogs, with waitFor and idle letting the asynchronous loads settle first.
 */
package com.cyleren.culturalcloud.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.StartTest;
import com.cyleren.culturalcloud.activity.FeedbackActivity;
import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.activity.PointsListActivity;
import com.cyleren.culturalcloud.activity.PointsRuleActivity;
import com.cyleren.culturalcloud.activity.RechargeActivity;
import com.cyleren.culturalcloud.activity.SettingActivity;
import com.cyleren.culturalcloud.activity.WalletActivity;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.fragment.MineFragment;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.utils.FileSizeCalculator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check-in, points, wallet, recharge, feedback, cache and version from the personal centre. */
public class PointsWalletSettingsTest extends JobTest {

    /**
     * Set by mine(); open() calls that start from the main screen and clearTheCache read it, so
     * mine() must run first.
     */
    private MainActivity main;

    /** Logs member 1 in, starts the app and opens the Mine tab with its header loaded. */
    private View mine() {
        // Set before the app starts, so the Mine header and the screens opened from it load member
        // 1's data.
        UserHelper.setLoginId("1");
        main = StartTest.startApp();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        idle();
        View root = null;
        // Scans the attached fragments for the Mine one; root stays null if none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) root = f.getView();
        // Copied into a local that is never reassigned, because root changes inside the loop and
        // the lambda below can only capture an effectively final variable.
        View view = root;
        // The header name appears only after the user request returns, so this wait stands before
        // every later read of the header.
        waitFor("header", () -> "张三".equals(text(view, R.id.tv_userName)));
        return root;
    }

    /** Clicks the view and builds the activity of the given class the app starts from it. */
    private <T extends Activity> T open(Activity from, View click, Class<T> type) {
        click.performClick();
        idle();
        // getNextStartedActivity removes and returns the Intent the click queued; the class check
        // fails the test at once if the click started a different screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The same Intent, extras included, builds the new screen, and setup() runs it through its
        // whole start-up before it is returned.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Calls mine() each time, so every test using it restarts the app with member 1 logged in.
     */
    private <T extends Activity> T openFromMine(int id, Class<T> type) {
        View mine = mine();
        return open(main, mine.findViewById(id), type);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // Robolectric's most recently created dialog, or null when none was created, which the
        // tests asserting null rely on.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkInOnceADay() {
        View mine = mine();
        // Before the tap the label reads the unchecked text and the balance is 100. The check-in
        // grants 5, so after the header reloads it reads 105 and the label switches.
        assertEquals("签到", text(mine, R.id.tv_sign));
        assertEquals("100", text(mine, R.id.tv_userCredit));
        mine.findViewById(R.id.ll_sign).performClick();
        waitFor("sign dialog", () -> dialog() != null && dialog().isShowing());
        assertEquals("5", ((TextView) dialog().findViewById(R.id.tv_credit)).getText().toString());
        waitFor("header reload", () -> "105".equals(text(mine, R.id.tv_userCredit)));
        assertEquals("已签到", text(mine, R.id.tv_sign));
        // Once the reward dialog is closed, a second tap only shows the already-checked-in toast.
        dialog().findViewById(R.id.bt_ensure).performClick();
        mine.findViewById(R.id.ll_sign).performClick();
        waitForToast("今日已签到");
    }

    @Test
    public void secondCheckInRefusedByServer() throws Exception {
        View mine = mine();
        // checked in elsewhere meanwhile: the button still shows "签到" and the server refuses
        assertEquals(5, API.create(User.class).check_in().execute().body().getData().getIsTime());
        mine.findViewById(R.id.ll_sign).performClick();
        waitForToast("今日已签到");
        // The refusal brings neither the reward dialog nor a label change.
        assertNull(dialog());
        assertEquals("签到", text(mine, R.id.tv_sign));
    }

    @Test
    public void pointsHistory() {
        PointsListActivity points = openFromMine(R.id.rl_point, PointsListActivity.class);
        // The total is already filled when the screen opens, unlike the rows, which are awaited
        // next.
        assertEquals("100", text(points, R.id.tv_creditTotal));
        View list = points.findViewById(R.id.v_contentContainer);
        // Member 1 has exactly one record, the +100 registration reward that makes up the whole
        // 100 total.
        waitFor("rows", () -> texts(list, R.id.tv_name).size() == 1);
        assertEquals("新用户注册奖励", texts(list, R.id.tv_name).get(0));
        assertEquals("+100", texts(list, R.id.tv_points).get(0));
        // The rule link on the history screen leads to the same rules screen as the Mine tab's
        // rules entry.
        open(points, points.findViewById(R.id.ll_rule), PointsRuleActivity.class);
    }

    @Test
    public void pointsRules() {
        PointsRuleActivity rules = openFromMine(R.id.ll_rules, PointsRuleActivity.class);
        // Both rule texts come from the server, so each is awaited rather than read at once.
        waitFor("rules", () -> text(rules, R.id.tv_achieveRule).contains("每日签到可获得5积分。"));
        waitFor("use rule", () -> text(rules, R.id.tv_usedRule).contains("积分可用于报名积分活动"));
    }

    @Test
    public void walletBalanceTotalsAndTabs() {
        WalletActivity wallet = openFromMine(R.id.rl_wallet, WalletActivity.class);
        // Only the balance is awaited; once it shows, the recharge and consume totals are already
        // filled, so they are asserted directly.
        waitFor("balance", () -> "200.00".equals(text(wallet, R.id.tv_money)));
        assertEquals("200.00", text(wallet, R.id.tv_rechargenum));
        assertEquals("0.00", text(wallet, R.id.tv_consumenum));
        View list = wallet.findViewById(R.id.v_contentContainer);
        waitFor("recharge rows", () -> texts(list, R.id.money).equals(List.of("+200.00")));
        // The consume tab empties the shared list container and shows its own empty text in the
        // status layout instead.
        wallet.findViewById(R.id.tab_consume).performClick();
        waitFor("consume tab empty", () -> texts(wallet.findViewById(R.id.v_statusLayout), R.id.StatusLayout_v_text)
                .contains("您还没有消费哦~"));
        assertTrue(texts(list, R.id.money).isEmpty());

        UserHelper.setLoginId("2"); // neither recharges nor spending: each tab says its own empty text
        // Built without a launching Intent; member 2's records are fetched when it is created.
        WalletActivity empty = Robolectric.buildActivity(WalletActivity.class).setup().get();
        View status = empty.findViewById(R.id.v_statusLayout);
        waitFor("recharge tab empty", () -> texts(status, R.id.StatusLayout_v_text).equals(List.of("您还没有充值哦~")));
        empty.findViewById(R.id.tab_consume).performClick();
        waitFor("consume tab empty", () -> texts(status, R.id.StatusLayout_v_text).equals(List.of("您还没有消费哦~")));
    }

    private Intent rechargeIntent;

    /** Opens the wallet, then the recharge screen from its "充值"; later calls open that screen afresh. */
    private RechargeActivity recharge() {
        // JUnit makes a new test instance per method, so this cached Intent lives only within one
        // test and the first call there always walks Mine, wallet and recharge.
        if (rechargeIntent != null) return Robolectric.buildActivity(RechargeActivity.class, rechargeIntent).setup().get();
        WalletActivity wallet = openFromMine(R.id.rl_wallet, WalletActivity.class);
        RechargeActivity recharge = open(wallet, wallet.findViewById(R.id.tv_recharge), RechargeActivity.class);
        // Later calls rebuild the screen from this Intent, giving a new amount field and grid
        // without restarting the app.
        rechargeIntent = recharge.getIntent();
        return recharge;
    }

    @Test
    public void rechargeLeftUnpaidKeepsTheBalance() {
        RechargeActivity recharge = recharge();
        // the Alipay app is there; its SDK stand-in answers "cancelled"
        installApp("com.eg.android.AlipayGphone");
        GridView grid = recharge.findViewById(R.id.gridView);
        // The first preset is activated when the screen opens; tapping the second moves the
        // activated state over, so only one preset is active at a time.
        assertEquals("1000元", ((TextView) grid.getChildAt(0)).getText().toString());
        assertTrue(grid.getChildAt(0).isActivated());
        shadowOf(grid).performItemClick(1);
        idle();
        assertTrue(grid.getChildAt(1).isActivated());
        assertFalse(grid.getChildAt(0).isActivated());
        recharge.findViewById(R.id.bn_recharge).performClick();
        waitForToast("支付取消");
        // A cancelled payment leaves the recharge screen open.
        assertFalse(recharge.isFinishing());
        // A fresh wallet screen still shows 200.00, so the cancelled order added nothing to the
        // balance or the recharge total.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent(recharge, WalletActivity.class)).setup().get();
        waitFor("balance", () -> "200.00".equals(text(wallet, R.id.tv_money)));
        assertEquals("200.00", text(wallet, R.id.tv_rechargenum));
    }

    @Test
    public void rechargeAmountChecksAndTypedAmount() {
        RechargeActivity recharge = recharge();
        EditText money = recharge.findViewById(R.id.editText);
        GridView grid = recharge.findViewById(R.id.gridView);
        // typing clears the preset; with the text cleared again no amount is left
        money.getText().append("5");
        idle();
        assertFalse(grid.getChildAt(0).isActivated());
        money.setText("");
        // With the preset cleared and the field empty, the button finds no amount at all.
        recharge.findViewById(R.id.bn_recharge).performClick();
        waitForToast("请选择或输入金额");

        // the cashier filter: no "0x", one point, two decimals
        recharge = recharge();
        money = recharge.findViewById(R.id.editText);
        // Trace: 0 gives "0", the second 0 is refused, the point gives "0.", then "0.0", the
        // second point is refused, then "0.00", and the 9 is refused as a third decimal.
        for (String key : new String[]{"0", "0", ".", "0", ".", "0", "9"}) money.getText().append(key);
        assertEquals("0.00", money.getText().toString());
        // 0.00 gets through the key filter but is refused as an amount to pay.
        recharge.findViewById(R.id.bn_recharge).performClick();
        waitForToast("请输入正确的金额");

        recharge = recharge();
        money = recharge.findViewById(R.id.editText);
        // pasted amounts keep the rules too: one point, two decimals
        for (String key : new String[]{"1.2.3", "1.234", "1", "2", ".", "5", "3.4", "67"}) money.getText().append(key);
        assertEquals("12.5", money.getText().toString());
        // The pay type is switched before the button, so the 12.5 order goes to the other pay
        // channel.
        recharge.findViewById(R.id.v_payType_wxpay).performClick();
        recharge.findViewById(R.id.bn_recharge).performClick();
        // the order is made and sent to WeChat Pay, which is not installed
        waitForToast("未安装微信");
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void sendFeedback() {
        FeedbackActivity feedback = openFromMine(R.id.bt_feedback, FeedbackActivity.class);
        assertEquals("0/500", text(feedback, R.id.tv_textCount));
        ((TextView) feedback.findViewById(R.id.tv_content)).setText("希望多办京剧活动");
        // The counter counts characters against 500, and the eight-character text gives 8/500.
        assertEquals("8/500", text(feedback, R.id.tv_textCount));
        feedback.findViewById(R.id.bt_submit).performClick();
        waitForToast("提交成功");
        // A successful submit finishes the screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackChecks() {
        FeedbackActivity feedback = openFromMine(R.id.bt_feedback, FeedbackActivity.class);
        TextView content = feedback.findViewById(R.id.tv_content);
        // new char[501] holds 501 NUL chars; replacing each gives a 501-character text, one over
        // the limit.
        content.setText(new String(new char[501]).replace('\0', '好'));
        assertEquals("501/500", text(feedback, R.id.tv_textCount));
        feedback.findViewById(R.id.bt_submit).performClick();
        waitForToast("填写内容的长度超出限制!");
        // empty text is sent; the server refuses it and the text field stays
        content.setText("");
        feedback.findViewById(R.id.bt_submit).performClick();
        waitForToast("请输入反馈内容");
        assertFalse(feedback.isFinishing());
    }

    private static long size(File dir) {
        long n = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for a missing directory, which counts as 0, so an absent external
        // cache adds nothing; subdirectories are summed recursively.
        if (files != null) for (File f : files) n += f.isDirectory() ? size(f) : f.length();
        return n;
    }

    @Test
    public void clearTheCache() throws Exception {
        View mine = mine();
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "a.bin"))) {
            // 1 MiB internal and 512 KiB external give the settings screen a size in megabytes to
            // show.
            out.write(new byte[1024 * 1024]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(main.getExternalCacheDir(), "b.bin"))) {
            out.write(new byte[512 * 1024]);
        }
        mine.findViewById(R.id.rl_setting).performClick();
        // Kept as a controller so the screen can be paused and resumed below to recompute the
        // size.
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SettingActivity setting = controller.get();
        // the internal and the external cache together
        waitFor("cache size", () -> text(setting, R.id.tv_size).equals(
                FileSizeCalculator.formatFileSize(size(main.getCacheDir()) + size(main.getExternalCacheDir()))));
        assertTrue(text(setting, R.id.tv_size).endsWith("MB"));
        setting.findViewById(R.id.rl_clear).performClick();
        idle();
        // Confirming in the dialog is what clears the cache.
        dialog().findViewById(R.id.btn_ensure).performClick();
        waitForToast("清除成功");
        // Right after clearing the label is set to 0MB; on resume the size is measured again and
        // zero bytes format as 0B, so the two texts differ.
        assertEquals("0MB", text(setting, R.id.tv_size));
        controller.pause().resume();
        waitFor("recomputed", () -> "0B".equals(text(setting, R.id.tv_size)));
    }

    @Test
    public void checkForANewVersionByHand() {
        SettingActivity setting = openFromMine(R.id.rl_setting, SettingActivity.class);
        // home checked silently on start: no update, no toast
        assertFalse(ShadowToast.showedToast("暂无更新"));
        // Set after the app started, so only the manual check below sees the new version.
        StubServer.setVersion(4, 1, "修复了若干问题", "http://127.0.0.1/x.apk");
        setting.findViewById(R.id.rl_checkVersion).performClick();
        waitFor("update dialog", () -> dialog() != null && dialog().isShowing());
        assertEquals("更新提示", ((TextView) dialog().findViewById(R.id.v_title)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) dialog().findViewById(R.id.v_message)).getText().toString());
        View cancel = dialog().findViewById(R.id.versionchecklib_version_dialog_cancel);
        // A visible cancel button marks an update the member may skip.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancelling hides the dialog; dialog() still returns it, now not showing.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void versionNoneAndForced() {
        SettingActivity setting = openFromMine(R.id.rl_setting, SettingActivity.class);
        setting.findViewById(R.id.rl_checkVersion).performClick();
        // With no newer version set, the manual check shows the no-update toast and creates no
        // dialog.
        waitForToast("暂无更新");
        assertNull(dialog());
        // a forced update found by the home page on start: no cancel button
        StubServer.setVersion(5, 2, "必须更新", "https://127.0.0.1/y.apk");
        // A second app start runs the home page's startup check, which finds the forced version.
        StartTest.startApp();
        waitFor("forced dialog", () -> dialog() != null && dialog().isShowing());
        assertEquals("必须更新", ((TextView) dialog().findViewById(R.id.v_message)).getText().toString());
        assertEquals(View.GONE, dialog().findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());
        // The back key is sent straight to the dialog.
        dialog().onBackPressed();
        assertTrue("the back key keeps a forced update", dialog().isShowing());
    }
}
