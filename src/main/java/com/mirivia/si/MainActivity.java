/*
 * Hosts the main screen: a toolbar with a navigation drawer whose items swap fragments into
 * frame_container through navigateFragments. navigateFragments identifies each fragment by an
 * integer id and tags it with its simple class name. onBackPressed looks up those tags to decide
 * where Back goes, so ids, tags and the back map must change together. On API 23 and above it asks
 * at start for write access to external storage. The logout id opens a confirmation dialog that
 * clears the session through SessionManager and closes the activity.
 */
package com.mirivia.si;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import fragments.ActionPlan;
import fragments.List_Interactions;
import fragments.List_View_Interactions;
import fragments.New_Interactions;
import fragments.Planned;
import fragments.Planned_New_Transaction;
import fragments.Profile;
import fragments.view_interactions;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the time in milliseconds of the last back press on the Profile screen. It starts at 0,
     * so the first press there always shows the exit hint.
     */
    long mBackPressed;
    /**
     * Window in milliseconds within which a second back press on Profile exits.
     */
    int TIME_INTERVAL = 2000;

    /**
     * Used only by the logout dialog, to clear stored session data and open the login screen.
     */
    private SessionManager mSessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            mSessionManager = new SessionManager(this);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            // Turns off the title display, and the null check covers a missing support action bar.
            if (actionBar != null)
                actionBar.setDisplayShowTitleEnabled(false);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle listens to drawer slides so the toolbar's drawer icon animates between
            // the closed and open states.
            drawer.setDrawerListener(toggle);

            // A transparent scrim keeps the content behind an open drawer from being dimmed.
            drawer.setScrimColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

            // Brings the toggle icon in line with the drawer's current open state once the
            // listener is attached.
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // Drawer item taps are routed to onNavigationItemSelected below.
            navigationView.setNavigationItemSelectedListener(this);

            // Runtime permission is only needed on API 23 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkPermission()) {
                    requestPermission();
                }
            }

            // Loading Initial Layout
            navigateFragments(1, "");
        } catch (Exception e) {
            Utilities.logError(this, TAG, "onCreate", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Handles the answer to the storage request sent by requestPermission; any other request
        // code matches no case and is ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0) {
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    private void requestPermission() {
        // When Android reports that a rationale should be shown, only a toast appears and no new
        // request is made. Otherwise the system permission dialog is requested with
        // PERMISSION_REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(MainActivity.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Must match the case checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private boolean checkPermission() {
        // Returns true only when WRITE_EXTERNAL_STORAGE is already granted.
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        try {
            // Drawer items map to fragment ids: profile 1, list interactions 201, view
            // interactions 7 and logout 999. Any other item only closes the drawer.
            int id = item.getItemId();
            if (id == R.id.nav_profile) {
                navigateFragments(1, "");
            } else if (id == R.id.nav_list_interactions) {
                navigateFragments(201, "");
            } else if (id == R.id.nav_view_interactions) {
                navigateFragments(7, "");
            } else if (id == R.id.nav_logout) {
                navigateFragments(999, "");
            }

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer != null)
                drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            Utilities.logError(this, TAG, "onNavigationItemSelected", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }

        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }


    /**
     * Replaces the fragment
     */
    public void navigateFragments(Integer fragmentId, String msg) {

        // For unknown ids, and for 999, which only opens the logout dialog, fragment stays null
        // and tag stays empty, so those cases reach the logging branch below.
        Fragment fragment = null;
        String tag = "";
        try {

        // Each id builds a new fragment instance and tags it with its simple class name, which
        // onBackPressed searches for. fragmentId is an Integer, so a null argument throws on
        // unboxing here and is logged.
        switch (fragmentId) {
            case 1:
                fragment = new Profile();
                tag = Profile.class.getSimpleName();
                break;
            case 2:
                fragment = new New_Interactions();
                tag = New_Interactions.class.getSimpleName();
                break;
            case 3:
                fragment = new view_interactions();
                tag = view_interactions.class.getSimpleName();
                break;
            case 4:
                fragment = new ActionPlan();
                tag = ActionPlan.class.getSimpleName();
                break;
            case 5:
                fragment = new Planned();
                tag = Planned.class.getSimpleName();
                break;
            case 6:
                fragment = new Planned_New_Transaction();
                tag = Planned_New_Transaction.class.getSimpleName();
                break;
            case 7:
                fragment = new List_View_Interactions();
                tag = List_View_Interactions.class.getSimpleName();
                break;
            case 201:
                fragment = new List_Interactions();
                tag = List_Interactions.class.getSimpleName();
                break;
            case 999:
                ShowLogoutDialog();
                break;

        }

            if (fragment != null) {
                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                // replace swaps out whatever sits in frame_container and adds the new fragment
                // under its tag. Nothing is added to the back stack, so Back is decided by
                // onBackPressed rather than by the fragment manager.
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment, tag)
                        .commit();
            } else {
                // error in creating fragment
                Log.e(TAG, "Error in creating fragment");
            }
        }
        catch (Exception e) {
            Utilities.logError(this, TAG, "navigateFragments", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Each lookup finds a fragment only if one is attached under that tag. Because
            // navigateFragments replaces the container's content, normally only the fragment
            // placed last is found.
            Profile profile = (Profile) getSupportFragmentManager().findFragmentByTag(Profile.class.getSimpleName());
            List_Interactions list_interactions = (List_Interactions) getSupportFragmentManager().findFragmentByTag(List_Interactions.class.getSimpleName());
            Planned planned = (Planned) getSupportFragmentManager().findFragmentByTag(Planned.class.getSimpleName());
            New_Interactions new_interactions = (New_Interactions) getSupportFragmentManager().findFragmentByTag(New_Interactions.class.getSimpleName());
            view_interactions view_interactions = (view_interactions) getSupportFragmentManager().findFragmentByTag(view_interactions.class.getSimpleName());
            ActionPlan actionplan = (ActionPlan) getSupportFragmentManager().findFragmentByTag(ActionPlan.class.getSimpleName());
            Planned_New_Transaction planned_new_transaction = (Planned_New_Transaction) getSupportFragmentManager().findFragmentByTag(Planned_New_Transaction.class.getSimpleName());
            List_View_Interactions list_view_interactions = (List_View_Interactions) getSupportFragmentManager().findFragmentByTag(List_View_Interactions.class.getSimpleName());

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // If the drawer layout is missing, Back does nothing at all.
            if (drawer != null) {
                // An open drawer takes priority, and Back then only closes it.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else if (profile != null && profile.isVisible()) {
                    // Example: a press at time t sets mBackPressed to t and shows the hint. A
                    // second press before t + 2000 ms passes this check and exits, while a later
                    // one shows the hint again.
                    if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                        super.onBackPressed();
                    } else {
                        Toast.makeText(MainActivity.this, "Tap back button again to exit", Toast.LENGTH_SHORT).show();
                        mBackPressed = System.currentTimeMillis();
                    }
                } else if (list_interactions != null && list_interactions.isVisible()) {
                    // Back map: List_Interactions and List_View_Interactions go to Profile (1),
                    // Planned and New_Interactions go to the list (201), view_interactions goes to
                    // New_Interactions (2), ActionPlan goes to view_interactions (3), and
                    // Planned_New_Transaction goes to Planned (5).
                    navigateFragments(1, "");
                } else if (planned != null && planned.isVisible()) {
                    navigateFragments(201, "");
                } else if (new_interactions != null && new_interactions.isVisible()) {
                    navigateFragments(201, "");
                } else if (view_interactions != null && view_interactions.isVisible()) {
                    navigateFragments(2, "");
                } else if (actionplan != null && actionplan.isVisible()) {
                    navigateFragments(3, "");
                } else if (planned_new_transaction != null && planned_new_transaction.isVisible()) {
                    navigateFragments(5, "");
                } else if (list_view_interactions != null && list_view_interactions.isVisible()) {
                    navigateFragments(1, "");
                }else {
                    // No known fragment is visible, so the default behaviour applies and the
                    // activity finishes.
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            Utilities.logError(this, TAG, "onBackPressed", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }


    /**
     * Logout Dialog
     */
    private void ShowLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure want to logout ?");
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // LogoutUser clears every stored preference and starts the login screen,
                        // and this activity then finishes so Back cannot return to it.
                        mSessionManager.LogoutUser();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }
}
