package com.cyleren.culturalcloud;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

// TEMPORARY (helper B2): inflates the helper's layouts; deleted after the run.
@RunWith(RobolectricTestRunner.class)
public class B2TmpInflateTest {
    @Test
    public void inflateAll() throws Exception {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        String[] plain = {"item_activity_venue_detail_activities_online", "item_adapter_activity", "item_adapter_activity_order_list",
            "item_adapter_association", "item_adapter_banner_view", "item_adapter_cat", "item_adapter_list_filter",
            "item_adapter_my_collect_list", "item_adapter_my_comment_list", "item_adapter_myclub_list", "item_adapter_tab",
            "item_adapter_venue", "item_audiovisual", "item_audiovisual_content", "item_audiovisual_new", "item_balance",
            "item_comment", "item_dialog_activity_session_picker_content", "item_dialog_activity_session_picker_tab",
            "item_home_activity", "item_home_community", "item_home_venue", "item_list_picker", "item_live_video", "item_points",
            "item_recommend_audio", "item_seleceted", "item_selected_live_video", "item_selected_live_video1", "layout_status",
            "popupwindow_search", "tv_activity_home_location", "dialog_activity_detail_share", "dialog_activity_order_pay",
            "dialog_confirm", "dialog_location_nav_option", "dialog_picker_sex", "dialog_sign", "dialog_versionchecklib_custom"};
        for (String n : plain) {
            Field f = R.layout.class.getField(n);
            View v = LayoutInflater.from(ctx).inflate(f.getInt(null), new FrameLayout(ctx), false);
            assertNotNull(n, v);
            System.out.println("B2 ok " + n + " -> " + v.getClass().getSimpleName());
        }
        new com.cyleren.culturalcloud.ui.NumberViewer(ctx);
        new com.cyleren.culturalcloud.ui.ExpandButton(ctx);
        new com.cyleren.culturalcloud.ui.LiveCalendarView(ctx);
        new com.cyleren.culturalcloud.ui.RecycleViewTitleBar(ctx);
        new com.cyleren.culturalcloud.ui.HomeTitleBar(ctx);
        new com.cyleren.culturalcloud.ui.TitleBarWithShareAndFav(ctx, null);
        Toolbar tb = new Toolbar(ctx);
        tb.inflateMenu(R.menu.crop_image_menu);
        com.cyleren.culturalcloud.ui.PayTypeSelectorView p = (com.cyleren.culturalcloud.ui.PayTypeSelectorView)
            LayoutInflater.from(ctx).inflate(R.layout.dialog_activity_order_pay, null).findViewById(R.id.v_payTypeSelector);
        assertEquals("1", p.getPayTypeValue());
        String[] a = ctx.getResources().getStringArray(R.array.menu_filter_area_code);
        assertEquals(ctx.getResources().getStringArray(R.array.menu_filter_area).length, a.length);
        System.out.println("B2 html " + Html.fromHtml(String.format(ctx.getString(R.string.activity_order_list_item_payCount_money), "12.00")));
        System.out.println("B2 cd " + String.format(ctx.getString(R.string.activity_order_detail_countDownMessage), "01", "02"));
        android.content.res.TypedArray t = ctx.obtainStyledAttributes(null, R.styleable.RecycleViewTitleBar);
        t.recycle();
    }
}
