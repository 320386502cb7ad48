/*
 * Checks the login screen: form validation, the licence check that runs after good input, and the
 * account login against the panel. setUp starts LicenceCheck and the panel before building the
 * activity. The licence check refuses, so the two panel tests wait for its alert and then call
 * Login and ShowProgressDilog themselves to drive the rest. Messages are read from the latest
 * AlertDialog.
 */
package com.alletro.xcplayer.Activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.alletro.xcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.widget.EditText;

import standin.LicenceCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    PanelFixture fixture;
    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        LicenceCheck.start();
        fixture = new PanelFixture().start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Fills all three fields before clicking, so each call replaces whatever the previous call
     * typed.
     */
    void submit(String url, String user, String pass) {
        ((EditText) login.findViewById(R.id.etloginserverurl)).setText(url);
        ((EditText) login.findViewById(R.id.etloginusername)).setText(user);
        ((EditText) login.findViewById(R.id.etloginpassword)).setText(pass);
        login.findViewById(R.id.ivloginbtn).performClick();
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null while no dialog has been shown, which lets waitFor poll until one appears.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    SharedPreferences logindetails() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("logindetails", 0);
    }

    @Test
    public void formRefusesEmptyFieldsAndURLsWithoutScheme() {
        // Each case keeps the other fields valid, so the alert names only the field under test; a
        // password of one space counts as blank, and an ftp scheme is refused.
        submit("", "user1", "pass1");
        assertEquals("Invalid Server URL", alertMessage());
        submit("http://x/", "", "pass1");
        assertEquals("UserName can not be blank", alertMessage());
        submit("http://x/", "user1", " ");
        assertEquals("Password can not be blank", alertMessage());
        submit("ftp://x/", "user1", "pass1");
        assertEquals("Invalid URL!", alertMessage());
    }

    /**
     * Good input is stored and goes to the licence check, whose stand-in refuses.
     */
    @Test
    public void licenceCheckRefusesAndNothingLogsIn() throws Exception {
        // The URL is given without its trailing slash; the screen stores it with one, as serverURL
        // must equal fixture.url.
        String url = fixture.url.substring(0, fixture.url.length() - 1);
        submit(url, "user1", "pass1");
        SharedPreferences server = RuntimeEnvironment.getApplication().getSharedPreferences("serverURLdetails", 0);
        assertEquals(fixture.url, server.getString("serverURL", ""));
        assertEquals("user1", server.getString("temp_user", ""));
        assertEquals("pass1", server.getString("temp_pass", ""));
        // The refusal arrives from another thread; after it no account is stored, the progress
        // dialog is closed and no screen starts.
        PanelFixture.waitFor(() -> "Invaild App user!".equals(alertMessage()));
        assertFalse(login.pDialog.isShowing());
        assertEquals("", logindetails().getString("username", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * The rest of the login, as SuccessResponse runs it once the check passes.
     */
    @Test
    public void loginWithPanelAccountStoresItAndOpensHome() throws Exception {
        submit(fixture.url, "user1", "pass1");
        // Waiting for the licence alert lets the refused check finish before the login is run by
        // hand.
        PanelFixture.waitFor(() -> alertMessage() != null);
        // Login and the progress dialog are started here; the panel's reply then stores the
        // account and finishes the screen.
        login.mXtreamLib.Login("user1", "pass1");
        login.ShowProgressDilog(login);
        PanelFixture.waitFor(login::isFinishing);
        SharedPreferences account = logindetails();
        assertEquals("user1", account.getString("username", ""));
        assertEquals("pass1", account.getString("password", ""));
        // Each stored value is copied as the panel gives it for user1.
        assertEquals("1767225600", account.getString("exp_date", ""));
        assertEquals("0", account.getString("is_trial", ""));
        assertEquals("1", account.getString("active_cons", ""));
        assertEquals("2", account.getString("max_connections", ""));
        assertFalse(login.pDialog.isShowing());
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStoresNothingAndStays() throws Exception {
        submit(fixture.url, "user1", "wrong");
        PanelFixture.waitFor(() -> alertMessage() != null);
        login.mXtreamLib.Login("user1", "wrong");
        login.ShowProgressDilog(login);
        // A refused password closes the progress dialog, yet nothing is stored and the screen
        // stays open.
        PanelFixture.waitFor(() -> !login.pDialog.isShowing());
        assertEquals("", logindetails().getString("username", ""));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
