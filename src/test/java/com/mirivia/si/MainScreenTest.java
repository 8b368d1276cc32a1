/*
 * Robolectric tests of the main activity's drawer, its back navigation, the profile screen with
 * its picture, and the two interaction lists. Each test signs in an employee code and name through
 * TestSupport, builds MainActivity, and reads the fragment in frame_container after settling. The
 * server replies differ by employee code: one code has rows, another has none, and an unknown code
 * fails. stopStub makes requests fail and holdTasks defers background work, so tests can see how
 * screens react to failures and late replies. Profile pictures come from GalleryProvider and are
 * checked through the ImageView and the stored profile image.
 */
package com.mirivia.si;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import fragments.List_Interactions;
import fragments.List_View_Interactions;
import fragments.New_Interactions;
import fragments.Planned;
import fragments.Profile;
import fragments.view_interactions;
import model.UserProfileDataModel;

import static com.mirivia.si.TestSupport.alertMessage;
import static com.mirivia.si.TestSupport.settle;
import static com.mirivia.si.TestSupport.text;
import static com.mirivia.si.TestSupport.waitFor;
import static com.mirivia.si.TestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the profile and both interaction lists. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Restarts the server for each test, because some tests stop it.
        TestSupport.restartStub();
    }

    private void start(String code, String name) throws Exception {
        // Signs in before the activity is built, so MainActivity starts with that employee's
        // session.
        TestSupport.signIn(code, name);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private Fragment shown() throws Exception {
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Opens the drawer and fires the menu item as a tap would. It then waits for the drawer to
     * close before returning the new fragment's view.
     */
    private View open(int drawerItem) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        waitFor(() -> !drawer.isDrawerOpen(GravityCompat.START));
        return shown().getView();
    }

    private static String row(View screen, int list, int position, int field) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        // Rows are added only after the server reply arrives, so this waits until the list has a
        // child at the position.
        waitFor(() -> rows.getChildCount() > position);
        return text(rows.getChildAt(position), field);
    }

    private static int count(View screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        // A list with no adapter yet counts as zero, so waits on count still work before the reply
        // has arrived.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    /** What the picture view shows: Robolectric names each bitmap by its source. */
    private static String shownPicture(View screen) {
        ImageView picture = screen.findViewById(R.id.imgUserPicture);
        return shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getDescription();
    }

    /** Taps the picture, checks the offer and chooses the library; gives the gallery request. */
    private Intent choosePicture(View screen) {
        screen.findViewById(R.id.imgUserPicture).performClick();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The library must be the first choice, because item 0 is the one clicked next.
        assertEquals("Choose from Library", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void drawerOpensEachScreenAndBackLeavesFromProfile() throws Exception {
        start("E1001", "Asha Rao");
        // Profile is the first screen shown, and storage permission is requested on start.
        assertTrue(shown() instanceof Profile);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        open(R.id.nav_list_interactions);
        assertTrue(shown() instanceof List_Interactions);
        open(R.id.nav_view_interactions);
        assertTrue(shown() instanceof List_View_Interactions);
        open(R.id.nav_profile);
        assertTrue(shown() instanceof Profile);

        // The first back press on the profile only warns, and the second finishes the activity.
        main.onBackPressed();
        assertEquals("Tap back button again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backGoesFromEachScreenToItsParent() throws Exception {
        start("E1001", "Asha Rao");
        // Pairs of a screen number and the screen that back should return to. For example, 5
        // returns to List_Interactions, and both 201 and 7 return to the profile.
        Object[][] parents = {{201, Profile.class}, {7, Profile.class}, {5, List_Interactions.class},
                {2, List_Interactions.class}, {3, New_Interactions.class}, {4, view_interactions.class},
                {6, Planned.class}};
        for (Object[] parent : parents) {
            main.navigateFragments((Integer) parent[0], "");
            shown();
            main.onBackPressed();
            // The message names the screen number, so a failure shows which screen returned to the
            // wrong parent.
            assertEquals("back from " + parent[0], parent[1], shown().getClass());
        }
        // None of the back presses leaves the app.
        assertFalse(main.isFinishing());
    }

    @Test
    public void profileShowsTheEmployeeAndAPickedPicture() throws Exception {
        start("E1001", "Asha Rao");
        View profile = shown().getView();
        // The profile fields come from the server's profile reply for the signed-in code.
        assertEquals("Asha Rao", text(profile, R.id.tvUsername));
        assertEquals("Ecode : E1001", text(profile, R.id.tvECode));
        assertEquals("asha.rao@mail.test", text(profile, R.id.tvEmailData));
        assertEquals("9800000001", text(profile, R.id.tvMobileData));
        assertEquals("North", text(profile, R.id.tvZoneData));
        assertEquals("Smelter", text(profile, R.id.tvUnitData));
        assertEquals("Interactor", text(profile, R.id.tvRoleData));
        assertEquals("Safety Officer", text(profile, R.id.tvDesignationData));

        Uri picture = GalleryProvider.picture("asha.png");
        // Returns the library pick as a content Uri.
        shadowOf(main).receiveResult(choosePicture(profile), Activity.RESULT_OK, new Intent().setData(picture));

        // The shown bitmap is described by its source Uri, so the picked picture is shown straight
        // from the pick.
        assertEquals("Bitmap for " + picture, shownPicture(profile));
        UserProfileDataModel stored = new DatabaseHandler(main).getProfileImage();
        // The pick is stored with its resolved file path and the signed-in name.
        assertEquals(GalleryProvider.file(picture).getPath(), stored.getImagePath());
        assertEquals("Asha Rao", stored.getImageName());
        View list = open(R.id.nav_list_interactions);
        // The list screen loads the stored picture from its file path, so its description ends
        // with the file name.
        assertTrue(shownPicture(list).endsWith("asha.png"));

        Uri another = GalleryProvider.picture("asha2.png");
        // A pick made from the list screen replaces the stored picture, and the profile then shows
        // the new one.
        shadowOf(main).receiveResult(choosePicture(list), Activity.RESULT_OK, new Intent().setData(another));
        assertEquals("Bitmap for " + another, shownPicture(list));
        assertEquals(GalleryProvider.file(another).getPath(), new DatabaseHandler(main).getProfileImage().getImagePath());
        assertTrue(shownPicture(open(R.id.nav_profile)).endsWith("asha2.png"));
    }

    @Test
    public void pictureIsShownOnlyForTheSignedInNameAndACancelledPickSaysSo() throws Exception {
        Uri picture = GalleryProvider.picture("ravi.png");
        // A picture stored under another name before sign-in.
        UserProfileDataModel ravi = new UserProfileDataModel();
        ravi.setImageName("Ravi Kumar");
        ravi.setImagePath(GalleryProvider.file(picture).getPath());
        ravi.setImageURI(picture.toString());
        new DatabaseHandler(org.robolectric.RuntimeEnvironment.getApplication()).insertProfileImage(ravi);

        start("E1001", "Asha Rao");
        View profile = shown().getView();
        // A picture stored for a different name is not shown, and the placeholder appears instead.
        assertTrue(shownPicture(profile).endsWith("image_placeholder"));

        // A cancelled pick raises an alert on either screen.
        shadowOf(main).receiveResult(choosePicture(profile), Activity.RESULT_CANCELED, null);
        assertEquals("Image selection has been cancelled", alertMessage());
        View list = open(R.id.nav_list_interactions);
        assertTrue(shownPicture(list).endsWith("image_placeholder"));
        // Reset so that the second alert is the one read.
        ShadowDialog.reset();
        shadowOf(main).receiveResult(choosePicture(list), Activity.RESULT_CANCELED, null);
        assertEquals("Image selection has been cancelled", alertMessage());
    }

    @Test
    public void listInteractionsShowsBothSectionsAndSearchFiltersThemByArea() throws Exception {
        start("E1001", "Asha Rao");
        View list = open(R.id.nav_list_interactions);
        assertEquals("Asha Rao", text(list, R.id.tvUsername));
        // Both lists are filled from the server reply: here one Open row and one Closed row.
        assertEquals("INT-0001", row(list, R.id.list_interactions, 0, R.id.tvRefNo));
        assertEquals("Furnace", row(list, R.id.list_interactions, 0, R.id.tvArea));
        assertEquals("Open", row(list, R.id.list_interactions, 0, R.id.tvStatus));
        assertEquals("INT-0002", row(list, R.id.list_interactions1, 0, R.id.tvRefNo));
        assertEquals("Closed", row(list, R.id.list_interactions1, 0, R.id.tvStatus));
        // emptyTV stays hidden while there are rows.
        assertEquals(View.GONE, list.findViewById(R.id.emptyTV).getVisibility());

        ((SearchView) list.findViewById(R.id.search)).setQuery("CAST", false);
        // The query "CAST" leaves no row in the first list and one in the second, so the filter
        // applies to both lists.
        waitFor(() -> count(list, R.id.list_interactions) == 0 && count(list, R.id.list_interactions1) == 1);
        ((SearchView) list.findViewById(R.id.search)).setQuery("", false);
        // An empty query restores both lists to one row each.
        waitFor(() -> count(list, R.id.list_interactions) == 1 && count(list, R.id.list_interactions1) == 1);
    }

    @Test
    public void plannedAndAddInteractionEmptyTheLocalTablesAndOpenTheirScreens() throws Exception {
        start("E1001", "Asha Rao");
        // Local tables that both buttons empty before they leave.
        String[] tables = {"TableInteractions", "PartnerTable", "TableGalleryImage"};
        Object[][] buttons = {{R.id.planned_interactions, Planned.class}, {R.id.add_interaction, New_Interactions.class}};
        for (Object[] button : buttons) {
            View list = open(R.id.nav_list_interactions);
            for (String table : tables) {
                // Adds a row of default values to each table through the SI database, so any
                // emptiness after the tap comes from the tap.
                main.openOrCreateDatabase("SI", 0, null).execSQL("insert into " + table + " default values");
            }
            // A scheduler id is put into the session so the end of the test can check that it is
            // cleared.
            new SessionManager(main).SchedulerID("503");
            list.findViewById((Integer) button[0]).performClick();
            assertEquals(button[1], shown().getClass());
            for (String table : tables) {
                assertEquals(table, 0, DatabaseHandler.getQueryData(main, "select * from " + table).size());
            }
        }
        // After both buttons, the stored scheduler id reads as an empty value.
        assertEquals("", new SessionManager(main).get_SID());
    }

    @Test
    public void viewInteractionsShowsOwnAndCcSections() throws Exception {
        start("E1001", "Asha Rao");
        View view = open(R.id.nav_view_interactions);
        // The own section holds two rows and the CC section holds one.
        assertEquals(2, count(view, R.id.list_interactions));
        assertEquals("INT-0001", row(view, R.id.list_interactions, 0, R.id.tvRefNo));
        assertEquals("INT-0002", row(view, R.id.list_interactions, 1, R.id.tvRefNo));
        assertEquals(1, count(view, R.id.list_interactions1));
        assertEquals("INT-0003", row(view, R.id.list_interactions1, 0, R.id.tvRefNo));
        assertEquals("Haul Road", row(view, R.id.list_interactions1, 0, R.id.tvArea));
        // Both section headers show when their lists have rows.
        assertEquals(View.VISIBLE, view.findViewById(R.id.Interactor_ll).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.CC_ll).getVisibility());
    }

    @Test
    public void emptySectionsHideAndShowTheEmptyText() throws Exception {
        // An employee who has no interactions on the server.
        start("E1003", "Neha Shah");
        for (int item : new int[]{R.id.nav_list_interactions, R.id.nav_view_interactions}) {
            View screen = open(item);
            // Each list screen shows emptyTV.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyTV).getVisibility());
        }
        View list = open(R.id.nav_list_interactions);
        // Section headers are hidden when their lists are empty.
        assertEquals(View.GONE, list.findViewById(R.id.Forward_ll).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.area_ll).getVisibility());
        View view = open(R.id.nav_view_interactions);
        assertEquals(View.GONE, view.findViewById(R.id.Interactor_ll).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.CC_ll).getVisibility());
    }

    @Test
    public void screensAlertWhenTheServerFailsOrIsGone() throws Exception {
        // The message expected on any failure.
        String wrong = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong);
        // An unknown code makes the server reply fail, and the first screen alerts.
        start("E9999", "Nobody");
        waitForAlert(wrong);

        // With requests failing, each drawer screen alerts again when opened.
        TestSupport.stopStub();
        for (int item : new int[]{R.id.nav_list_interactions, R.id.nav_view_interactions, R.id.nav_profile}) {
            // Reset so that each wait sees a fresh alert.
            ShadowDialog.reset();
            open(item);
            waitForAlert(wrong);
        }
    }

    @Test
    public void screensLeftBeforeTheirReplyLeaveTheAppRunning() throws Exception {
        // With the server stopped and tasks held, each screen's request runs only after all three
        // screens have been opened and left.
        TestSupport.stopStub();
        List<Runnable> held = TestSupport.holdTasks();
        start("E1001", "Asha Rao");
        open(R.id.nav_view_interactions);
        open(R.id.nav_list_interactions);
        open(R.id.nav_profile);
        ShadowDialog.reset();
        // Runs every held request. The latest alert is something_went_wrong, and the profile stays
        // shown with the app still running.
        TestSupport.runHeld(held);
        assertEquals(main.getString(R.string.something_went_wrong), alertMessage());
        assertTrue(shown() instanceof Profile);
    }
}
