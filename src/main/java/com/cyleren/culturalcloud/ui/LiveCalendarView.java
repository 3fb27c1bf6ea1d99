/*
 * Shows a horizontally paged week-by-week calendar, one week from Sunday to Saturday per page,
 * with the month of the current page in a header. weekList holds the Sunday timestamp of each page
 * and starts with only the current week. Whenever the first or last page is bound, a posted
 * callback adds the week before or after, so paging can go on in both directions. Tapping a day
 * stores it as the single selected day, rebinds every page and notifies the listener. A tag icon
 * on each day is shown when hasLiveDataConverter returns true. Detaching drops the pages, and
 * reattaching starts again from the current week.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Every RecyclerView page is a WeekItemView, an inner class that reads the outer formats,
 * selection, converter and listener directly.
 */
@Deprecated
public class LiveCalendarView extends ConstraintLayout {

    TextView tv_date;
    RecyclerView v_weeks;

    /**
     * The yyyy-MM-dd format is used both to compare days and as the day string given to callbacks
     * and to setSelectDay. Comparing formatted strings matches days whatever the time of day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年M月");

    private View btn_next;
    private View btn_prev;

    /**
     * -1 means no day is selected. A tapped day keeps the time of day of its week entry, while
     * setSelectDay stores local midnight.
     */
    private long daySelected = -1; // 记录被选中的那一天（只能选中一天）

    public interface HasLiveDataConverter {
        boolean convert(String day, long date);
    }

    /**
     * By default tags are shown only in the layout editor preview and stay hidden at runtime until
     * a converter is set.
     */
    private HasLiveDataConverter hasLiveDataConverter = (day, date) -> isInEditMode();

    public void setHasLiveDataConverter(HasLiveDataConverter hasLiveDataConverter) {
        this.hasLiveDataConverter = hasLiveDataConverter;
    }

    public interface OnSelectedChangeListener {
        void onChange(String day, long date);
    }

    /**
     * A no-op default, so the click handlers never need a null check; the setter requires a
     * non-null listener.
     */
    private OnSelectedChangeListener onSelectedChangeListener = (day, date) -> {
    };

    public void setOnSelectedChangeListener(@NonNull OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public LiveCalendarView(Context context) {
        super(context);
        init();
    }

    public LiveCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Adapter position i shows the week starting at weekList.get(i). The field is set to null
     * while the view is detached.
     */
    Vector<Long> weekList = new Vector<>();

    /**
     * 初始化
     */
    private void init() {

        LayoutInflater.from(getContext())
                .inflate(R.layout.view_live_calendar, this, true);

        // 当前的周信息
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Weeks run Sunday to Saturday, as the day columns do, whatever the locale's first day.
        // Moves to the Sunday that starts the current week, and keeps the current time of day.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Only one week exists at first; the weeks before and after it are added when its page is
        // first bound.
        weekList.add(calendar.getTimeInMillis());

        tv_date = findViewById(R.id.tv_date);
        btn_next = findViewById(R.id.btn_next);
        btn_prev = findViewById(R.id.btn_pre);
        v_weeks = findViewById(R.id.v_weeks);
        v_weeks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        final PagerSnapHelper helper = new PagerSnapHelper();
        // The snap helper stops paging on whole weeks and is also asked which page the header
        // should describe.
        helper.attachToRecyclerView(v_weeks);
        v_weeks.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                return new WeekHolder(new WeekItemView(getContext()));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                WeekItemView weekItemView = (WeekItemView) viewHolder.itemView;
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(weekList.get(i));
                // Each page receives the Sunday timestamp stored for its position.
                weekItemView.setFirstDayOfWeek(calendar.getTimeInMillis());

                final boolean isFirst = i == 0;
                final boolean isLast = i == (getItemCount() - 1);
                // The list is grown in a posted callback rather than during binding, because
                // RecyclerView rejects change notifications while it is laying out. The first bind
                // of the single starting week is both first and last, so it produces three weeks:
                // previous, current and next.
                weekItemView.post(() -> {
                    if (isFirst) { // 首项前追加
                        // 获取指定周的基准
                        Calendar weekParent = (Calendar) calendar.clone();
                        weekParent.add(Calendar.WEEK_OF_MONTH, -1);
                        // The stored value is already a Sunday, so moving by one week lands on a
                        // Sunday and this set leaves it there.
                        weekParent.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        long date = weekParent.getTimeInMillis();
                        weekList.add(0, date);
                        // Inserting at position 0 shifts every existing page right by one index.
                        notifyItemRangeInserted(0, 1);
                    }
                    if (isLast) { // 尾项后追加
                        // 获取指定周的基准
                        Calendar weekParent = (Calendar) calendar.clone();
                        weekParent.add(Calendar.WEEK_OF_MONTH, 1);
                        weekParent.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        long date = weekParent.getTimeInMillis();
                        weekList.add(date);
                        // getItemCount() already counts the new week, so this is the index of the
                        // appended page.
                        notifyItemRangeInserted(getItemCount() - 1, 1);
                    }
                    // 寻找到的View
                    int targetSnapPosition = helper.findTargetSnapPosition(v_weeks.getLayoutManager(), 0, 0);
                    // Skips the header update when no position is found (-1) or the position is
                    // past the end of the list.
                    if (targetSnapPosition < 0 || targetSnapPosition >= weekList.size()) return; // 合法性判定
                    // The header uses the month of the week's Sunday, so a week that spans two
                    // months shows the earlier month.
                    tv_date.setText(monthFormat.format(new Date(weekList.get(targetSnapPosition))));
                });

            }

            @Override
            public int getItemCount() {
                return weekList.size();
            }

            class WeekHolder extends RecyclerView.ViewHolder {
                WeekHolder(View itemView) {
                    super(itemView);
                    // Full-width pages let a scroll of this view's width move roughly one week,
                    // and the snap helper settles on a whole page.
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
                }
            }
        });

        /**
         * 下週
         */
        btn_next.setOnClickListener(v -> {
            // Taps are ignored while the list is still scrolling or settling, so repeated taps do
            // not stack partial scrolls.
            if (v_weeks.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
            v_weeks.smoothScrollBy(getMeasuredWidth(), 0);
        });
        /**
         * 上週
         */
        btn_prev.setOnClickListener(v -> {
            if (v_weeks.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
            v_weeks.smoothScrollBy(-getMeasuredWidth(), 0);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after onDetachedFromWindow released the pages: they start over from the
        // current week, as in init.
        if (weekList == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            weekList = new Vector<>();
            weekList.add(calendar.getTimeInMillis());
            // Rebinding position 0 of the fresh single-week list grows it to three weeks again.
            // The selected day survives the detach.
            v_weeks.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The list is emptied and nulled; onAttachedToWindow uses the null to know it must
        // rebuild.
        weekList.clear();
        weekList = null;
    }

    /**
     * 一周View
     */
    class WeekItemView extends GridLayout {

        /**
         * Slot i is the day with DAY_OF_WEEK i + 1, so slot 0 is Sunday and slot 6 is Saturday.
         */
        private TextView[] tv_days = new TextView[7];
        private ImageView[] day_tags = new ImageView[7];

        private SimpleDateFormat format = new SimpleDateFormat("dd");

        public WeekItemView(Context context) {
            super(context);
            LayoutInflater.from(context)
                    .inflate(R.layout.item_view_live_calendar, this, true);
            tv_days[0] = findViewById(R.id.tv_week_0);
            tv_days[1] = findViewById(R.id.tv_week_1);
            tv_days[2] = findViewById(R.id.tv_week_2);
            tv_days[3] = findViewById(R.id.tv_week_3);
            tv_days[4] = findViewById(R.id.tv_week_4);
            tv_days[5] = findViewById(R.id.tv_week_5);
            tv_days[6] = findViewById(R.id.tv_week_6);

            day_tags[0] = findViewById(R.id.tv_week_0_tag);
            day_tags[1] = findViewById(R.id.tv_week_1_tag);
            day_tags[2] = findViewById(R.id.tv_week_2_tag);
            day_tags[3] = findViewById(R.id.tv_week_3_tag);
            day_tags[4] = findViewById(R.id.tv_week_4_tag);
            day_tags[5] = findViewById(R.id.tv_week_5_tag);
            day_tags[6] = findViewById(R.id.tv_week_6_tag);
        }

        public void setFirstDayOfWeek(long date) {
            String todayString = dateFormat.format(new Date());
            // When no day is selected this is null, so the equals check below never matches.
            String selectString = (daySelected == -1) ? null : dateFormat.format(new Date(daySelected));
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            calendar.setTimeInMillis(date);
            for (int i = 0; i < 7; i++) {
                // The first day of the week is set to Sunday before the time, so setting
                // DAY_OF_WEEK stays within the Sunday-started week; for example, i = 3 gives
                // Wednesday of that week.
                calendar.set(Calendar.DAY_OF_WEEK, i + 1);
                tv_days[i].setText(format.format(calendar.getTime()));
                String currentString = dateFormat.format(calendar.getTime());
                // If the selected day is also today, the selected background wins.
                if (currentString.equals(selectString)) { // 选中日
                    tv_days[i].setBackgroundResource(R.drawable.abc_bg_live_calendar_day_selected);
                } else if (currentString.equals(todayString)) { // 今天
                    tv_days[i].setBackgroundResource(R.drawable.abc_bg_live_calendar_day_today);
                } else {
                    tv_days[i].setBackgroundResource(R.drawable.abc_bg_live_calendar_day_normal);
                }

                // The day's timestamp keeps the time of day of the week entry; the click handlers
                // compare against it and store it.
                final long data = calendar.getTimeInMillis();
                tv_days[i].setOnClickListener(v -> {
                    if (daySelected == data) return;
                    daySelected = data;
                    // Every page is rebound so that the previously selected day loses its
                    // highlight on whichever page it sits.
                    v_weeks.getAdapter().notifyDataSetChanged();
                    onSelectedChangeListener.onChange(dateFormat.format(new Date(daySelected)), daySelected);
                });
                // Tapping the tag icon selects the day in the same way as tapping its number.
                day_tags[i].setOnClickListener(v -> {
                    if (daySelected == data) return;
                    daySelected = data;
                    v_weeks.getAdapter().notifyDataSetChanged();
                    onSelectedChangeListener.onChange(dateFormat.format(new Date(daySelected)), daySelected);
                });


                // The converter is called for each of the seven days on every bind, with the day
                // string and the timestamp.
                day_tags[i].setVisibility(
                        hasLiveDataConverter.convert(dateFormat.format(new Date(data)), data) ? VISIBLE : INVISIBLE
                );

            }
        }

    }


    /**
     * 设置选中日
     *
     * @param day
     */
    public void setSelectDay(String day) {
        try {
            // The string is parsed as yyyy-MM-dd at local midnight. On a ParseException the
            // selection is unchanged, and the listener is never notified from here.
            daySelected = dateFormat.parse(day).getTime();
            v_weeks.getAdapter().notifyDataSetChanged();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前选中日
     *
     * @return
     */
    public String getDaySelected() {
        // With no selection, today's date is reported even though no day is drawn as selected.
        if (daySelected == -1) { // 默认选中时间
            return dateFormat.format(new Date()); // 当前时间
        } else {
            return dateFormat.format(new Date(daySelected));
        }
    }
}
