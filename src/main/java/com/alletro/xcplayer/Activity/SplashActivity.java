/*
 * Entry screen that checks for a network connection, waits three seconds on a background thread,
 * and then opens LoginActivity when no username is stored in "logindetails", or HomeScreenActivity
 * otherwise. With no network it shows a toast and closes at once. onPause finishes the activity,
 * so the splash runs a single time and never stays on the back stack.
 */
package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alletro.xcplayer.R;
import com.alletro.xcplayer.Utility.Utils;

public class SplashActivity extends Activity {

    /**
     * Written at login elsewhere and cleared by SettingsActivity on sign-out; only the username is
     * read here.
     */
    SharedPreferences logindetails;

    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.splash);

        logindetails = getSharedPreferences("logindetails", MODE_PRIVATE);

        if (!Utils.checkNetworkAvailable(SplashActivity.this))
        {
            Toast.makeText(SplashActivity.this, "No Internet Connection Available!", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The wait runs off the main thread so the splash stays drawn. The routing sits in
            // finally, so it still happens if the sleep is interrupted, but not once the splash
            // has finished because the user left during the wait.
            Thread t = new Thread() {
                public void run() {
                    try {
                        sleep(3000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if (isFinishing()) {
                            return;
                        }
                        // An empty username covers both a first launch and the state after
                        // sign-out clears the preferences.
                        if (logindetails.getString("username", "").equalsIgnoreCase("")) {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // Finishing here keeps the back button from returning to the splash.
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, HomeScreenActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            };
            t.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
