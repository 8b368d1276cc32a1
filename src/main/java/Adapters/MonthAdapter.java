/*
 * Builds the cell list for a month calendar grid and marks the days that have a schedule. The
 * constructor fills cells once: seven weekday headers, then empty strings so that the first of the
 * month falls under its weekday, then the day numbers. It also collects the planned day numbers as
 * strings. getView draws each cell from these two collections, so headers, blanks and days share
 * one index space, and position alone tells a header from a day.
 */
package Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirivia.si.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.MonthPlanned;

/**
 * Month grid of Planned: a row of weekdays from Monday, then the days of the month (month is
 * zero-based) under their weekdays. A day with a schedule in the list is marked.
 */
public class MonthAdapter extends BaseAdapter {

    /**
     * Header order starts on Monday, and the blank count below depends on that order.
     */
    private static final String[] WEEKDAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private final Activity context;
    private final List<String> cells = new ArrayList<>();
    private final Set<String> plannedDays = new HashSet<>();
    private final int cellHeight;

    public MonthAdapter(Activity context, List<MonthPlanned> monthPlanned, int month, int year, DisplayMetrics metrics) {
        this.context = context;
        // Each cell is as tall as a seventh of the screen width, for example 1080 / 7 = 154
        // pixels.
        this.cellHeight = metrics.widthPixels / 7;
        Calendar calendar = new GregorianCalendar(year, month, 1);
        cells.addAll(Arrays.asList(WEEKDAYS));
        // Calendar numbers Sunday as 1 and Monday as 2. This maps a month starting on Monday to (2
        // + 5) % 7 = 0 blanks and one starting on Sunday to (1 + 5) % 7 = 6 blanks.
        int blanks = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < blanks; i++) {
            cells.add("");
        }
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            cells.add(String.valueOf(day));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        for (MonthPlanned planned : monthPlanned) {
            try {
                // The same calendar is reused for parsing. This works only because the grid cells
                // were built from it above.
                calendar.setTime(format.parse(planned.getScheduledDate()));
                // Schedules in other months or years are left out. A day is kept as text such as
                // "7" so that it can match the cell text directly.
                if (calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.YEAR) == year) {
                    plannedDays.add(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                }
            } catch (ParseException e) {
                // An unparsable date skips only that entry, and the others are still marked.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public String getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled view when it is a TextView and creates one otherwise.
        TextView cell = view instanceof TextView ? (TextView) view : new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
        cell.setGravity(Gravity.CENTER);
        String text = cells.get(position);
        cell.setText(text);
        // Header cells are excluded by position. Blank cells hold "", which never appears among
        // the planned day numbers.
        boolean planned = position >= WEEKDAYS.length && plannedDays.contains(text);
        cell.setBackgroundColor(planned ? context.getResources().getColor(R.color.yellow) : Color.TRANSPARENT);
        cell.setTextColor(context.getResources().getColor(planned ? R.color.white
                : position < WEEKDAYS.length ? R.color.light_font : R.color.regular_text));
        return cell;
    }
}
