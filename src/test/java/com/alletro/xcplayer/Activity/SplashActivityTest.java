/*
 * Checks where SplashActivity goes after its wait. It opens Login without a stored username, opens
 * Home with one, opens nothing if the activity is paused during the wait, and finishes with a
 * toast when no network is active. PanelFixture.waitFor polls a condition until the delayed start
 * can be seen.
 */
package com.alletro.xcplayer.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensLoginWithoutStoredUser() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for both the started activity and finishing, since both are asserted right after.
        PanelFixture.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensHomeWithStoredUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only a username is stored, and that alone is expected to route to HomeScreenActivity.
        context.getSharedPreferences("logindetails", 0).edit().putString("username", "user1").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PanelFixture.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheWaitOpensNothing() throws Exception {
        // The activity is paused right after setup. Thread.sleep waits 4000 ms of real time, and
        // idle then runs whatever main-looper work was posted, after which no activity is expected
        // to have started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().get();
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void finishesWithoutNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is what the activity is expected to see as no connection, answered
        // with a toast and finish.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("No Internet Connection Available!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
