/*
 * Tests the planned schedule screen, opened with id 5, in its month, week and day views, and the
 * planned transaction screen, id 6, that accepting an entry opens. Navigation, time picking and
 * partner helpers come from NewInteractionTest, and SessionManager is read to check what accept
 * and log store. The month grid is checked through marked, which picks out cells with a non-zero
 * ColorDrawable background. The list views are checked through the first row of their
 * RecyclerView. Other tests cover accepting an entry twice, leaving screens before their replies
 * arrive, and the error alert when the server is gone.
 */
package com.mirivia.si;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import Adapters.MonthAdapter;
import fragments.Planned_New_Transaction;
import fragments.view_interactions;
import model.MonthPlanned;

import static com.mirivia.si.NewInteractionTest.addPartner;
import static com.mirivia.si.NewInteractionTest.partnerRow;
import static com.mirivia.si.NewInteractionTest.pickTime;
import static com.mirivia.si.NewInteractionTest.screen;
import static com.mirivia.si.TestSupport.alertMessage;
import static com.mirivia.si.TestSupport.settle;
import static com.mirivia.si.TestSupport.text;
import static com.mirivia.si.TestSupport.waitFor;
import static com.mirivia.si.TestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The planned schedule and the planned transaction. The locale's weeks start on Sunday. */
@RunWith(RobolectricTestRunner.class)
public class PlannedTest {

    private MainActivity main;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        main = TestSupport.startMain("E1001", "asha123");
        session = new SessionManager(main);
    }

    /**
     * Uses the default locale, so expected titles follow whatever locale the test runs under.
     */
    private static String format(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    /** The day cells that the month grid marks. */
    private static List<String> marked(GridView grid) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter with no recycled view. A cell counts as
            // marked only if its background is a ColorDrawable with a non-zero colour.
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            if (cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() != 0) {
                days.add(cell.getText().toString());
            }
        }
        return days;
    }

    /**
     * Reads the field from the first row only, after waiting until the list has any rows at all.
     */
    private static String row(View screen, int list, int field) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        waitFor(() -> rows.getChildCount() > 0);
        return text(rows.getChildAt(0), field);
    }

    private static void click(View screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        settle();
    }

    @Test
    public void monthWeekAndDayShowTheSchedulesAndAcceptOpensThePlannedTransaction() throws Exception {
        View planned = screen(main, 5);
        Calendar today = Calendar.getInstance();
        GridView grid = planned.findViewById(R.id.gridview);
        // The month title is the full month name, two spaces, then the year. Only today is marked.
        assertEquals(format("MMMM", today) + "  " + today.get(Calendar.YEAR), text(planned, R.id.current_month));
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList(String.valueOf(today.get(Calendar.DAY_OF_MONTH))), marked(grid));

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 40);
        // Left is pressed until the title's month name matches the month 40 days ahead. In that
        // month, only that day is marked.
        while (!text(planned, R.id.current_month).startsWith(format("MMMM", later))) {
            click(planned, R.id.month_btnArrow_left);
        }
        assertEquals(Arrays.asList(String.valueOf(later.get(Calendar.DAY_OF_MONTH))), marked(grid));

        click(planned, R.id.week_btn);
        Calendar monday = Calendar.getInstance();
        // The default locale starts weeks on Sunday, yet the title runs Monday to Sunday. Monday
        // is found by stepping back (DAY_OF_WEEK + 5) % 7 days: Wednesday (4) gives 9 % 7 = 2 days
        // back, and Sunday (1) gives 6.
        assertEquals(Calendar.SUNDAY, monday.getFirstDayOfWeek());
        monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        assertEquals(format("MMM dd", monday) + "/" + format("dd", sunday), text(planned, R.id.current_week));
        // The current week holds one entry, reference 501 in Furnace dated today, so the empty
        // text is hidden.
        assertEquals("501", row(planned, R.id.week_interactions, R.id.tvRefNo));
        assertEquals(format("dd - MMM", today), row(planned, R.id.week_interactions, R.id.weekdate));
        assertEquals("Furnace", row(planned, R.id.week_interactions, R.id.area));
        assertEquals(View.GONE, planned.findViewById(R.id.emptyTV).getVisibility());
        // Here the left arrow moves one week forward, to a week with no entries, so the empty text
        // shows.
        click(planned, R.id.week_btnArrow_left);
        monday.add(Calendar.DATE, 7);
        assertTrue(text(planned, R.id.current_week).startsWith(format("MMM dd", monday)));
        assertEquals(View.VISIBLE, planned.findViewById(R.id.emptyTV).getVisibility());
        click(planned, R.id.week_btnArrow_right);

        click(planned, R.id.day_btn);
        // The day view shows today with the Smelter entry. One step left is empty, and one step
        // right brings the entry back.
        assertEquals(format("MMMM dd", today), text(planned, R.id.current_day));
        assertEquals("Smelter", row(planned, R.id.day_interactions, R.id.unit));
        click(planned, R.id.day_btnArrow_left);
        assertEquals(View.VISIBLE, planned.findViewById(R.id.emptyTV).getVisibility());
        click(planned, R.id.day_btnArrow_right);
        assertEquals(View.GONE, planned.findViewById(R.id.emptyTV).getVisibility());

        RecyclerView day = planned.findViewById(R.id.day_interactions);
        // Accepting the entry opens Planned_New_Transaction and copies it into the session: names
        // and ids for zone, unit and area, today's date, 09:00 AM to 11:00 AM, and scheduler id
        // 501.
        day.getChildAt(0).findViewById(R.id.accept).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Planned_New_Transaction);
        assertEquals("North|1|Smelter|11|Furnace|111", String.join("|", session.get_Zone_value(), session.get_Zone_id(),
                session.get_Unit_value(), session.get_Unit_id(), session.get_Area_value(), session.get_Area_Id()));
        assertEquals(format("dd/MM/yyyy", today), session.get_defaultdate());
        assertEquals("09:00 AM|11:00 AM|501", String.join("|", session.get_TimeStart(), session.get_TimeEnd(), session.get_SID()));
    }

    @Test
    public void monthGridStartsOnMondayAndMarksOnlyItsOwnMonth() {
        List<MonthPlanned> schedules = new ArrayList<>();
        // The adapter is given month 1 of 2026, which the assertions treat as February, as
        // Calendar months count from 0. Only the 2026-02-14 date falls in that month; the March
        // date and the 2025 date differ in month or year.
        for (String date : new String[]{"2026-02-14T00:00:00", "2026-03-14T00:00:00", "2025-02-20T00:00:00"}) {
            MonthPlanned planned = new MonthPlanned();
            planned.setScheduledDate(date);
            schedules.add(planned);
        }
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        GridView grid = new GridView(main);
        grid.setAdapter(new MonthAdapter(main, schedules, 1, 2026, metrics));
        // 1 February 2026 is a Sunday: six blank cells follow the weekday row.
        assertEquals("Mon", grid.getAdapter().getItem(0));
        assertEquals("", grid.getAdapter().getItem(12));
        assertEquals("1", grid.getAdapter().getItem(13));
        // Seven weekday headers, six blanks and 28 days make 41 cells, so day 1 sits at item 13.
        assertEquals(7 + 6 + 28, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("14"), marked(grid));
    }

    @Test
    public void plannedTransactionEditsTimesAddsPartnersAndLogs() throws Exception {
        // The session is filled the same way accept fills it, so screen 6 opens with these values
        // without going through the schedule.
        session.addInfo("North", "Smelter", "Furnace", "111", "17/12/2026", "09:00 AM", "11:00 AM");
        session.addExtraInfo("1", "11", "11");
        session.SchedulerID("501");
        View planned = screen(main, 6);
        assertEquals("North", text(planned, R.id.Tvzone));
        assertEquals("Furnace", text(planned, R.id.Tvarea));
        assertEquals("17/12/2026", text(planned, R.id.Default_date));
        assertEquals("09:00 AM", text(planned, R.id.timeStart));

        // The partner rules match the new-interaction screen: a repeat gives the PartnerAdded
        // alert, and typed text that was not picked gives a toast.
        addPartner(planned, "ramesh");
        assertEquals("C3001 Ramesh Patil", partnerRow(planned, 0));
        addPartner(planned, "ramesh");
        assertEquals(main.getString(R.string.PartnerAdded), alertMessage());
        ((AutoCompleteTextView) planned.findViewById(R.id.edFilter)).setText("Ravi Kumar");
        settle();
        click(planned, R.id.add_interaction);
        assertEquals("Select a partner from the list", ShadowToast.getTextOfLatestToast());

        // The start stays at the session's 09:00. An 08:00 end comes before it, and a 09:00 end
        // equals it.
        pickTime(planned.findViewById(R.id.timeEnd), 8, 0);
        click(planned, R.id.log_interaction);
        assertEquals(main.getString(R.string.timeValidation), alertMessage());
        pickTime(planned.findViewById(R.id.timeEnd), 9, 0);
        click(planned, R.id.log_interaction);
        assertEquals("Start and End Time are equal", alertMessage());

        // 14:15 to 16:00 logs and opens view_interactions. The session stores the times in h:mm a
        // form, shift 12, and the same scheduler id.
        pickTime(planned.findViewById(R.id.timeStart), 14, 15);
        pickTime(planned.findViewById(R.id.timeEnd), 16, 0);
        click(planned, R.id.log_interaction);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof view_interactions);
        assertEquals("2:15 PM|4:00 PM|12|501", String.join("|", session.get_TimeStart(), session.get_TimeEnd(),
                session.get_Shift(), session.get_SID()));
        // The screen is reopened from the session before each further log. A 5:00 start gives
        // shift 13, and zone and area stay as set.
        planned = screen(main, 6);
        pickTime(planned.findViewById(R.id.timeStart), 5, 0);
        pickTime(planned.findViewById(R.id.timeEnd), 6, 0);
        click(planned, R.id.log_interaction);
        assertEquals("5:00 AM|13", session.get_TimeStart() + "|" + session.get_Shift());
        assertEquals("North|1|Furnace|111", String.join("|", session.get_Zone_value(), session.get_Zone_id(),
                session.get_Area_value(), session.get_Area_Id()));

        Locale before = Locale.getDefault();
        // The locale is switched only around the log and restored in finally. The stored 2:15 PM
        // and shift 12 are unchanged by it.
        Locale.setDefault(Locale.KOREAN);
        try {
            planned = screen(main, 6);
            pickTime(planned.findViewById(R.id.timeStart), 14, 15);
            pickTime(planned.findViewById(R.id.timeEnd), 16, 0);
            click(planned, R.id.log_interaction);
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("2:15 PM|12", session.get_TimeStart() + "|" + session.get_Shift());
    }

    @Test
    public void weekAndDayEntriesCanBeAcceptedAgain() throws Exception {
        // Runs once for the week tab and once for the day tab. For each, the same accept button is
        // pressed twice, with SchedulerID cleared before every press, and each press must write
        // 501 again.
        for (int[] tab : new int[][]{{R.id.week_btn, R.id.week_interactions}, {R.id.day_btn, R.id.day_interactions}}) {
            View planned = screen(main, 5);
            click(planned, tab[0]);
            // Called only to wait until the first row exists.
            row(planned, tab[1], R.id.tvRefNo);
            View accept = ((RecyclerView) planned.findViewById(tab[1])).getChildAt(0).findViewById(R.id.accept);
            for (int tap = 0; tap < 2; tap++) {
                session.SchedulerID("");
                accept.performClick();
                settle();
                assertEquals("501", session.get_SID());
            }
        }
    }

    @Test
    public void plannedScreensLeftBeforeTheirReplyLeaveTheAppRunning() throws Exception {
        // Tasks are held from the start, so no reply reaches the month, week, day or transaction
        // screens before they are left. After back and the held tasks run, the screen shown has a
        // month grid with its adapter set.
        List<Runnable> held = TestSupport.holdTasks();
        View planned = screen(main, 5);
        click(planned, R.id.week_btn);
        click(planned, R.id.day_btn);
        View transaction = screen(main, 6);
        ((AutoCompleteTextView) transaction.findViewById(R.id.edFilter)).setText("ravi");
        main.onBackPressed();
        TestSupport.runHeld(held);
        planned = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertTrue(((GridView) planned.findViewById(R.id.gridview)).getAdapter() != null);
    }

    @Test
    public void plannedAlertsWhenTheServerIsGone() throws Exception {
        // With the stub stopped, both the month load and the week load show the
        // something_went_wrong alert. The dialog record is reset between them, so the second wait
        // needs a new alert.
        TestSupport.stopStub();
        View planned = screen(main, 5);
        waitForAlert(main.getString(R.string.something_went_wrong));
        org.robolectric.shadows.ShadowDialog.reset();
        click(planned, R.id.week_btn);
        waitForAlert(main.getString(R.string.something_went_wrong));
    }
}
