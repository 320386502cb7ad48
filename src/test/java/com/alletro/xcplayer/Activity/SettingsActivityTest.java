/*
 * Checks that SettingsActivity shows the account stored in the "logindetails" preferences, and how
 * its sign-out popup behaves. account writes a user1 record and returns the preferences so a test
 * can read them back after signing out. signOut clicks the sign-out button, checks the popup's
 * question and returns the popup. Each test stores the account before building a fresh activity.
 */
package com.alletro.xcplayer.Activity;

import android.content.SharedPreferences;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alletro.xcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * exp_date is stored as a string. The tests pass either epoch seconds or the literal "null",
     * which nullExpiryShowsNoExpiryDate expects to read "No Expiry Date".
     */
    SharedPreferences account(String exp_date) {
        SharedPreferences logindetails = RuntimeEnvironment.getApplication().getSharedPreferences("logindetails", 0);
        logindetails.edit().putString("username", "user1").putString("max_connections", "2")
                .putString("active_cons", "1").putString("exp_date", exp_date).putString("is_trial", "0").commit();
        return logindetails;
    }

    PopupWindow signOut(SettingsActivity settings) {
        settings.findViewById(R.id.sign_out_settings).performClick();
        // Robolectric returns the most recently shown popup window of the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Are you sure you want to sign out ?",
                ((TextView) popup.getContentView().findViewById(R.id.tvcustompopuperrortext)).getText().toString());
        return popup;
    }

    @Test
    public void showsTheStoredAccount() {
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
        // this is 15 January 2030 at 12:00 local time. Dividing by 1000 turns milliseconds into
        // seconds.
        account(String.valueOf(new Date(2030 - 1900, 0, 15, 12, 0).getTime() / 1000));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("user1", text(settings, R.id.owner_name_settings));
        assertEquals("2", text(settings, R.id.max_connections_settings));
        assertEquals("1", text(settings, R.id.connection_used_settings));
        // The month abbreviation is formatted with the default locale, so the expected "15 <Mon>
        // 2030" holds whatever that locale is.
        assertEquals("15 " + new SimpleDateFormat("MMM").format(new Date(2030 - 1900, 0, 15)) + " 2030", text(settings, R.id.exp_date_settings));
        assertEquals("0", text(settings, R.id.trial_settings));
        // The date label is compared with today formatted as yyyy-MM-dd. The time label only has
        // to match two digits, a colon and two digits, because the minute may change during the
        // test.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(settings, R.id.date_layout_settings));
        assertTrue(text(settings, R.id.time_layout_settings).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void nullExpiryShowsNoExpiryDate() {
        account("null");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("No Expiry Date", text(settings, R.id.exp_date_settings));
    }

    @Test
    public void signOutClearsTheAccountAndGoesBackToLogin() throws Exception {
        SharedPreferences logindetails = account("null");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PopupWindow popup = signOut(settings);
        // OK is expected to close the popup, clear the username, finish and start SplashActivity.
        // A fresh splash then routes to LoginActivity, which confirms that no user is left stored.
        popup.getContentView().findViewById(R.id.btncustompopupok).performClick();
        assertFalse(popup.isShowing());
        assertEquals("", logindetails.getString("username", ""));
        assertTrue(settings.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PanelFixture.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherButtonOnlyClosesThePopup() {
        SharedPreferences logindetails = account("null");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PopupWindow popup = signOut(settings);
        // The other button only closes the popup: the username stays, the activity keeps running
        // and nothing is started.
        popup.getContentView().findViewById(R.id.btncustompopupno).performClick();
        assertFalse(popup.isShowing());
        assertEquals("user1", logindetails.getString("username", ""));
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
