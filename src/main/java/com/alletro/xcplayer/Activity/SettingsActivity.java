/*
 * Shows the signed-in account details kept in the "logindetails" preferences, a clock refreshed
 * once a minute, and a sign-out confirmation popup. onCreate binds the views through InitView
 * first and then fills them from the stored strings. The expiry value passes through getExpdate,
 * which turns epoch seconds into "yyyy-MM-dd" text and hands it to getDateTimeForEpg to reorder as
 * day, month name and year. The countdown timer started in onCreate is cancelled in onDestroy.
 * Confirming sign-out clears all stored login values and restarts at SplashActivity, which then
 * routes to login because the username reads as empty.
 */
package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alletro.xcplayer.R;
import com.alletro.xcplayer.Utility.Constants;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SettingsActivity extends AppCompatActivity {

    /**
     * These are all null until InitView runs, so any setText must come after it.
     */
    TextView time_layout_settings, date_layout_settings,
            owner_name_settings, max_connections_settings, connection_used_settings,
            exp_date_settings, trial_settings, sign_out_settings;

    /**
     * The same preference file that SplashActivity reads to choose between login and home;
     * sign-out empties it.
     */
    SharedPreferences logindetails;

    /**
     * Started in onCreate and cancelled in onDestroy, so its ticks stop writing to the views once
     * the activity is gone.
     */
    CountDownTimer time_countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_settings);

        logindetails = getSharedPreferences("logindetails", MODE_PRIVATE);

        // Must run before the setText calls below, because they use the fields it assigns.
        InitView();

        owner_name_settings.setText(logindetails.getString("username", ""));
        max_connections_settings.setText(logindetails.getString("max_connections", ""));
        connection_used_settings.setText(logindetails.getString("active_cons", ""));
        // A stored "null" text, in any letter case, shows "No Expiry Date"; anything else is
        // treated as epoch seconds, and a non-numeric value makes getExpdate return "" so the
        // field shows blank.
        if (!(logindetails.getString("exp_date", "").equals(null)) && !(logindetails.getString("exp_date", "").equalsIgnoreCase("null")))
            exp_date_settings.setText(getExpdate(logindetails.getString("exp_date", "")));
        else
            exp_date_settings.setText("No Expiry Date");
        trial_settings.setText(logindetails.getString("is_trial", ""));

        // The total is 24 hours with a one-minute interval. The first tick comes right at start,
        // so the clock fills at once and then changes within a minute of real time; after 24 hours
        // onFinish does nothing and updates stop.
        time_countdown = new CountDownTimer(24 * 60 * 60 * 1000, 60 * 1000) {
            public void onTick(long millisUntilFinished) {

                time_layout_settings.setText(Constants.GetCurrentTime("HH:mm"));
                date_layout_settings.setText(Constants.GetCurrentDate("yyyy-MM-dd"));
            }

            public void onFinish() {
            }
        };
        time_countdown.start();

        //Sign Out
        sign_out_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowCustomAlert(SettingsActivity.this,"Are you sure you want to sign out ?");
            }
        });
    }

    void InitView() {
        time_layout_settings = (TextView) findViewById(R.id.time_layout_settings);
        date_layout_settings = (TextView) findViewById(R.id.date_layout_settings);
        owner_name_settings = (TextView) findViewById(R.id.owner_name_settings);
        max_connections_settings = (TextView) findViewById(R.id.max_connections_settings);
        connection_used_settings = (TextView) findViewById(R.id.connection_used_settings);
        exp_date_settings = (TextView) findViewById(R.id.exp_date_settings);
        trial_settings = (TextView) findViewById(R.id.trial_settings);
        sign_out_settings = (TextView) findViewById(R.id.sign_out_settings);
    }

    /**
     * Inflating with a non-null root attaches the row views to that root and returns the root,
     * which then becomes the popup content. Match-parent size plus showAtLocation at 0,0 covers
     * the whole window, and focusable lets the popup take key presses.
     */
    void ShowCustomAlert(Activity activity, String message) {
        final LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.llcustomalert);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.layout_custome_alert_two_buttons, viewGroup);
        final PopupWindow popup = new PopupWindow(activity);
        popup.setContentView(layout);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

        TextView tvcustompopuperrortext = (TextView) layout.findViewById(R.id.tvcustompopuperrortext);
        tvcustompopuperrortext.setText(message);

        Button btncustompopupok = (Button) layout.findViewById(R.id.btncustompopupok);
        btncustompopupok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the cleared values are on disk before
                // SplashActivity starts and reads an empty username.
                logindetails.edit().clear().commit();

                Intent intent = new Intent(SettingsActivity.this, SplashActivity.class);
                // CLEAR_TOP removes activities above an existing SplashActivity in the task, so
                // back does not return to the signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                popup.dismiss();
            }
        });

        Button btncustompopupno = (Button) layout.findViewById(R.id.btncustompopupno);
        btncustompopupno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * Errors from reading or deleting the cache are printed and not rethrown, so the caller never
     * sees a failure.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. It stops at the
     * first child that cannot be removed and returns false, leaving later children in place; a
     * null or non-existent path also returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        time_countdown.cancel();
        super.onDestroy();
    }

    /**
     * The value is in seconds and is multiplied by 1000 because Date takes milliseconds, then
     * formatted in the device's default time zone. A parse failure is printed and "" is returned.
     */
    String getExpdate(String dateinmilis) {
        String formateddate = "";
        try {
            Long long1 = Long.valueOf(dateinmilis);
            Date d = new Date(long1 * 1000);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getDefault());

            String time = sdf.format(d);
            formateddate = getDateTimeForEpg(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formateddate;
    }

    /**
     * The string is parsed only to get the month abbreviation in the default locale. The result is
     * the last two characters, the month name, then the first four characters; for example, day
     * "05" in the third month gives "05 Mar" followed by the year digits. A parse failure returns
     * "".
     */
    String getDateTimeForEpg(String current_date) {
        String formatted_date = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Date d = format.parse(current_date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");
            String dateString = dateFormat.format(d);
            formatted_date = current_date.substring(current_date.length() - 2, current_date.length()) + " " + dateString + " " + current_date.substring(0, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted_date;
    }
}
