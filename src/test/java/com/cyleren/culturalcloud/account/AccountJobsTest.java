/*
 * Drives the account screens end to end under Robolectric. Each test starts the app through
 * StartTest or sets a login id in UserHelper first, then taps views and waits for StubServer's
 * answers with waitFor, which pumps the main looper. Robolectric only records the screens the app
 * starts. started() drains that record and open() builds the screen it names from the last intent,
 * so each tap that starts a screen is followed by open() of the expected class before the next
 * tap. SMS codes are read back from StubServer.lastCode, and waitForNetwork watches OkHttp's
 * dispatcher to know when every request has been answered.
 */
package com.cyleren.culturalcloud.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.StartTest;
import com.cyleren.culturalcloud.activity.ActivityOrderListActivity;
import com.cyleren.culturalcloud.activity.CropImageActivity;
import com.cyleren.culturalcloud.activity.FeedbackActivity;
import com.cyleren.culturalcloud.activity.HelpCenterActivity;
import com.cyleren.culturalcloud.activity.LoginActivity;
import com.cyleren.culturalcloud.activity.MainActivity;
import com.cyleren.culturalcloud.activity.ModifyUserPhoneActivity;
import com.cyleren.culturalcloud.activity.MyClubListActivity;
import com.cyleren.culturalcloud.activity.MyCollectListActivity;
import com.cyleren.culturalcloud.activity.MyCommentListActivity;
import com.cyleren.culturalcloud.activity.PersonalDataActivity;
import com.cyleren.culturalcloud.activity.PointsListActivity;
import com.cyleren.culturalcloud.activity.PointsRuleActivity;
import com.cyleren.culturalcloud.activity.SettingActivity;
import com.cyleren.culturalcloud.activity.WalletActivity;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.fragment.HomePageFragment;
import com.cyleren.culturalcloud.fragment.MineFragment;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.api.User;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.wxapi.WXEntryActivity;
import com.mellarix.pickphotoview.PickPhotoActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (SMS, WeChat), personal data, phone, the personal centre, log out. */
public class AccountJobsTest extends JobTest {

    /** The intent of the latest started screen of the app (older ones are dropped); asserts which it is. */
    private static Intent started(Class<? extends Activity> screen) {
        // Drains the whole queue and keeps the last intent that names a component. Implicit
        // intents are skipped, so they cannot hide the screen. Emptying the queue also means a
        // later call sees only screens started after this one.
        Intent last = null, next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) last = next;
        }
        // When nothing was started, the check fails on the expected name against null instead of a
        // NullPointerException.
        assertEquals(screen.getName(), last == null ? null : last.getComponent().getClassName());
        return last;
    }

    /**
     * Building from the intent the app started carries its extras, such as mode flags, into
     * onCreate; setup() then runs the screen through create, start, resume and visible.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup();
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick calls the listener even on a disabled view, so without this check a tap on
        // a button the app keeps off would still pass.
        assertTrue(v.isEnabled());
        v.performClick();
        // Runs the main-thread work the click posted, so its effects are there for the next
        // assertion.
        idle();
    }

    /**
     * Index 3 is the Mine tab and 0 the home tab, as the tests below use them.
     */
    private static void selectTab(MainActivity main, int tab) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        idle();
    }

    /**
     * Returns the first attached fragment of the type, or null when none is attached.
     */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * The title text is the first child of the TitleBar view group.
     */
    private static String title(Activity a) {
        return ((TextView) ((ViewGroup) a.findViewById(R.id.v_title)).getChildAt(0)).getText().toString();
    }

    /** Waits until no request is running or queued (PersonalDataActivity asks twice when it opens), then delivers the answers. */
    private static void waitForNetwork() throws Exception {
        // The client is read from API's static okHttpClient field by reflection.
        Field field = API.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        // Running plus queued reaching zero means every enqueued call has its answer. The
        // callbacks are still posted to the main looper, hence the idle() after.
        waitFor("network", () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        idle();
    }

    /** The Mine tab of a logged-in user, its header loaded. */
    private static MineFragment mineTab(MainActivity main, String name) {
        // Showing the tab makes MineFragment load its header. The member data comes over the
        // network, so the user name is polled until it matches.
        selectTab(main, 3);
        MineFragment mine = tab(main, MineFragment.class);
        waitFor("header " + name, () -> name.equals(((TextView) mine.getView().findViewById(R.id.tv_userName)).getText().toString()));
        return mine;
    }

    /** From the logged-out Mine tab to LoginActivity, asks a code and logs in with it. */
    private static void smsLogin(MainActivity main, String mobile) {
        selectTab(main, 3);
        // On the logged-out Mine tab, LoginActivity is started; open() picks it up from the
        // recorded intents.
        LoginActivity login = open(LoginActivity.class).get();
        type(login, R.id.tv_phone, mobile);
        click(login, R.id.bn_getcode);
        waitForToast("验证码发送成功，请注意查收");
        // StubServer records the code it sent to each mobile, so the test types the one actually
        // sent.
        type(login, R.id.tv_code, StubServer.lastCode(mobile));
        click(login, R.id.bn_login);
        // The login screen finishes itself once the server accepts the code.
        waitFor("login", login::isFinishing);
    }

    /** Picks the wheel item at index (0 男, 1 女) in the SexPickerDialog opened from the sex row. */
    private static void pickSex(PersonalDataActivity personal, int index) {
        click(personal, R.id.rl_sex);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView picker = dialog.findViewById(R.id.v_picker);
        // The click selects the wheel row. btn_complete then applies the choice, and the dialog
        // must be closed afterwards.
        picker.findViewHolderForAdapterPosition(index).itemView.performClick();
        dialog.findViewById(R.id.btn_complete).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** Logged in as member 1, from the Mine tab's "个人资料" entry to PersonalDataActivity. */
    private static ActivityController<PersonalDataActivity> personalData() throws Exception {
        // Setting the id before startApp makes the app start logged in as member 1, whom
        // StubServer names 张三.
        UserHelper.setLoginId("1");
        MineFragment mine = mineTab(StartTest.startApp(), "张三");
        mine.getView().findViewById(R.id.rl_data).performClick();
        ActivityController<PersonalDataActivity> personal = open(PersonalDataActivity.class);
        // PersonalDataActivity sends two requests on opening. Waiting for both means the fields
        // hold the server's data before the test reads or edits them.
        waitForNetwork();
        assertEquals("张三", text(personal.get(), R.id.tv_userName));
        return personal;
    }

    /** The Mine tab asks for a login; phone and SMS code log member 1 in and the tab shows them. */
    @Test
    public void smsLogin() {
        MainActivity main = StartTest.startApp();
        selectTab(main, 3);
        LoginActivity login = open(LoginActivity.class).get();
        MineFragment mine = tab(main, MineFragment.class);
        assertTrue(mine.isVisible());
        type(login, R.id.tv_phone, "13800138000");
        // The phone field groups digits 3-4-4 as they are typed: 13800138000 shows as 138 0013
        // 8000.
        assertEquals("138 0013 8000", text(login, R.id.tv_phone));
        click(login, R.id.bn_getcode);
        waitForToast("验证码发送成功，请注意查收");
        assertFalse(login.findViewById(R.id.bn_getcode).isEnabled());
        assertEquals("60秒后重发", text(login, R.id.bn_getcode));
        // The code button counts down from 60 seconds. Advancing the looper clock by 61 seconds
        // runs the countdown out, and the button is enabled again as 重新发送.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(login, R.id.bn_getcode));
        assertTrue(login.findViewById(R.id.bn_getcode).isEnabled());

        type(login, R.id.tv_code, StubServer.lastCode("13800138000"));
        click(login, R.id.bn_login);
        waitFor("login", login::isFinishing);
        assertEquals("1", UserHelper.getLoginId());
        // No screen is started after this login, unlike the first login of a new mobile in
        // firstLoginCompletesProfile.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor("header 张三", () -> "张三".equals(((TextView) mine.getView().findViewById(R.id.tv_userName)).getText().toString()));
        assertTrue(mine.isVisible());
    }

    /** SMS login checks: malformed phone, empty phone, empty code, a wrong code. */
    @Test
    public void smsLoginChecks() {
        selectTab(StartTest.startApp(), 3);
        LoginActivity login = open(LoginActivity.class).get();
        // Ten digits, or eleven starting with 12, both keep the code button off.
        for (String bad : new String[]{"1380013800", "12800138000"}) {
            type(login, R.id.tv_phone, bad);
            assertFalse(bad, login.findViewById(R.id.bn_getcode).isEnabled());
        }
        // A twelfth digit is dropped and the field keeps eleven.
        type(login, R.id.tv_phone, "138001380001");
        assertEquals("138 0013 8000", text(login, R.id.tv_phone));
        type(login, R.id.tv_code, "123456");
        type(login, R.id.tv_phone, "");
        assertFalse("no phone", login.findViewById(R.id.bn_login).isEnabled());
        type(login, R.id.tv_phone, "13800138000");
        type(login, R.id.tv_code, "");
        assertFalse("no code", login.findViewById(R.id.bn_login).isEnabled());
        click(login, R.id.bn_getcode);
        waitForToast("验证码发送成功，请注意查收");
        // Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(login, R.id.tv_code, "000000".equals(StubServer.lastCode("13800138000")) ? "111111" : "000000");
        click(login, R.id.bn_login);
        waitForToast("验证码错误");
        // A wrong code leaves the screen open and nobody logged in.
        assertFalse(login.isFinishing());
        assertFalse(UserHelper.hasLogin());
    }

    /**
     * WeChat is not installed here; a code WeChat hands to WXEntryActivity logs a new member in and
     * closes LoginActivity. Its incomplete profile opens "完善资料", whose phone row binds a number (the phone
     * screen in bind mode) and whose "跳过" closes it.
     */
    @Test
    public void weChatLogin() throws Exception {
        selectTab(StartTest.startApp(), 3);
        LoginActivity login = open(LoginActivity.class).get();
        click(login, R.id.iv_wx_login);
        // With no WeChat app installed, the button only toasts. The answer WeChat would send is
        // then handed to WXEntryActivity directly.
        waitForToast("未安装微信");

        // The activity is only created, not set up, so onCreate and handleIntent never run. A new
        // SendAuth.Resp has errCode 0, which is ERR_OK, and here a non-null code, so onResp goes
        // on to the server login.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        entry.onResp(resp);
        waitFor("login closes", login::isFinishing);
        assertTrue(entry.isFinishing());
        // StubServer answers this code with member 1001, whose profile is incomplete, so
        // PersonalDataActivity is started next.
        assertEquals("1001", UserHelper.getLoginId());

        PersonalDataActivity personal = open(PersonalDataActivity.class).get();
        waitForNetwork();
        assertEquals("完善资料", title(personal));
        click(personal, R.id.rl_phone);
        ModifyUserPhoneActivity phone = open(ModifyUserPhoneActivity.class).get();
        // 确认绑定 marks the phone screen's bind mode, against the 确认修改 seen in changePhone.
        assertEquals("确认绑定", text(phone, R.id.bt_modify));
        type(phone, R.id.tv_phone, "13700137000");
        click(phone, R.id.bt_getCode);
        waitForToast("验证码发送成功，请注意查收");
        type(phone, R.id.tv_code, StubServer.lastCode("13700137000"));
        click(phone, R.id.bt_modify);
        waitForToast("绑定成功!");
        assertTrue(phone.isFinishing());
        // bn_next is the 跳过 of the description; it closes the page without submitting.
        click(personal, R.id.bn_next);
        assertTrue(personal.isFinishing());
    }

    /** A new mobile's first login opens "完善资料"; name and sex submitted show in the Mine tab. */
    @Test
    public void firstLoginCompletesProfile() throws Exception {
        MainActivity main = StartTest.startApp();
        smsLogin(main, "13700137000");
        PersonalDataActivity personal = open(PersonalDataActivity.class).get();
        waitForNetwork();
        assertEquals("完善资料", title(personal));
        // The number used at login is filled in, while name and sex start empty.
        assertEquals("13700137000", text(personal, R.id.tv_phone));
        // In completion mode ll_function shows and bt_modify is gone; editPersonalData checks the
        // opposite for a complete profile.
        assertEquals(View.VISIBLE, personal.findViewById(R.id.ll_function).getVisibility());
        assertEquals(View.GONE, personal.findViewById(R.id.bt_modify).getVisibility());
        assertEquals("", text(personal, R.id.tv_userName));
        assertEquals("", text(personal, R.id.tv_sex));
        type(personal, R.id.tv_userName, "王五");
        pickSex(personal, 1);
        assertEquals("女", text(personal, R.id.tv_sex));
        click(personal, R.id.bn_submit);
        waitForToast("完善完成!");
        assertTrue(personal.isFinishing());
        selectTab(main, 0); // the Mine tab reloads its header when it shows again
        mineTab(main, "王五");
    }

    /**
     * Member 1 changes name, sex and avatar (picker → crop); the server keeps them: the page opened
     * again shows them, and the portrait is an uploaded file.
     */
    @Test
    public void editPersonalData() throws Exception {
        ActivityController<PersonalDataActivity> controller = personalData();
        PersonalDataActivity personal = controller.get();
        assertEquals("13800138000", text(personal, R.id.tv_phone));
        assertEquals("男", text(personal, R.id.tv_sex));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.bt_modify).getVisibility());
        assertEquals(View.GONE, personal.findViewById(R.id.ll_function).getVisibility());
        type(personal, R.id.tv_userName, "张小三");
        pickSex(personal, 1);
        assertEquals("女", text(personal, R.id.tv_sex));
        // before any answer (here none comes), a tap on the sex row does nothing
        offline(() -> {
            // This copy is built from the same intent while offline, so its requests fail and it
            // never gets its data.
            PersonalDataActivity waiting = Robolectric.buildActivity(PersonalDataActivity.class, personal.getIntent()).setup().get();
            click(waiting, R.id.rl_sex);
            // Waiting for the toast also lets the failed requests finish before offline points the
            // app back at StubServer.
            waitForToast(API.TIP_NET_ERROR);
        });

        // With camera and storage granted up front, the avatar row goes straight to the picker
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(personal, R.id.rl_head);
        Intent pickIntent = started(PickPhotoActivity.class);
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, pickIntent).setup().get();
        // An 80x60 blue PNG in the cache dir is the chosen photo, handed back as a file Uri.
        File photo = new File(personal.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker starts a further screen for the photo; its result is fed back by hand, and
        // the picker then finishes with a result of its own.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertTrue(pick.isFinishing());
        // Robolectric does not route results between screens, so the picker's result code and
        // intent are passed to PersonalDataActivity together with the original request intent.
        shadowOf(personal).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle();
        // The picked image makes PersonalDataActivity start CropImageActivity. Its crop menu
        // action is invoked, and the test waits for that screen to finish.
        CropImageActivity crop = open(CropImageActivity.class).get();
        ((TitleBar) crop.findViewById(R.id.v_title)).getMenu().performIdentifierAction(R.id.crop_image_menu_crop, 0);
        waitFor("crop", crop::isFinishing);

        click(personal, R.id.bt_modify);
        waitForToast("修改完成!");
        assertTrue(personal.isFinishing());

        // Asks the server synchronously for member 1's data; the new portrait path contains
        // /upload/1_.
        String portrait = API.create(User.class).personalIndex().execute().body().getData().getUserInfo().getPortrait();
        assertTrue(portrait, portrait.contains("/upload/1_"));
        // Opens the page anew, so the values shown must come back from the server rather than from
        // the closed screen.
        PersonalDataActivity.startThis(personal);
        PersonalDataActivity again = open(PersonalDataActivity.class).get();
        waitFor("saved data", () -> text(again, R.id.tv_userName).equals("张小三"));
        assertEquals("女", text(again, R.id.tv_sex));
    }

    /** Member 1 changes the phone with a code; back on personal data the new number shows. */
    @Test
    public void changePhone() throws Exception {
        ActivityController<PersonalDataActivity> controller = personalData();
        click(controller.get(), R.id.rl_phone);
        ModifyUserPhoneActivity phone = open(ModifyUserPhoneActivity.class).get();
        assertEquals("确认修改", text(phone, R.id.bt_modify));
        // With no number typed, the code button is off.
        assertFalse(phone.findViewById(R.id.bt_getCode).isEnabled());
        type(phone, R.id.tv_phone, "13700137000");
        assertEquals("137 0013 7000", text(phone, R.id.tv_phone));
        click(phone, R.id.bt_getCode);
        waitForToast("验证码发送成功，请注意查收");
        assertEquals("60秒后重发", text(phone, R.id.bt_getCode));
        type(phone, R.id.tv_code, StubServer.lastCode("13700137000"));
        click(phone, R.id.bt_modify);
        waitForToast("修改成功!");
        assertTrue(phone.isFinishing());
        // Pausing and resuming the personal-data screen makes it reload, and the reload picks up
        // the new number.
        controller.pause().resume();
        waitFor("new phone", () -> text(controller.get(), R.id.tv_phone).equals("13700137000"));
    }

    /** Phone change checks: a short code keeps submit off; a number of another member is refused and the code button comes back. */
    @Test
    public void changePhoneChecks() throws Exception {
        click(personalData().get(), R.id.rl_phone);
        ModifyUserPhoneActivity phone = open(ModifyUserPhoneActivity.class).get();
        type(phone, R.id.tv_phone, "13900139000");
        // Four digits are too few for a code, so submit stays off even with a valid phone typed.
        type(phone, R.id.tv_code, "1234");
        assertFalse(phone.findViewById(R.id.bt_modify).isEnabled());
        click(phone, R.id.bt_getCode);
        // StubServer has 13900139000 bound to another member, so the code request is refused and
        // the button stays usable for another try.
        waitForToast("该手机号已被其他账号绑定");
        assertTrue(phone.findViewById(R.id.bt_getCode).isEnabled());
        type(phone, R.id.tv_phone, "1390013900");
        assertFalse(phone.findViewById(R.id.bt_getCode).isEnabled());
    }

    /** The Mine tab's header of member 1 and every entry opening its screen. */
    @Test
    public void personalCentre() {
        UserHelper.setLoginId("1");
        MineFragment mine = mineTab(StartTest.startApp(), "张三");
        View root = mine.getView();
        assertEquals("100", ((TextView) root.findViewById(R.id.tv_userCredit)).getText().toString());
        assertEquals("200.00", ((TextView) root.findViewById(R.id.tv_userBalance)).getText().toString());
        assertEquals("签到", ((TextView) root.findViewById(R.id.tv_sign)).getText().toString());
        // Each row pairs an entry's view id with the screen its tap must start.
        Object[][] entries = {{R.id.rl_point, PointsListActivity.class}, {R.id.ll_rules, PointsRuleActivity.class},
                {R.id.rl_wallet, WalletActivity.class}, {R.id.rl_activityOrderList, ActivityOrderListActivity.class},
                {R.id.rl_myClubList, MyClubListActivity.class}, {R.id.bt_helpcenter, HelpCenterActivity.class},
                {R.id.rl_data, PersonalDataActivity.class}, {R.id.bt_feedback, FeedbackActivity.class},
                {R.id.rl_setting, SettingActivity.class}, {R.id.bt_myCommentList, MyCommentListActivity.class},
                {R.id.bt_myCollectList, MyCollectListActivity.class}};
        for (Object[] entry : entries) {
            root.findViewById((Integer) entry[0]).performClick();
            idle();
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
            // open() asserts the started class and builds it. A screen that finished during its
            // own setup would fail the check below.
            Activity opened = open(screen).get();
            assertFalse(screen.getSimpleName(), opened.isFinishing());
        }
    }

    /**
     * Log out from the settings: confirm, the user is gone, home shows, the Mine header is cleared
     * and its entries and tab ask for a login.
     */
    @Test
    public void logout() throws Exception {
        // user.conf as this test's app reads it (UserHelper may still hold an earlier test's)
        Field preferences = UserHelper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        UserHelper.setLoginId("1");
        MainActivity main = StartTest.startApp();
        View root = mineTab(main, "张三").getView();
        root.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = open(SettingActivity.class).get();
        click(setting, R.id.tv_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出登录?", ((TextView) confirm.findViewById(R.id.v_message)).getText().toString());
        confirm.findViewById(R.id.btn_ensure).performClick();
        idle();
        assertFalse(UserHelper.hasLogin());
        assertTrue(setting.isFinishing());
        assertTrue(tab(main, HomePageFragment.class).isVisible());
        // The cleared header shows 未登录 with a balance of 0.00 and 0 points.
        assertEquals("未登录", ((TextView) root.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("0.00", ((TextView) root.findViewById(R.id.tv_userBalance)).getText().toString());
        assertEquals("0", ((TextView) root.findViewById(R.id.tv_userCredit)).getText().toString());
        // Each of these entries, tapped while logged out, must start LoginActivity instead of its
        // own screen.
        for (int gate : new int[]{R.id.ll_sign, R.id.rl_point, R.id.rl_data, R.id.bt_myCommentList, R.id.bt_myCollectList}) {
            root.findViewById(gate).performClick();
            idle();
            // started() drains the queue, so each check sees only the screen this tap started.
            started(LoginActivity.class);
        }
        selectTab(main, 3);
        started(LoginActivity.class);
        // The Mine tab stays selected behind the login screen.
        assertTrue(tab(main, MineFragment.class).isVisible());

        // a login after the logout outlasts a restart, whose new process reads user.conf afresh
        UserHelper.setLoginId("1");
        // Dropping the cached preferences again makes the next read come from storage, as a new
        // process would. hasLogin then shows the id was written there.
        preferences.set(null, null);
        assertTrue(UserHelper.hasLogin());
    }
}
