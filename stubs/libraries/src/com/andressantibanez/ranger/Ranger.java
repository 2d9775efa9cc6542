/*
 * Stand-in for Ranger (com.andressantibanez.ranger.Ranger): only the members this app calls. A
 * horizontally scrolling strip with one cell per day of a date range (weekday name over the day
 * number). Tapping a cell selects it and hands its day of the month to the DayViewOnClickListener;
 * setSelectedDay marks a day, tells the listener only when asked, and scrolls the day into view
 * after the given delay (the strip may not be laid out yet when it is called).
 */
package com.andressantibanez.ranger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Ranger extends HorizontalScrollView {

    /** Told the day of the month of the day picked. */
    public interface DayViewOnClickListener {
        void onDaySelected(int day);
    }

    private static final int COLOR_SELECTED = Color.rgb(25, 118, 210);
    private static final int COLOR_DAY_TEXT = Color.rgb(33, 33, 33);
    private static final int COLOR_WEEKDAY_TEXT = Color.rgb(97, 97, 97);

    private final LinearLayout strip;
    private final List<Calendar> days = new ArrayList<Calendar>();
    private final List<LinearLayout> cells = new ArrayList<LinearLayout>();
    private int selectedIndex = -1;
    private DayViewOnClickListener listener;
    private Runnable pendingScroll;

    public Ranger(Context context) {
        this(context, null);
    }

    public Ranger(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ranger(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDayViewOnClickListener(DayViewOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows every day from the start date to the end date, both included. Months count from 1.
     * The selection is cleared.
     */
    public void setStartAndEndDateWithParts(int startYear, int startMonth, int startDay,
                                            int endYear, int endMonth, int endDay) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(startYear, startMonth - 1, startDay);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(endYear, endMonth - 1, endDay);

        strip.removeAllViews();
        days.clear();
        cells.clear();
        selectedIndex = -1;
        while (!day.after(end)) {
            Calendar copy = (Calendar) day.clone();
            days.add(copy);
            LinearLayout cell = createCell(copy, days.size() - 1);
            cells.add(cell);
            strip.addView(cell);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Selects the shown day with this day of the month, tells the listener when notifyListeners
     * is true, and scrolls the day into view after delayMillis.
     */
    public void setSelectedDay(int day, boolean notifyListeners, long delayMillis) {
        int index = indexOfDay(day);
        if (index < 0) {
            return;
        }
        select(index);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        final int target = index;
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                scrollToCell(target);
            }
        };
        postDelayed(pendingScroll, Math.max(0L, delayMillis));
        if (notifyListeners && listener != null) {
            listener.onDaySelected(day);
        }
    }

    private int indexOfDay(int dayOfMonth) {
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return i;
            }
        }
        return -1;
    }

    private LinearLayout createCell(Calendar date, final int index) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int padH = dp(10);
        int padV = dp(6);
        cell.setPadding(padH, padV, padH, padV);
        cell.setMinimumWidth(dp(48));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(2), dp(2), dp(2), dp(2));
        cell.setLayoutParams(params);

        TextView weekday = new TextView(context);
        weekday.setText(new SimpleDateFormat("EEE", Locale.getDefault()).format(date.getTime()));
        weekday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        weekday.setGravity(Gravity.CENTER);
        cell.addView(weekday);

        TextView number = new TextView(context);
        number.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        number.setTypeface(Typeface.DEFAULT_BOLD);
        number.setGravity(Gravity.CENTER);
        cell.addView(number);

        cell.setClickable(true);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
                if (listener != null) {
                    listener.onDaySelected(days.get(index).get(Calendar.DAY_OF_MONTH));
                }
            }
        });
        style(cell, false);
        return cell;
    }

    private void select(int index) {
        if (selectedIndex >= 0 && selectedIndex < cells.size()) {
            style(cells.get(selectedIndex), false);
        }
        selectedIndex = index;
        style(cells.get(index), true);
    }

    private void style(LinearLayout cell, boolean selected) {
        if (selected) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(COLOR_SELECTED);
            background.setCornerRadius(dp(6));
            cell.setBackground(background);
        } else {
            cell.setBackground(null);
        }
        cell.setSelected(selected);
        ((TextView) cell.getChildAt(0)).setTextColor(selected ? Color.WHITE : COLOR_WEEKDAY_TEXT);
        ((TextView) cell.getChildAt(1)).setTextColor(selected ? Color.WHITE : COLOR_DAY_TEXT);
    }

    /** Scrolls so the cell stands in the middle of the strip, as far as the ends allow. */
    private void scrollToCell(int index) {
        if (index < 0 || index >= cells.size()) {
            return;
        }
        View cell = cells.get(index);
        int x = cell.getLeft() + cell.getWidth() / 2 - getWidth() / 2;
        smoothScrollTo(Math.max(0, x), 0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
            pendingScroll = null;
        }
        super.onDetachedFromWindow();
    }
}
