/*
 * Runs the club screens under Robolectric against the app's server: browsing the list, reading a
 * club's detail, applying to join one and listing my clubs. Each test builds an activity from the
 * intent that the screen's own static startThis produced, polls with waitFor until the loaded data
 * has rendered, then reads texts by view id and follows the intents the screen starts. The class
 * holds no fields; state carried between steps lives in UserHelper's login id and in what the
 * server has recorded. applyToJoinAClub needs the login id set between its two taps, and myClubs
 * seeds an application through the Club API before opening its list.
 */
package com.cyleren.culturalcloud.club;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.cyleren.culturalcloud.JobTest;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.AssociationActivity;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.activity.JoinClubActivity;
import com.cyleren.culturalcloud.activity.LoginActivity;
import com.cyleren.culturalcloud.activity.MyClubListActivity;
import com.cyleren.culturalcloud.core.UserHelper;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.api.Club;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.cyleren.culturalcloud.venue.VenueJobsTest.pickFilter;
import static com.cyleren.culturalcloud.venue.VenueJobsTest.started;
import static com.cyleren.culturalcloud.venue.VenueJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse clubs, a club's detail, applying to join one, my clubs. */
public class ClubJobsTest extends JobTest {

    /**
     * The decor view covers the whole window, so id lookups and taps reach every view the activity
     * shows.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static Activity openClub(int id) {
        // The intent comes from running AssociationDetailActivity.startThis through started, so
        // its extras are exactly the ones the app sets.
        Activity club = Robolectric.buildActivity(AssociationDetailActivity.class,
                started(from -> AssociationDetailActivity.startThis(from, id))).setup().get();
        // The name is filled in after the request returns, so the wait also needs it non-empty;
        // checking the size alone could pass while the TextView is still blank.
        waitFor("club " + id, () -> texts(root(club), R.id.tv_clubname).size() == 1
                && !texts(root(club), R.id.tv_clubname).get(0).isEmpty());
        return club;
    }

    /** The club list with each club's state label, filtered by status; a row opens its club. */
    @Test
    public void browseClubs() {
        Activity list = Robolectric.buildActivity(AssociationActivity.class,
                started(AssociationActivity::startThis)).setup().get();
        // Rows arrive asynchronously; four titles means the whole list has bound.
        waitFor("clubs", () -> texts(root(list), R.id.tv_title).size() == 4);
        // These three lists run in the same row order; only the third club reads as full ("人员已满"),
        // and the others can be applied to ("可申请").
        assertEquals(Arrays.asList("书友读书会", "合唱团", "长城文化研习社", "票友京剧社"), texts(root(list), R.id.tv_title));
        assertEquals(Arrays.asList("每月共读一本书", "每周六排练", "已满员", "京剧爱好者之家"), texts(root(list), R.id.tv_address));
        assertEquals(Arrays.asList("可申请", "可申请", "人员已满", "可申请"), texts(root(list), R.id.tv_status));

        // Switches the status filter from its "全部状态" label to the full-only choice.
        pickFilter(root(list), "全部状态", "人员已满");
        // Equality rather than a size check proves that the three open clubs were dropped.
        waitFor("full clubs", () -> texts(root(list), R.id.tv_title).equals(Arrays.asList("长城文化研习社")));
        tap(root(list), "长城文化研习社");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AssociationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The full club is the third row and carries id 3; the -1 default makes a missing extra
        // fail the test.
        assertEquals(3, next.getIntExtra("club_Id", -1));
    }

    /** A club's detail with its tags; "join" is open, or closed for a full club. */
    @Test
    public void clubDetail() {
        Activity club = openClub(1);
        assertEquals(Arrays.asList("书友读书会"), texts(root(club), R.id.tv_clubname));
        assertEquals(Arrays.asList("联系电话：0335-3000001"), texts(root(club), R.id.tv_association_phone));
        // The count reads current members over the limit, here 12 of 50.
        assertEquals(Arrays.asList("社团人数：12/50"), texts(root(club), R.id.tv_association_num));
        assertEquals(Arrays.asList("主办单位：市图书馆"), texts(root(club), R.id.tv_association_work));
        // The description gets its own wait because it may render after the name that openClub
        // waited for.
        waitFor("description", () -> texts(root(club), R.id.tv_association_show_detail).get(0).contains("以书会友。"));
        View tags = club.findViewById(R.id.tagView);
        // withText gives null when no view inside the tag view carries that text.
        assertTrue(withText(tags, "读书") != null && withText(tags, "分享") != null);
        assertTrue(club.findViewById(R.id.bt_collect).isShown() && club.findViewById(R.id.bt_share).isShown());
        Button join = club.findViewById(R.id.btn_join);
        assertEquals("申请加入", join.getText().toString());
        assertTrue(join.isEnabled());

        // Club 3 is full, so its join button shows the full label and is disabled instead of
        // inviting an application.
        Button full = openClub(3).findViewById(R.id.btn_join);
        assertEquals("人员已满", full.getText().toString());
        assertFalse(full.isEnabled());
    }

    /**
     * "Join" needs a login; the form (sex and city pickers) is sent, the server records the
     * application and the club's button turns to "applied".
     */
    @Test
    public void applyToJoinAClub() {
        Activity club = openClub(1);
        // With no login id set, the first tap must send the user to LoginActivity instead of the
        // form.
        club.findViewById(R.id.btn_join).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());

        UserHelper.setLoginId("1");
        // The same button, now with a login id, opens the join form; its intent is reused below,
        // so the form gets the club id the detail screen put in it.
        club.findViewById(R.id.btn_join).performClick();
        Intent next = shadowOf(club).getNextStartedActivity();
        assertEquals(JoinClubActivity.class.getName(), next.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(JoinClubActivity.class, next).setup().get();
        type(form, R.id.tv_userName, "张三");
        form.findViewById(R.id.rl_sex).performClick();
        idle();
        // The sex picker is confirmed without moving it, and the assertion shows that the default
        // choice is "男".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete).performClick();
        assertEquals(Arrays.asList("男"), texts(root(form), R.id.tv_sex));
        type(form, R.id.tv_userPhone, "13800138000");
        type(form, R.id.tv_userIdentityCardNo, "130302199001011234");
        form.findViewById(R.id.rl_address).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheels sit in the first child of the dialog's custom view; only the third wheel is
        // moved, to value 1, and the next assertion shows the address this produces.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("河北省秦皇岛市海港区"), texts(root(form), R.id.tv_address));
        type(form, R.id.tv_userAddressDetail, "文化路1号");
        type(form, R.id.tv_userCompany, "市图书馆");
        form.findViewById(R.id.bn_submit).performClick();
        waitForToast("提交成功");
        // Success is shown as a toast, and the form then finishes itself.
        assertTrue(form.isFinishing());

        Button join = club.findViewById(R.id.btn_join);
        // The club screen stays alive behind the form, and its button changes to "已申请" and
        // disables itself once the application is known.
        waitFor("applied", () -> "已申请".equals(join.getText().toString()));
        assertFalse(join.isEnabled());
    }

    /** The join form's checks, in its order, and a refusal from the server. */
    @Test
    public void joinFormChecks() throws Exception {
        UserHelper.setLoginId("1");
        // A null club id must be caught before any field is checked.
        Activity noId = Robolectric.buildActivity(JoinClubActivity.class,
                started(from -> JoinClubActivity.startThis(from, null))).setup().get();
        noId.findViewById(R.id.bn_submit).performClick();
        waitForToast("页面数据已过期,请重新进入!");

        Activity form = Robolectric.buildActivity(JoinClubActivity.class,
                started(from -> JoinClubActivity.startThis(from, "3"))).setup().get();
        View submit = form.findViewById(R.id.bn_submit);
        // Each submit reports only the first failing check, so the fields are filled one at a time
        // in the form's order: name, sex, phone, ID number, address, detail, company.
        submit.performClick();
        waitForToast("姓名不能为空!");
        type(form, R.id.tv_userName, "张三");
        submit.performClick();
        waitForToast("请选择性别!");
        form.findViewById(R.id.rl_sex).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete).performClick();
        submit.performClick();
        waitForToast("手机号不能为空!");
        // Ten digits is one short, so a non-empty but malformed phone number gives the second
        // phone message.
        type(form, R.id.tv_userPhone, "1380013800");
        submit.performClick();
        waitForToast("手机号输入有误!");
        type(form, R.id.tv_userPhone, "13800138000");
        submit.performClick();
        waitForToast("身份证号不能为空!");
        type(form, R.id.tv_userIdentityCardNo, "13030219901301123X");
        submit.performClick();
        waitForToast("身份证号输入有误!");
        // This ID number differs from the rejected one only in a few middle digits and passes the
        // format check.
        type(form, R.id.tv_userIdentityCardNo, "13030219901231123X");
        submit.performClick();
        waitForToast("请选择家庭住址!");
        form.findViewById(R.id.rl_address).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        submit.performClick();
        waitForToast("请填写详细地址!");
        type(form, R.id.tv_userAddressDetail, "关城路2号");
        submit.performClick();
        waitForToast("请选择工作单位!");
        type(form, R.id.tv_userCompany, "博物馆");
        submit.performClick();
        // All fields are valid, so the message now comes from the server; the form must stay open
        // so the user can change it.
        waitForToast("该社团人数已满");
        assertFalse(form.isFinishing());
        offline(() -> {
            submit.performClick();
            // With the network cut, the same submit gives the API's network-error tip and the form
            // again stays open.
            waitForToast(API.TIP_NET_ERROR);
        });
        assertFalse(form.isFinishing());
    }

    /** My clubs, three tabs; a pending application shows under the first and opens its club. */
    @Test
    public void myClubs() throws Exception {
        UserHelper.setLoginId("1");
        // Applies to club 4 directly through the API, so the list below has one application that
        // is still pending.
        assertEquals(200, API.create(Club.class).join("4", "张三", "1", "13800138000", "130302199001011234",
                "河北省", "秦皇岛市", "北戴河区", "海滨路5号", "市图书馆").execute().body().getCode());
        Activity mine = Robolectric.buildActivity(MyClubListActivity.class,
                started(MyClubListActivity::startThis)).setup().get();
        waitFor("my club", () -> texts(root(mine), R.id.tv_name).equals(Arrays.asList("票友京剧社")));
        assertEquals(Arrays.asList("审核中"), texts(root(mine), R.id.tv_status));
        assertEquals(Arrays.asList("5人"), texts(root(mine), R.id.tv_num));
        assertEquals(Arrays.asList("北戴河文化站"), texts(root(mine), R.id.tv_provider));
        // A pending application has no remark, so no remark text is rendered.
        assertTrue(texts(root(mine), R.id.tv_remark).isEmpty());
        tap(root(mine), "票友京剧社");
        // Tapping the row passes the club's id, 4, as the club_Id extra.
        assertEquals(4, shadowOf(mine).getNextStartedActivity().getIntExtra("club_Id", -1));

        TabLayout tabs = mine.findViewById(R.id.v_tabLayout);
        assertEquals("已通过", tabs.getTabAt(1).getText().toString());
        assertEquals("未通过", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(1).select();
        // The only application is pending, so the approved tab falls back to the empty-state text
        // and shows no rows.
        waitFor("empty tab", () -> texts(root(mine), R.id.StatusLayout_v_text).equals(Arrays.asList("您还没有参加社团哦~")));
        assertTrue(texts(root(mine), R.id.tv_name).isEmpty());
    }
}
