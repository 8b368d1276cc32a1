/*
 * Drives the new-interaction screen, which navigateFragments opens with id 2, and checks four
 * things: the cascading zone, unit and area lists, the date picker's bounds, the partner add and
 * delete rules, and what logging stores in SessionManager. Small static helpers open a screen,
 * pick spinner items, set times through picker dialogs, add partners through the autocomplete
 * field and read partner rows; PlannedTest reuses them. Each test starts from a MainActivity
 * signed in as E1001, and the SessionManager built on it is read back after logging. After each
 * action the helpers call settle or waitFor, so asynchronous loading and filtering finish before
 * the views are read.
 */
package com.mirivia.si;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import Adapters.Partner_List_Adapter;
import fragments.List_Interactions;
import fragments.New_Interactions;
import fragments.view_interactions;

import static com.mirivia.si.TestSupport.alertMessage;
import static com.mirivia.si.TestSupport.settle;
import static com.mirivia.si.TestSupport.text;
import static com.mirivia.si.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new interaction's header, with its zone, unit and area, date, times and partners. */
@RunWith(RobolectricTestRunner.class)
public class NewInteractionTest {

    private MainActivity main;
    private SessionManager session;

    /**
     * Runs before every test, so each one starts with a fresh signed-in activity and nothing
     * carries over from the previous test's screens.
     */
    @Before
    public void setUp() throws Exception {
        main = TestSupport.startMain("E1001", "asha123");
        session = new SessionManager(main);
    }

    /**
     * Switches to the given screen id, lets pending work run, then returns the root view of
     * whatever fragment now sits in frame_container.
     */
    static View screen(MainActivity main, int id) throws Exception {
        main.navigateFragments(id, "");
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /**
     * A spinner with no adapter yet yields an empty list instead of failing, which lets waitFor
     * poll this while the list is still loading.
     */
    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /**
     * Waits until the item is present, selects it by index, then waits until the selection has
     * taken effect. The final settle lets this spinner's listener load the next list before the
     * caller reads it.
     */
    static void select(View screen, int spinnerId, String item) throws Exception {
        Spinner spinner = screen.findViewById(spinnerId);
        waitFor(() -> items(spinner).contains(item));
        spinner.setSelection(items(spinner).indexOf(item));
        waitFor(() -> item.equals(spinner.getSelectedItem()));
        settle();
    }

    /**
     * The click on the field must show a TimePickerDialog at once, because the helper reads it as
     * the latest dialog. Idling the main looper after confirming runs the time callback, so the
     * field's text is updated before the caller continues.
     */
    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a partner's name, picks the match from the suggestions and presses add. */
    static void addPartner(View screen, String name) throws Exception {
        AutoCompleteTextView partner = screen.findViewById(R.id.edFilter);
        // Focus is set on the view and also through the activity's shadow, so Robolectric treats
        // the field as focused before the text is typed.
        partner.requestFocus();
        shadowOf((Activity) partner.getContext()).setCurrentFocus(partner);
        partner.setText(name);
        settle();
        // The typed name must narrow the suggestions to exactly one row, because the click below
        // always picks position 0.
        waitFor(() -> partner.getAdapter() != null && partner.getAdapter().getCount() == 1);
        // The tap on the suggestion, as the drop-down list passes it on.
        ListView suggestions = new ListView(partner.getContext());
        // A bare ListView holding the field's own adapter is passed as the parent, so position 0
        // refers to the single remaining suggestion.
        suggestions.setAdapter(partner.getAdapter());
        partner.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        settle();
        screen.findViewById(R.id.add_interaction).performClick();
        settle();
    }

    /**
     * Returns the row's AdapterEcode and AdapterName texts joined by a space, e.g. "E1002 Ravi
     * Kumar". It first waits until the list has more than row children.
     */
    static String partnerRow(View screen, int row) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.list_partners);
        waitFor(() -> rows.getChildCount() > row);
        return text(rows.getChildAt(row), R.id.AdapterEcode) + " " + text(rows.getChildAt(row), R.id.AdapterName);
    }

    /**
     * Opens a fresh screen and selects zone, unit and area in that order, skipping any argument
     * that is null. Leaving a later level null is how the validation test reaches each
     * missing-selection message.
     */
    private View header(String zone, String unit, String area) throws Exception {
        View screen = screen(main, 2);
        if (zone != null) {
            select(screen, R.id.Spinner_zone, zone);
        }
        if (unit != null) {
            select(screen, R.id.Spinner_unit, unit);
        }
        if (area != null) {
            select(screen, R.id.Spinner_area, area);
        }
        return screen;
    }

    /**
     * Both times are set at half past the given hours. The return value is the message of the
     * alert that the log press shows, or null when none appears, which is the success case.
     * ShadowDialog.reset forgets the time pickers first, so alertMessage sees only dialogs opened
     * by the log press.
     */
    private String log(View screen, int startHour, int endHour) throws Exception {
        pickTime(screen.findViewById(R.id.timeStart), startHour, 30);
        pickTime(screen.findViewById(R.id.timeEnd), endHour, 30);
        ShadowDialog.reset();
        screen.findViewById(R.id.log_interaction).performClick();
        settle();
        return alertMessage();
    }

    @Test
    public void headerIsFilledAndLoggedWithItsPartners() throws Exception {
        View screen = header(null, null, null);
        Spinner zones = screen.findViewById(R.id.Spinner_zone);
        // Every list starts with "Select". Choosing North loads Smelter and Refinery, and choosing
        // Smelter loads Furnace and Casting.
        assertEquals(Arrays.asList("Select", "North", "South"), items(zones));
        select(screen, R.id.Spinner_zone, "North");
        assertEquals(Arrays.asList("Select", "Smelter", "Refinery"), items(screen.findViewById(R.id.Spinner_unit)));
        select(screen, R.id.Spinner_unit, "Smelter");
        assertEquals(Arrays.asList("Select", "Furnace", "Casting"), items(screen.findViewById(R.id.Spinner_area)));
        select(screen, R.id.Spinner_area, "Furnace");
        // Setting the zone back to "Select" shrinks the unit list to just "Select", so the whole
        // chain is picked again before logging.
        select(screen, R.id.Spinner_zone, "Select");
        assertEquals(Arrays.asList("Select"), items(screen.findViewById(R.id.Spinner_unit)));
        select(screen, R.id.Spinner_zone, "North");
        select(screen, R.id.Spinner_unit, "Smelter");
        select(screen, R.id.Spinner_area, "Furnace");

        // The date field starts at today's date in dd/MM/yyyy form.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, text(screen, R.id.Default_date));
        screen.findViewById(R.id.Default_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long day = 24L * 60 * 60 * 1000;
        // The picker accepts no date later than now. Its minimum must lie within 60000 ms of now
        // minus two days, where day is 86,400,000 ms.
        assertTrue(date.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        assertTrue(Math.abs(System.currentTimeMillis() - 2 * day - date.getDatePicker().getMinDate()) < 60000);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String picked = new SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime());
        // Yesterday falls inside that range, and after confirming, the field shows it in the same
        // format.
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, text(screen, R.id.Default_date));

        addPartner(screen, "ravi");
        assertEquals("Partner Added Sucessfully", ShadowToast.getTextOfLatestToast());
        assertEquals("E1002 Ravi Kumar", partnerRow(screen, 0));
        addPartner(screen, "neha");
        assertEquals("E1003 Neha Shah", partnerRow(screen, 1));
        // partner_count follows the number of rows. Deleting row 0 and confirming the alert moves
        // Neha Shah up to row 0 and brings the count down to 1.
        assertEquals("2", ((EditText) screen.findViewById(R.id.partner_count)).getText().toString());
        ((RecyclerView) screen.findViewById(R.id.list_partners)).getChildAt(0).findViewById(R.id.deleteAction).performClick();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("E1003 Neha Shah", partnerRow(screen, 0));
        assertEquals("1", ((EditText) screen.findViewById(R.id.partner_count)).getText().toString());

        // A 9:30 to 11:30 log shows no alert and opens view_interactions. The session then holds
        // the zone, unit and area names with ids 1, 11 and 111, the picked date, times in h:mm a
        // form, shift 11 for a 9:30 start, and a transaction id beginning "TXN-1-".
        assertEquals(null, log(screen, 9, 11));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof view_interactions);
        assertEquals("North", session.get_Zone_value());
        assertEquals("1", session.get_Zone_id());
        assertEquals("Smelter", session.get_Unit_value());
        assertEquals("11", session.get_Unit_id());
        assertEquals("Furnace", session.get_Area_value());
        assertEquals("111", session.get_Area_Id());
        assertEquals(picked, session.get_defaultdate());
        assertEquals("9:30 AM", session.get_TimeStart());
        assertEquals("11:30 AM", session.get_TimeEnd());
        assertEquals("11", session.get_Shift());
        assertTrue(session.get_TransactionId().startsWith("TXN-1-"));
    }

    @Test
    public void partnerIsAddedOnceAndNeedsASearchValue() throws Exception {
        View screen = header(null, null, null);
        addPartner(screen, "ravi");
        // Adding the same partner a second time is refused with the PartnerAdded alert, and the
        // count stays at 1.
        addPartner(screen, "ravi");
        assertEquals(main.getString(R.string.PartnerAdded), alertMessage());
        assertEquals("1", ((EditText) screen.findViewById(R.id.partner_count)).getText().toString());

        AutoCompleteTextView partner = screen.findViewById(R.id.edFilter);
        // Empty text gives one toast. A full name that is typed but never picked from the
        // suggestions gives a different toast, and adds nothing.
        partner.setText("");
        screen.findViewById(R.id.add_interaction).performClick();
        assertEquals("Search value is empty", ShadowToast.getTextOfLatestToast());
        partner.setText("Neha Shah");
        settle();
        screen.findViewById(R.id.add_interaction).performClick();
        assertEquals("Select a partner from the list", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((EditText) screen.findViewById(R.id.partner_count)).getText().toString());

        // The drop-down filters the last reply as the user types on; the row tapped is the pick.
        partner.setText("a");
        settle();
        // "a" matches four partners. Filtering the same adapter with "ra" leaves three, and
        // position 2 among those is Ramesh Patil, which the click writes into the field.
        waitFor(() -> partner.getAdapter().getCount() == 4);
        ((Filterable) partner.getAdapter()).getFilter().filter("ra");
        waitFor(() -> partner.getAdapter().getCount() == 3);
        ListView suggestions = new ListView(main);
        suggestions.setAdapter(partner.getAdapter());
        partner.getOnItemClickListener().onItemClick(suggestions, null, 2, 2);
        assertEquals("Ramesh Patil", partner.getText().toString());
        settle();
        screen.findViewById(R.id.add_interaction).performClick();
        // Ramesh is added as row 1, after Ravi.
        assertEquals("C3001 Ramesh Patil", partnerRow(screen, 1));

        RecyclerView rows = screen.findViewById(R.id.list_partners);
        Partner_List_Adapter adapter = (Partner_List_Adapter) rows.getAdapter();
        // After removeItem(0), binding position 0 on a freshly created holder shows the remaining
        // partner, so the adapter's data has shifted down by one.
        adapter.removeItem(0);
        Partner_List_Adapter.ActionListHolder holder = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("C3001 Ramesh Patil", holder.AdapterEcode.getText() + " " + holder.AdapterName.getText());
    }

    @Test
    public void logChecksTheTimesAndSelectionsAndSetsTheShift() throws Exception {
        View screen = header("North", "Smelter", "Furnace");
        // An end before the start gives timeValidation, and equal times give their own message.
        // The missing selections are reported in the order zone, unit, area, and none of these
        // failures leaves the screen.
        assertEquals(main.getString(R.string.timeValidation), log(screen, 11, 9));
        assertEquals("Start and End Time are equal", log(screen, 9, 9));
        assertEquals("Select Zone value", log(header(null, null, null), 9, 11));
        assertEquals("Select Unit value", log(header("North", null, null), 9, 11));
        assertEquals("Select Area Value", log(header("North", "Smelter", null), 9, 11));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof New_Interactions);

        // Each row is a start hour, an end hour and the expected shift. With starts at half past,
        // 5 gives 13, 13 gives 11, 14 gives 12 and 22 gives 13; each case is logged from a fresh
        // header.
        String[][] shifts = {{"5", "6", "13"}, {"13", "14", "11"}, {"14", "15", "12"}, {"22", "23", "13"}};
        for (String[] shift : shifts) {
            assertEquals(null, log(header("North", "Smelter", "Furnace"),
                    Integer.parseInt(shift[0]), Integer.parseInt(shift[1])));
            assertEquals("start " + shift[0], shift[2], session.get_Shift());
        }

        Locale before = Locale.getDefault();
        // Under a Korean default locale, a 14:30 start still logs and still gives shift 12. The
        // finally block restores the locale so later tests are not affected.
        Locale.setDefault(Locale.KOREAN);
        try {
            assertEquals(null, log(header("North", "Smelter", "Furnace"), 14, 15));
        } finally {
            Locale.setDefault(before);
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof view_interactions);
        assertEquals("12", session.get_Shift());

        // Once stopStub has run, a header left empty still fails on the zone message.
        TestSupport.stopStub();
        assertEquals("Select Zone value", log(header(null, null, null), 9, 11));
    }

    @Test
    public void leavingWhileTheUnitsLoadLeavesTheAppRunning() throws Exception {
        View screen = header(null, null, null);
        // holdTasks collects posted tasks in this list instead of running them. The unit load's
        // reply can therefore be released only after the screen is left.
        List<Runnable> held = TestSupport.holdTasks();
        // The pick of a zone, as the spinner reports it once on a device.
        Spinner zones = screen.findViewById(R.id.Spinner_zone);
        zones.getOnItemSelectedListener().onItemSelected(zones, null, 1, 1);
        // Back is pressed while that load is held. Running the held tasks afterwards must leave
        // the app on List_Interactions.
        main.onBackPressed();
        TestSupport.runHeld(held);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof List_Interactions);
    }
}
