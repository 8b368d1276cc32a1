/*
 * Robolectric tests that drive the interaction flow of the main activity: the details screen
 * (screen 3), the action plan screen (screen 4) with its photos and submission, and the
 * Interactions activity that lists stored rows. Each test starts from a signed-in main activity
 * and a session that already holds the zone, area, date, time and transaction values. Results are
 * read back through the session getters, the local database tables and the fragment shown in
 * frame_container. settle runs after each step so that queued work finishes before anything is
 * asserted.
 */
package com.mirivia.si;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import fragments.ActionPlan;
import fragments.List_Interactions;
import fragments.New_Interactions;
import fragments.view_interactions;

import static com.mirivia.si.NewInteractionTest.items;
import static com.mirivia.si.NewInteractionTest.screen;
import static com.mirivia.si.NewInteractionTest.select;
import static com.mirivia.si.TestSupport.alertMessage;
import static com.mirivia.si.TestSupport.settle;
import static com.mirivia.si.TestSupport.text;
import static com.mirivia.si.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interaction details, the action plan with photos to submit, and the stored interactions. */
@RunWith(RobolectricTestRunner.class)
public class InteractionFlowTest {

    /**
     * Columns of TableInteractions that storeInteractions fills. Both screens count these rows in
     * their "n/3" counter.
     */
    private static final String[] COLUMNS = {"Interactions_AreaLocation", "InteractionsCategory",
            "InteractionsRiskPotential", "InteractionsStatus"};
    private MainActivity main;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        // Signs in and opens the main activity before each test.
        main = TestSupport.startMain("E1001", "asha123");
        session = new SessionManager(main);
        // As the new interaction screen leaves it.
        session.addInfo("North", "Smelter", "Furnace", "111", "05/11/2026", "9:30 AM", "11:30 AM");
        session.addExtraInfo("1", "11", "11");
        session.TransactionId("TXN-1-1");
    }

    /**
     * Settles pending work first, so the fragment returned is the one that stands after any
     * navigation has completed.
     */
    private Object shown() throws Exception {
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void storeInteractions(int count) {
        // Rows are named "Furnace Bay 1" up to count, and only the first is Open. With count 2 the
        // second row reads "Furnace Bay 2", Closed, which the listing test checks.
        for (int i = 1; i <= count; i++) {
            DatabaseHandler.insertintoTable(main, "TableInteractions", COLUMNS,
                    new String[]{"Furnace Bay " + i, "PPE", "High", i == 1 ? "Open" : "Closed"});
        }
    }

    /**
     * Clicks item 0 of the latest picture-source dialog, which is the library choice.
     */
    private static void chooseFromLibrary() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }

    /**
     * Settles after the click so that fragment changes and dialogs are in place before the caller
     * asserts.
     */
    private static void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    private static void setText(View screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void detailsAreChosenFromTheServerAndLeadToTheActionPlan() throws Exception {
        View details = screen(main, 3);
        assertEquals("North", text(details, R.id.Tvzone));
        assertEquals("Furnace", text(details, R.id.Tvarea));
        assertEquals("05/11/2026", text(details, R.id.Tvdate));
        assertEquals("9:30 AM", text(details, R.id.TvTimestart));
        // "0/3" means no interaction is stored yet against the three that are required.
        assertEquals("0/3", text(details, R.id.etInteraction));
        Spinner location = details.findViewById(R.id.spin_location);
        // Each spinner starts with a prompt entry, followed by the values the server lists.
        assertEquals(Arrays.asList("Location :-", "Furnace Bay 1", "Furnace Bay 2"), items(location));
        assertEquals(Arrays.asList("Risk Potential :-", "Low", "Medium", "High"), items(details.findViewById(R.id.spin_risk_potential)));
        assertEquals(Arrays.asList("Situation :-", "Safe act", "Unsafe act", "Unsafe condition"), items(details.findViewById(R.id.spin_situation)));

        select(details, R.id.spin_location, "Furnace Bay 2");
        setText(details, R.id.Observes_People, "4");
        select(details, R.id.spin_category, "PPE");
        // Sub categories appear only after a category is chosen, and sub sub categories only after
        // a sub category.
        assertEquals(Arrays.asList("Sub Category :-", "Head protection", "Hand protection"), items(details.findViewById(R.id.spin_sub_category)));
        select(details, R.id.spin_sub_category, "Head protection");
        assertEquals(Arrays.asList("Sub Sub Category :-", "Helmet strap", "Helmet condition"), items(details.findViewById(R.id.spin_sub_sub_category)));
        select(details, R.id.spin_sub_sub_category, "Helmet strap");
        select(details, R.id.spin_risk_potential, "High");
        select(details, R.id.spin_situation, "Unsafe act");
        setText(details, R.id.Observation, "No chin strap");
        ((Switch) details.findViewById(R.id.mySwitch)).setChecked(true);
        // With every field filled, action_plan stores the choices in the session and moves on to
        // the action plan screen.
        tap(details.findViewById(R.id.action_plan));

        assertTrue(shown() instanceof ActionPlan);
        assertEquals("Furnace Bay 2", session.get_Location_value());
        // The stored ids are the ones the server sent with each chosen entry.
        assertEquals("1112", session.get_Location_value_id());
        assertEquals("4", session.get_Observes_People());
        assertEquals("PPE|1|Head protection|11|Helmet strap|111", String.join("|", session.get_Category_value(),
                session.get_Category_value_id(), session.get_Sub_category_value(), session.get_Sub_category_value_id(),
                session.get_Sub_sub_category_value(), session.get_Sub_sub_category_value_id()));
        assertEquals("High|3|Unsafe act|2", String.join("|", session.get_Risk_potential_value(),
                session.get_Risk_potential_value_id(), session.get_Situation_value(), session.get_Situation_value_id()));
        assertEquals("No chin strap", session.get_Observation());
        // A checked switch is stored as Open.
        assertEquals("Open", session.get_Switch_Status());

        // The details screen is opened again because the earlier view belonged to the fragment
        // that was replaced.
        details = screen(main, 3);
        // This view starts the Interactions activity instead of switching fragments.
        details.findViewById(R.id.subInteraction_lv).performClick();
        assertEquals(Interactions.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The partner button returns to the new interaction screen.
        tap(details.findViewById(R.id.partner));
        assertTrue(shown() instanceof New_Interactions);
    }

    @Test
    public void detailsNameEachMissingFieldInOrderAndCountStoredInteractions() throws Exception {
        View details = screen(main, 3);
        // Expected alerts in the order in which the screen checks its fields. Each tap reports
        // only the first field that is missing.
        String[] messages = {"Select Location", "Please enter no of observation", "Select Category",
                "Select sub category", "Select risk potential", "Select situation", "Please enter observation"};
        for (String message : messages) {
            // Clears the previous dialog so that alertMessage reads the one raised by this tap.
            ShadowDialog.reset();
            tap(details.findViewById(R.id.action_plan));
            assertEquals(message, alertMessage());
            // Fills only the field named by this alert, so the next tap moves on to the following
            // check.
            switch (message) {
                case "Select Location": select(details, R.id.spin_location, "Furnace Bay 1"); break;
                case "Please enter no of observation": setText(details, R.id.Observes_People, "2"); break;
                case "Select Category": select(details, R.id.spin_category, "Housekeeping"); break;
                case "Select sub category": select(details, R.id.spin_sub_category, "Walkways"); break;
                case "Select risk potential": select(details, R.id.spin_risk_potential, "Low"); break;
                case "Select situation": select(details, R.id.spin_situation, "Safe act"); break;
                default: setText(details, R.id.Observation, "Clear");
            }
        }
        tap(details.findViewById(R.id.action_plan));
        assertTrue(shown() instanceof ActionPlan);
        // The sub sub category is optional. It was never chosen here, so it is stored as empty.
        assertEquals("", session.get_Sub_sub_category_value());
        // An unchecked switch is stored as Closed.
        assertEquals("Closed", session.get_Switch_Status());

        storeInteractions(4);
        // With four stored rows the counter reads 4/4, where none gave 0/3 and two give 2/3.
        assertEquals("4/4", text(screen(main, 3), R.id.etInteraction));

        // After stopStub the server requests fail and the location list stays empty. The first
        // check therefore fails again even though the text fields are filled.
        TestSupport.stopStub();
        details = screen(main, 3);
        setText(details, R.id.Observes_People, "2");
        setText(details, R.id.Observation, "Clear");
        ShadowDialog.reset();
        tap(details.findViewById(R.id.action_plan));
        assertEquals("Select Location", alertMessage());
    }

    @Test
    public void detailsLeftWhileTheirListsLoadLeaveTheAppRunning() throws Exception {
        // Background tasks are held instead of run, so the test decides when each list reply
        // arrives.
        List<Runnable> held = TestSupport.holdTasks();
        main.navigateFragments(3, "");
        shown();
        // Lets two of the list loads finish while the details screen is still shown.
        TestSupport.runNext(held);
        TestSupport.runNext(held);
        // Leaves the screen, then runs the remaining loads after their fragment is gone. The test
        // passes when the app survives and shows the parent screen.
        main.onBackPressed();
        TestSupport.runHeld(held);
        assertTrue(shown() instanceof New_Interactions);
    }

    @Test
    public void actionPlanStoresPhotosAndSubmitsThreeInteractions() throws Exception {
        // Fills the session as the details screen does when it moves to the action plan, with the
        // status Open.
        session.CategoriesInfo("Furnace Bay 2", "4", "PPE", "Head protection", "", "High", "Unsafe act", "No chin strap", "Open");
        session.CategoriesExtraInfo("1112", "1", "11", "", "3", "2");
        // A stored partner row, as the partner step would leave it.
        DatabaseHandler.insertintoTable(main, "PartnerTable", new String[]{"Partner_id", "Partner_type", "Partner_code", "Partner_name"},
                new String[]{"1", "Employee", "E1002", "Ravi Kumar"});
        View plan = screen(main, 4);
        assertEquals("Furnace", text(plan, R.id.Tvarea));
        // The switch follows the stored status Open.
        assertTrue(((Switch) plan.findViewById(R.id.mySwitch)).isChecked());
        GridView grid = plan.findViewById(R.id.gridView);

        // Registers the gallery provider and writes the picture it serves.
        Uri picture = GalleryProvider.picture("site.png");
        tap(plan.findViewById(R.id.gallery));
        chooseFromLibrary();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Returns the gallery pick as a content Uri. The screen resolves it to a file path through
        // the DATA column.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        tap(plan.findViewById(R.id.camera));
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The provider's call method recorded the file the camera was given to write. The test
        // places the picture there and reports success with no data, as a camera does.
        File shot = GalleryProvider.scanned;
        GalleryProvider.copy("site.png", shot);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        settle();

        List<String[]> photos = DatabaseHandler.getQueryData(main, "select * from TableGalleryImage");
        // There is one row per photo, in the order the photos were added, and column 2 holds the
        // file path.
        assertEquals(2, photos.size());
        assertEquals(GalleryProvider.file(picture).getPath(), photos.get(0)[2]);
        assertEquals(shot.getPath(), photos.get(1)[2]);
        for (String[] photo : photos) {
            // Column 3 names the uploaded copy, written as NAME.JPG in the uploads folder. Uploads
            // run in the background, so the test waits for each file.
            File upload = new File(TestSupport.UPLOADS, photo[3] + ".JPG");
            waitFor(upload::exists);
        }
        waitFor(() -> grid.getChildCount() == 2);

        // Tapping a thumbnail starts ImageFullScreen with the photo's path as an extra.
        grid.getChildAt(1).findViewById(R.id.imageView1).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(shot.getPath(), full.getStringExtra("ImagePath"));
        // The activity is built from the captured intent, because Robolectric only records started
        // activities and does not launch them.
        Activity fullScreen = Robolectric.buildActivity(ImageFullScreen.class, full).setup().get();
        ImageView image = (ImageView) ((ViewGroup) fullScreen.findViewById(android.R.id.content)).getChildAt(0);
        // The bitmap on screen was decoded from the camera shot's path.
        assertEquals(shot.getPath(), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());

        // Deleting asks for confirmation. The positive button removes both the table row and the
        // grid entry.
        grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, DatabaseHandler.getQueryData(main, "select * from TableGalleryImage").size());
        assertEquals(1, grid.getAdapter().getCount());

        tap(plan.findViewById(R.id.interaction_Btn));
        // The interaction is refused while the action plan text is empty.
        assertEquals("Please enter Action plan", alertMessage());
        // Each save with action plan text stores one interaction. The first two lead to
        // view_interactions, so screen 4 is reopened for the next one.
        for (int i = 1; i <= 3; i++) {
            setText(plan, R.id.action_plan, "Brief the crew " + i);
            tap(plan.findViewById(R.id.interaction_Btn));
            if (i < 3) {
                assertTrue(shown() instanceof view_interactions);
                plan = screen(main, 4);
            }
        }
        // The third save asks whether to add another interaction. Declining keeps the plan screen
        // open with the counter at 3/3.
        android.app.AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to add Interaction again ?", shadowOf(again).getMessage().toString());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("3/3", text(plan, R.id.etInteraction));

        // Submitting sends the stored interactions, and the success alert carries the reference
        // the server returned.
        tap(plan.findViewById(R.id.submit));
        TestSupport.waitForAlert("Interaction INT-0004 submitted successfully");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(shown() instanceof List_Interactions);
        RecyclerView submitted = ((List_Interactions) shown()).getView().findViewById(R.id.list_interactions1);
        waitFor(() -> submitted.getChildCount() == 2);
        // The new interaction is the second row of list_interactions1. Its session date 05/11/2026
        // is shown as 05-Nov-26.
        View row = submitted.getChildAt(1);
        assertEquals("INT-0004 05-Nov-26 Furnace Open", String.join(" ", text(row, R.id.tvRefNo),
                text(row, R.id.tvDate), text(row, R.id.tvArea), text(row, R.id.tvStatus)));
    }

    @Test
    public void saveAndSubmitNeedThreeInteractions() throws Exception {
        storeInteractions(2);
        View plan = screen(main, 4);
        // Two stored rows show 2/3.
        assertEquals("2/3", text(plan, R.id.etInteraction));
        // Save and submit both refuse with InteractionError while fewer than three interactions
        // are stored.
        for (int button : new int[]{R.id.save, R.id.submit}) {
            ShadowDialog.reset();
            tap(plan.findViewById(button));
            assertEquals(main.getString(R.string.InteractionError), alertMessage());
        }
    }

    @Test
    public void storedInteractionsAreListedAndATapShowsOne() throws Exception {
        storeInteractions(2);
        // Builds the Interactions activity, which lists the rows of TableInteractions.
        Interactions stored = Robolectric.buildActivity(Interactions.class).setup().get();
        RecyclerView rows = stored.findViewById(R.id.interactions);
        waitFor(() -> rows.getChildCount() == 2);
        // Row 1 is the second stored interaction, the Closed one.
        View row = rows.getChildAt(1);
        assertEquals("Furnace Bay 2 High PPE Closed", String.join(" ", text(row, R.id.tvAreaLocation),
                text(row, R.id.tvrisk), text(row, R.id.tvcategory), text(row, R.id.tvstatus)));

        // A down and an up at the same point, 50 ms apart, make a single tap.
        // RecyclerTouchListener turns that tap into a row click, which opens a dialog for the row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Furnace Bay 2", ((android.widget.TextView) dialog.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("Closed", ((android.widget.TextView) dialog.findViewById(R.id.tvstatus)).getText().toString());

        // The home button finishes the activity.
        shadowOf(stored).clickMenuItem(android.R.id.home);
        assertTrue(stored.isFinishing());
    }
}
