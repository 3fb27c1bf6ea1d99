/*
 * init works out today's offset from Sunday, steps a Calendar back to that Sunday and builds seven
 * cells, keeping each date in days and each TextView in cells. refreshCells repaints from
 * selectedIndex and todayIndex, and a tap sets selectedIndex, repaints and reports the tapped
 * date. load cancels any earlier request and asks for days[0] to days[6]; on success it hands the
 * data to callBack, then reports the selected date. destroy clears both listeners and the pending
 * call.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.Video;
import com.cyleren.culturalcloud.net.model.LiveVideoData;
import com.cyleren.culturalcloud.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;

/**
 * 直播周历: the current week, Sunday to Saturday, one cell per day ("weekday\nday of month").
 * Today starts selected. setCallBack loads the week's broadcasts (Video.getLive with the first
 * and last day as yyyy-MM-dd) and hands them over; the selected day is then reported through
 * OnDateClickListener, as a tap on a day is.
 */
public class WeekCalendar extends LinearLayout {

    public interface CallBack {
        void liveVideoData(LiveVideoData liveVideoData);
    }

    public interface OnDateClickListener {
        void onDateClick(String date);
    }

    /**
     * Indexed by the offset from Sunday, in step with days and cells.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * yyyy-MM-dd of each cell, index 0 is Sunday.
     */
    private final String[] days = new String[7];
    private final TextView[] cells = new TextView[7];
    /**
     * 0 for Sunday through 6 for Saturday; it is set once in init, so it stays the same after
     * midnight.
     */
    private int todayIndex;
    private int selectedIndex;

    private CallBack callBack;
    private OnDateClickListener onDateClickListener;
    /**
     * The pending request, kept so that a new load or destroy can cancel it.
     */
    private Call<Response<LiveVideoData>> call;

    public WeekCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so a Wednesday gives 4 - 1 = 3.
        todayIndex = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        selectedIndex = todayIndex;
        // Steps back to this week's Sunday: on Wednesday the 15th, -3 gives Sunday the 12th, and
        // Calendar rolls back into the previous month when needed.
        calendar.add(Calendar.DAY_OF_MONTH, -todayIndex);
        // The same value serves as both padding and margin of each cell.
        int padding = DensityUtil.dip2px(6);
        for (int i = 0; i < 7; i++) {
            days[i] = dateFormat.format(calendar.getTime());
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            // For example, index 3 in a week that starts on the 12th reads 三, a line break, then
            // 15.
            cell.setText(WEEK_NAMES[i] + "\n" + calendar.get(Calendar.DAY_OF_MONTH));
            cell.setBackgroundResource(R.drawable.abc_bg_week_calendar_day);
            // A final copy for the lambda, since i changes with each pass of the loop.
            final int index = i;
            cell.setOnClickListener(v -> {
                selectedIndex = index;
                refreshCells();
                if (onDateClickListener != null) {
                    onDateClickListener.onDateClick(days[index]);
                }
            });
            // A width of zero with weight 1 shares the row equally among the seven cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(padding, padding, padding, padding);
            addView(cell, params);
            cells[i] = cell;
            // Moves to the next day for the following cell; month and year roll over by the
            // Calendar rules.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        refreshCells();
    }

    /**
     * The selected day gets the selected background and white text; today, when not selected, red
     * text.
     */
    private void refreshCells() {
        for (int i = 0; i < 7; i++) {
            // Sets the selected state, which the day background drawable can react to.
            cells[i].setSelected(i == selectedIndex);
            if (i == selectedIndex) {
                cells[i].setTextColor(Color.WHITE);
            } else if (i == todayIndex) {
                cells[i].setTextColor(ContextCompat.getColor(getContext(), R.color.colorTxtRed));
            } else {
                cells[i].setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Sets the receiver and loads this week's broadcasts for it.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
        // Every call starts a new load, which replaces any request still pending.
        load();
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    private void load() {
        // A request still pending is cancelled before the new one takes its place in call.
        if (call != null) {
            call.cancel();
        }
        // days[0] is the Sunday and days[6] the Saturday, both as yyyy-MM-dd.
        call = API.create(Video.class).getLive(days[0], days[6]);
        call.enqueue(new ResponseCallback<Response<LiveVideoData>>(getContext()) {
            @Override
            public void onResponseSuccess(Call<Response<LiveVideoData>> call, retrofit2.Response<Response<LiveVideoData>> response) {
                if (callBack != null) {
                    // The data goes to callBack before the date is reported, so the receiver
                    // already holds it when onDateClick asks for a day.
                    callBack.liveVideoData(response.body().getData());
                }
                // Shows the selected day's broadcasts now that the data is there.
                if (onDateClickListener != null) {
                    // Reports the current selection, which is today unless the user tapped another
                    // day before the data arrived.
                    onDateClickListener.onDateClick(days[selectedIndex]);
                }
            }

            @Override
            public void onResponseError(Call<Response<LiveVideoData>> call, retrofit2.Response<Response<LiveVideoData>> response, String errorMessage) {
                if (callBack != null) {
                    // The toast shows only while a receiver is set, so none appears after destroy
                    // has cleared it.
                    CustomToast.showShort(errorMessage);
                }
            }
        });
    }

    /**
     * Cancels a running load and drops the listeners.
     */
    public void destroy() {
        // With both listeners null, any later callback does nothing, since each path checks them
        // first.
        callBack = null;
        onDateClickListener = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
