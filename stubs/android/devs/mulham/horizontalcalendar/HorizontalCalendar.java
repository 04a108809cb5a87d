/*
 * Stand-in for the HorizontalCalendar library (devs.mulham.horizontalcalendar), which is not
 * served: fills the HorizontalCalendarView with one cell per day of the range, a given number of
 * them across the screen, marks the selected day and tells the listener of each tapped day.
 */
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HorizontalCalendar {

    private final Builder builder;
    private final List<Calendar> dates = new ArrayList<>();
    private final List<TextView> cells = new ArrayList<>();
    private int selected;
    private HorizontalCalendarListener listener;

    private HorizontalCalendar(Builder builder) {
        this.builder = builder;
        HorizontalCalendarView view = (HorizontalCalendarView) builder.activity.findViewById(builder.viewId);
        int width = builder.activity.getResources().getDisplayMetrics().widthPixels / builder.datesOnScreen;
        Calendar day = dayOf(builder.start);
        Calendar last = dayOf(builder.end);
        while (!day.after(last)) {
            final int position = dates.size();
            dates.add((Calendar) day.clone());
            if (sameDay(day, builder.defaultSelected)) {
                selected = position;
            }
            TextView cell = new TextView(builder.activity);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            view.row.addView(cell, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            cells.add(cell);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = 0; i < cells.size(); i++) {
            show(i);
        }
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * A tap here only restyles the old and new cells and tells the listener at once. Nothing
     * scrolls, so neither a tapped date nor the default one is moved to the middle of the row,
     * unlike the HorizontalCalendar library, which centres the selected date.
     */
    private void select(int position) {
        int old = selected;
        selected = position;
        show(old);
        show(position);
        if (listener != null) {
            listener.onDateSelected((Calendar) dates.get(position).clone(), position);
        }
    }

    private void show(int position) {
        boolean isSelected = position == selected;
        Calendar date = dates.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (builder.config.showTopText) {
            text.append(DateFormat.format(builder.config.topFormat, date)).append("\n");
        }
        int middleStart = text.length();
        text.append(DateFormat.format(builder.config.middleFormat, date));
        text.setSpan(new ForegroundColorSpan(isSelected ? builder.config.middleSelected : builder.config.middleNormal),
                middleStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (builder.config.showBottomText) {
            text.append("\n").append(DateFormat.format(builder.config.bottomFormat, date));
        }
        TextView cell = cells.get(position);
        cell.setTextColor(isSelected ? builder.config.textSelected : builder.config.textNormal);
        cell.setText(text);
    }

    private static Calendar dayOf(Calendar c) {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static class Builder {
        final Activity activity;
        final int viewId;
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        Calendar defaultSelected;
        int datesOnScreen = 5;
        final ConfigBuilder config = new ConfigBuilder(this);

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            datesOnScreen = count;
            return this;
        }

        public ConfigBuilder configure() {
            return config;
        }

        public Builder defaultSelectedDate(Calendar date) {
            defaultSelected = date;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    public static class ConfigBuilder {
        private final Builder builder;
        String topFormat = "MMM", middleFormat = "dd", bottomFormat = "EEE";
        boolean showTopText = true, showBottomText = true;
        int textNormal = 0xFFAAAAAA, textSelected = 0xFF000000, middleNormal = 0xFFAAAAAA, middleSelected = 0xFF000000;

        ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder formatTopText(String format) {
            topFormat = format;
            return this;
        }

        public ConfigBuilder formatMiddleText(String format) {
            middleFormat = format;
            return this;
        }

        public ConfigBuilder formatBottomText(String format) {
            bottomFormat = format;
            return this;
        }

        public ConfigBuilder showTopText(boolean show) {
            showTopText = show;
            return this;
        }

        public ConfigBuilder showBottomText(boolean show) {
            showBottomText = show;
            return this;
        }

        public ConfigBuilder textColor(int normal, int selected) {
            textNormal = normal;
            textSelected = selected;
            return this;
        }

        public ConfigBuilder colorTextMiddle(int normal, int selected) {
            middleNormal = normal;
            middleSelected = selected;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
