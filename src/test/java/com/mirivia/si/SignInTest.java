/*
 * Robolectric tests that drive the launcher, sign-in, forgot-password and logout screens through
 * their views, then check which activity each one starts next and what SessionManager holds
 * afterwards. Each test starts with TestSupport.restartStub, so every test talks to a newly
 * started stub process. Steps that need the server are awaited with waitFor or waitForAlert, which
 * run the main looper until the background reply arrives. TestSupport.signIn instead writes a
 * session straight into SessionManager without calling the server.
 */
package com.mirivia.si;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.mirivia.si.TestSupport.alertMessage;
import static com.mirivia.si.TestSupport.waitFor;
import static com.mirivia.si.TestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign in, forgot password and logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // Before the stub process restarts, this also installs the counting AsyncTask executor and
        // makes Retrofit deliver its callbacks on the main looper.
        TestSupport.restartStub();
    }

    private static Intent startLauncher() {
        // setup() takes the launcher through create, start and resume, and the launcher must
        // already be finishing by then. The test therefore reads only the intent it started, not
        // any screen.
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(launcher.isFinishing());
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the following intent or null.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Returns only an activity that the click starts at once. It is null when field checks stop
     * the click, and also when the sign-in is still waiting on the stub.
     */
    private static Intent signIn(loginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edUserId)).setText(user);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void launcherRoutesBySession() {
        // With nothing stored the launcher picks login. After the local session written on the
        // next line, it picks MainActivity.
        assertEquals(loginActivity.class.getName(), startLauncher().getComponent().getClassName());
        TestSupport.signIn("E1001", "Asha Rao");
        assertEquals(MainActivity.class.getName(), startLauncher().getComponent().getClassName());
    }

    @Test
    public void rightCredentialsStoreTheSessionAndOpenMain() throws Exception {
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        signIn(login, "E1002", "ravi123");
        // MainActivity only starts after the stub's login reply, so the looper runs in 20 ms
        // steps, for up to ten seconds, until the login screen finishes.
        waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("E1002", session.get_employeeCode());
        assertEquals("Ravi Kumar", session.get_employeeName());
        assertEquals("3", session.get_roleID());
        assertEquals("2026", session.get_finYear());
        // Only the length of the session code is fixed here.
        assertEquals(32, session.get_userSessionCode().length());
        // A new launcher reads the stored session, so it routes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), startLauncher().getComponent().getClassName());
    }

    @Test
    public void signInAlertsForEmptyFieldsAndWrongPassword() throws Exception {
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        // Each message is captured right after its click, because alertMessage reads only the
        // newest dialog that is showing.
        String[] messages = new String[3];

        // A user id of blanks counts as empty and is stopped before any request, so no activity
        // starts.
        assertNull(signIn(login, "  ", "ravi123"));
        messages[0] = alertMessage();
        assertNull(signIn(login, "E1002", ""));
        messages[1] = alertMessage();
        signIn(login, "E1002", "wrong");
        // Checking a wrong password needs the stub's reply, so this waits for the alert instead of
        // reading it at once.
        waitForAlert(login.getString(R.string.invalid_credentials));

        assertEquals(login.getString(R.string.userId_empty), messages[0]);
        assertEquals(login.getString(R.string.pwd_empty), messages[1]);
        assertFalse(login.isFinishing());
        // SessionManager returns an empty string, not null, when no sign-in was stored.
        assertEquals("", new SessionManager(login).get_employeeCode());
    }

    @Test
    public void forgotPasswordEmailsAMatchingPairAndReturnsToSignIn() throws Exception {
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        login.findViewById(R.id.fPwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), intent.getComponent().getClassName());

        // The intent that login started is passed in, so ForgotPassword starts the way login
        // launched it.
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, intent).setup().get();
        ((EditText) forgot.findViewById(R.id.edUserId)).setText("E1001");
        ((EditText) forgot.findViewById(R.id.edUserEmailId)).setText("asha.rao@mail.test");
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitForAlert("Your Password has been emailed to asha.rao@mail.test");

        // btnOK lives in the app's own alert layout, so it is found on the latest dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(loginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordChecksItsFieldsAndTheBackLink() throws Exception {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        EditText code = forgot.findViewById(R.id.edUserId);
        EditText email = forgot.findViewById(R.id.edUserEmailId);

        code.setText("E1001");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please fill all fields", alertMessage());
        email.setText("asha.rao@mail");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter a valid Email-Id", alertMessage());
        // This mixed-case address with several dots passes the local check, so the pair reaches
        // the stub, which answers that the user id is invalid.
        email.setText("Ravi.Kumar@Plant-2.mail.co.in");
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitForAlert("Invalid UserId");
        assertFalse(forgot.isFinishing());

        forgot.findViewById(R.id.back_page).performClick();
        assertEquals(loginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheSession() {
        TestSupport.signIn("E1001", "Asha Rao");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);

        // Fires the drawer item's action as if it had been tapped, which opens the confirmation
        // dialog.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to logout ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the button click posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals("E1001", new SessionManager(main).get_employeeCode());

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(loginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After logout confirms, the session is cleared, so a new launcher goes back to login.
        assertEquals("", new SessionManager(main).get_employeeCode());
        assertEquals(loginActivity.class.getName(), startLauncher().getComponent().getClassName());
    }
}
