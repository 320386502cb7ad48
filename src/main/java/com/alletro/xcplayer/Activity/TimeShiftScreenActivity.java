/*
 * Shows a catch-up (timeshift) screen for live channels. onCreate asks the server for all channel
 * data, and onSuccess turns the live categories into a row of tappable labels and the first
 * category's channels into a column. Picking a category or channel sets streamid and requests that
 * channel's EPG. onEPGDataSuccess stores the programmes in totalchildlist, fixes the date limits
 * once per category and lists matching entries for current_date_global; the previous/next buttons
 * move that day within the limits and rebuild the list through PreviousDayTimeshiftEpg. A single
 * tap on an entry builds a timeshift.php URL and plays it in the embedded LibVLC surface, while a
 * double tap hands the URL to PlayBackVlcPlayer.
 */
package com.alletro.xcplayer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alletro.xcplayer.CustomClass.DoubleClickListener;
import com.alletro.xcplayer.DataItem.Childsetget;
import com.alletro.xcplayer.DataItem.Parentsetget;
import com.alletro.xcplayer.DataItem.SetgetCategory;
import com.alletro.xcplayer.R;
import com.alletro.xcplayer.Utility.Constants;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinAPICall;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListner;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListnerSeries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The listener interfaces let PrivaLinAPICall report back to this activity. Only onSuccess,
 * onEPGDataSuccess and ErrorOnApiCall change the screen; the media, surface, series and VOD
 * callbacks have empty bodies.
 */
public class TimeShiftScreenActivity extends AppCompatActivity implements PrivaLinListner, PrivaLinListnerSeries, MediaPlayer.EventListener, IVLCVout.Callback {
    LinearLayout linear_container_channel_categories_timeshiftscreen, linear_channel_name_list_timeshiftscreen, linear_epg_list_timeshiftscreen, nextepg_timeshiftscreen, previous_day_epg_timeshiftscreen;
    SurfaceView player_timeshiftscreen;
    ProgressDialog pDialog;
    HorizontalScrollView container_channels_categories_timeshiftscreen;
    SharedPreferences serverURLdetails;
    /**
     * current_date_global is the yyyy-MM-dd day whose programmes the EPG column shows. It is reset
     * to today on each category or channel tap and moved one day at a time by the day buttons.
     * current_time_global is read once in onCreate and only filters today's rows in
     * onEPGDataSuccess.
     */
    String current_date_global = "", current_time_global = "";
    SharedPreferences logindetails;
    LibVLC mLibVLC;
    MediaPlayer mMediaPlayer;
    CountDownTimer time_countdown;
    ArrayList<SetgetCategory> categoryList;
    ArrayList<Parentsetget> totalparentlist, uncategorisedlist;
    ArrayList<Childsetget> totalchildlist;
    /**
     * Stream id written into every timeshift URL. It is set from the tapped channel or from the
     * first channel of the chosen category, and stays 0 until onSuccess has run. The row handlers
     * read it at tap time, not when the row was built.
     */
    int streamid = 0;
    PrivaLinAPICall objxtream;
    TextView time_layout_timeshiftscreen, date_layout_timeshiftscreen, epg_name_timeshiftscreen, epg_time_timeshiftscreen, epg_description_timeshiftscreen, epg_duration_timeshiftscreen;
    /**
     * Last URL started in the embedded player. Because it is static, it outlives this activity
     * instance, and a tap on the video surface replays it. An empty string means nothing has been
     * played yet.
     */
    public static String timeshift_playurl = "";
    /**
     * While false, the next EPG reply sets lower_date_limit and upper_date_limit. Each category
     * tap sets it back to false; channel taps do not, so channels within one category keep the
     * limits of the first reply.
     */
    boolean is_first_time = false;
    /**
     * Inclusive bounds, as yyyy-MM-dd strings, for the day buttons. They are taken from the first
     * and last entries of an EPG reply.
     */
    String lower_date_limit = "", upper_date_limit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView. Keep-screen-on stops the display from
        // sleeping while a programme plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        serverURLdetails = getSharedPreferences("serverURLdetails", MODE_PRIVATE);
        // The client gets the stored server URL, or an empty string if none is stored, and this
        // activity as listener. Its replies therefore arrive in onSuccess, onEPGDataSuccess or
        // ErrorOnApiCall.
        objxtream = new PrivaLinAPICall(serverURLdetails.getString("serverURL", ""), TimeShiftScreenActivity.this);
        setContentView(R.layout.layout_timeshiftscreen);
        // InitView must come first, because SetPlayer attaches the video output to
        // player_timeshiftscreen. Creating a player here also gives ReleasePlayer in onPause
        // something to stop.
        InitView();
        SetPlayer();
        categoryList = new ArrayList<>();
        totalparentlist = new ArrayList<>();
        totalchildlist = new ArrayList<>();
        uncategorisedlist = new ArrayList<>();
        logindetails = getSharedPreferences("logindetails", MODE_PRIVATE);
        // The four lists are created just above, before this request, because the reply handlers
        // fill and read them.
        objxtream.GetAllChanneldata();
        // The dialog cannot be cancelled by the user. Only onSuccess or ErrorOnApiCall closes it.
        ShowProgressDilog(TimeShiftScreenActivity.this);
        // Date and time come from the device's default time zone. The date is the starting day for
        // the EPG list, and the time is the cut-off used by today's filter.
        current_date_global = Constants.GetCurrentDateByTimeZone("yyyy-MM-dd", TimeZone.getDefault().getID());
        current_time_global = Constants.GetCurrentTimeByTimeZone("HH:mm", TimeZone.getDefault().getID());
        date_layout_timeshiftscreen.setText(Constants.GetCurrentDate("yyyy-MM-dd"));
        // This runs for 24 hours (86,400,000 ms) and ticks every 60,000 ms, starting with an
        // immediate tick. onFinish starts it again, so the clock keeps updating.
        time_countdown = new CountDownTimer(86400000, 60000) {

            public void onTick(long millisUntilFinished) {

                time_layout_timeshiftscreen.setText(Constants.GetCurrentTime("HH:mm"));
            }

            public void onFinish() {
                start();
            }
        };
        time_countdown.start();
        previous_day_epg_timeshiftscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty totalchildlist means the current channel returned no EPG, so there are
                // no days to step through.
                if (totalchildlist.size() == 0) {
                    Toast.makeText(TimeShiftScreenActivity.this, "No EPG Found", Toast.LENGTH_SHORT).show();
                } else {
                    // The date steps back one day, and the change is kept only if lower_date_limit
                    // comes before it by checktimings or equals it. Example: with the lower limit
                    // on day D and the current day D+1, one tap gives D, which equals the limit,
                    // so the list is rebuilt; the next tap gives D-1 and fails.
                    current_date_global = Constants.GetNextDayDate(current_date_global, "yyyy-MM-dd", -1);
                    if (Constants.checktimings(lower_date_limit, current_date_global, "yyyy-MM-dd") || lower_date_limit.equalsIgnoreCase(current_date_global)) {
                        linear_epg_list_timeshiftscreen.removeAllViews();
                        Toast.makeText(TimeShiftScreenActivity.this, current_date_global, Toast.LENGTH_SHORT).show();
                        PreviousDayTimeshiftEpg(totalchildlist);
                    } else {
                        // On failure the day is parked one before the lower limit rather than
                        // restored. The next forward tap adds one and lands exactly on the limit.
                        current_date_global = Constants.GetNextDayDate(lower_date_limit, "yyyy-MM-dd", -1);
                        Toast.makeText(TimeShiftScreenActivity.this, "There is no EPG DATA before this Date", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        nextepg_timeshiftscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (totalchildlist.size() == 0) {
                    Toast.makeText(TimeShiftScreenActivity.this, "No EPG Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A forward step must pass two tests in turn. First the new day must not pass
                    // today; then it must not pass upper_date_limit. EPG days after today are
                    // therefore never listed, even when the reply contains them.
                    current_date_global = Constants.GetNextDayDate(current_date_global, "yyyy-MM-dd", 1);
                    if (Constants.checktimings(current_date_global, Constants.GetCurrentDateByTimeZone("yyyy-MM-dd", TimeZone.getDefault().getID()), "yyyy-MM-dd") || current_date_global.equalsIgnoreCase(Constants.GetCurrentDateByTimeZone("yyyy-MM-dd", TimeZone.getDefault().getID()))) {
                        if (Constants.checktimings(current_date_global, upper_date_limit, "yyyy-MM-dd") || upper_date_limit.equalsIgnoreCase(current_date_global)) {
                            linear_epg_list_timeshiftscreen.removeAllViews();
                            Toast.makeText(TimeShiftScreenActivity.this, current_date_global, Toast.LENGTH_SHORT).show();
                            PreviousDayTimeshiftEpg(totalchildlist);
                        } else {
                            // Beyond the upper limit, the day is parked one past it. A following
                            // previous tap then subtracts one and lands back on the limit, which
                            // passes the lower-limit test.
                            current_date_global = Constants.GetNextDayDate(upper_date_limit, "yyyy-MM-dd", 1);
                            Toast.makeText(TimeShiftScreenActivity.this, "There is no EPG DATA before this Date", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(TimeShiftScreenActivity.this, "There is no EPG DATA After this Date", Toast.LENGTH_SHORT).show();
                        // Past today, the day snaps back to today instead of staying one day
                        // ahead.
                        current_date_global = Constants.GetCurrentDateByTimeZone("yyyy-MM-dd", TimeZone.getDefault().getID());
                    }

                }
            }
        });
        // Tapping the video surface replays the last single-tapped programme from its start, using
        // the same rebuild-and-play steps as the EPG rows.
        player_timeshiftscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!timeshift_playurl.equalsIgnoreCase("")) {
                        // ReleasePlayer frees both mMediaPlayer and mLibVLC, so SetPlayer must
                        // follow it. Each play therefore runs on a fresh LibVLC and MediaPlayer
                        // pair.
                        ReleasePlayer();
                        SetPlayer();
                        Media m = new Media(mLibVLC, Uri.parse(timeshift_playurl));
                        mMediaPlayer.setMedia(m);
                        // setMedia keeps its own reference to the Media, so the local reference
                        // can be released before play.
                        m.release();
                        mMediaPlayer.play();
                    } else {
                        Toast.makeText(TimeShiftScreenActivity.this, "Please Play catchup first", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Binds every view field to the layout. The two day buttons are LinearLayouts used as click
     * targets.
     */
    public void InitView() {
        player_timeshiftscreen = (SurfaceView) findViewById(R.id.player_timeshiftscreen);
        container_channels_categories_timeshiftscreen = (HorizontalScrollView) findViewById(R.id.container_channels_categories_timeshiftscreen);
        linear_channel_name_list_timeshiftscreen = (LinearLayout) findViewById(R.id.linear_channel_name_list_timeshiftscreen);
        linear_container_channel_categories_timeshiftscreen = (LinearLayout) findViewById(R.id.linear_container_channel_categories_timeshiftscreen);
        linear_epg_list_timeshiftscreen = (LinearLayout) findViewById(R.id.linear_epg_list_timeshiftscreen);
        nextepg_timeshiftscreen = (LinearLayout) findViewById(R.id.nextepg_timeshiftscreen);
        previous_day_epg_timeshiftscreen = (LinearLayout) findViewById(R.id.previous_day_epg_timeshiftscreen);
        time_layout_timeshiftscreen = (TextView) findViewById(R.id.time_layout_timeshiftscreen);
        date_layout_timeshiftscreen = (TextView) findViewById(R.id.date_layout_timeshiftscreen);

        epg_name_timeshiftscreen = (TextView) findViewById(R.id.epg_name_timeshiftscreen);
        epg_time_timeshiftscreen = (TextView) findViewById(R.id.epg_time_timeshiftscreen);
        epg_description_timeshiftscreen = (TextView) findViewById(R.id.epg_description_timeshiftscreen);
        epg_duration_timeshiftscreen = (TextView) findViewById(R.id.epg_duration_timeshiftscreen);
    }


    /**
     * Fills the info panel for the programme now playing. duration is the value from
     * getTimeDiffMinutes, shown with a " min" suffix, so 45 is displayed as "45 min".
     */
    void SetEpgInfo(String name, String start_time, long duration, String description) {
        epg_name_timeshiftscreen.setText(name);
        epg_time_timeshiftscreen.setText(start_time);
        epg_duration_timeshiftscreen.setText(String.valueOf(duration) + " min");
        epg_description_timeshiftscreen.setText(description);
    }

    /**
     * Used only by the placeholder row that onEPGDataSuccess adds when a channel has no EPG.
     */
    void SetEpgNoInfo() {
        epg_name_timeshiftscreen.setText("No Info");
        epg_time_timeshiftscreen.setText("No Info");
        epg_duration_timeshiftscreen.setText("No Info");
        epg_description_timeshiftscreen.setText("No Info");
    }

    void ShowProgressDilog(Context c) {
        // show() comes before setContentView because ProgressDialog installs its own layout when
        // it is first shown. Setting the layout afterwards replaces it with the custom layout. The
        // transparent window background leaves only that layout visible.
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }


    /**
     * The null and isShowing checks let both onSuccess and ErrorOnApiCall call this, even before
     * the dialog exists or after it has been closed.
     */
    void DismissProgress(Context c) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Each call allocates a new native LibVLC and MediaPlayer. Every call must therefore be paired
     * with ReleasePlayer before the fields are overwritten.
     */
    public void SetPlayer() {
        mLibVLC = new LibVLC(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setVideoView(player_timeshiftscreen);
        // The output height is 90 dp on phones and 160 dp on tablets, converted to pixels. The
        // width is the surface's current width, which Android reports as 0 before the view has
        // been laid out.
        if (!isTablet(this)) {

            vout.setWindowSize(player_timeshiftscreen.getWidth(), Constants.dpToPx(90, this));
        } else {
            vout.setWindowSize(player_timeshiftscreen.getWidth(), Constants.dpToPx(160, this));
        }
        // The callback is added before attachViews so surface events reach this activity.
        // ReleasePlayer removes it and then detaches the views.
        vout.addCallback(this);
        vout.attachViews();
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {

    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    /**
     * Appends one row for each entry of list whose start falls on current_date_global. It has no
     * time-of-day filter, so every programme of the day is listed, including today's when a
     * forward step returns to today. Callers must clear linear_epg_list_timeshiftscreen first,
     * because this method only adds rows.
     */
    public void PreviousDayTimeshiftEpg(ArrayList<Childsetget> list) {
        for (int i = 0; i < list.size(); i++) {
            // The first ten characters of the start string are compared with current_date_global
            // as the day key. A start string shorter than that throws and ends the loop.
            String current_date = list.get(i).getStart().substring(0, 10);
            if (current_date_global.equalsIgnoreCase(current_date)) {
                // The last eight characters minus the final three give HH:mm, dropping the
                // seconds. For example, a start ending in 20:30:00 yields 20:30; the end time is
                // cut the same way.
                String start_time = list.get(i).getStart().substring(list.get(i).getStart().length() - 8, list.get(i).getStart().length() - 3);
                String end_time = list.get(i).getEnd().substring(list.get(i).getEnd().length() - 8, list.get(i).getEnd().length() - 3);
                LinearLayout.LayoutParams param_epgname = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_epgname.setMargins(4, 4, 4, 4);
                final TextView tv_epgname = new TextView(this);
                tv_epgname.setLayoutParams(param_epgname);
                tv_epgname.setText(Constants.GetDecodedString(list.get(i).getTitle()) + " " + start_time + " - " + end_time);
                try {
                    // The entry's title, description and raw start and end go into the row's tag
                    // as JSON. The tap handlers read the tapped row from the tag instead of from
                    // the loop index.
                    JSONObject object = new JSONObject();
                    object.put("name", Constants.GetDecodedString(list.get(i).getTitle()));
                    object.put("description", Constants.GetDecodedString(list.get(i).getDescription()));
                    object.put("start_time", list.get(i).getStart());
                    object.put("end_time", list.get(i).getEnd());
                    tv_epgname.setTag(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_epgname.setPadding(10, 10, 10, 10);
                if (!isTablet(this)) {
                    tv_epgname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    tv_epgname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                tv_epgname.setTextColor(Color.parseColor("#FFFFFF"));
                tv_epgname.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
                tv_epgname.setSingleLine(true);
                tv_epgname.setEllipsize(TextUtils.TruncateAt.END);
                tv_epgname.setFocusable(true);
                tv_epgname.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            JSONObject object = (JSONObject) v.getTag();
                            // The URL's start parameter is the day key, a colon, then
                            // GetHourMinute of the full start string.
                            String calulateddatetime = object.getString("start_time").substring(0, 10) + ":" + Constants.GetHourMinute(object.getString("start_time"));
                            String start_time = object.getString("start_time").substring(object.getString("start_time").length() - 8, object.getString("start_time").length() - 3);
                            String end_time = object.getString("end_time").substring(object.getString("end_time").length() - 8, object.getString("end_time").length() - 3);
                            // The stored server URL is joined directly to
                            // "streaming/timeshift.php", so it needs a trailing slash. Credentials
                            // come from logindetails, which onSuccess replaces. The duration is
                            // getTimeDiffMinutes between the HH:mm start and end; for example,
                            // 20:30 to 21:15 is the span SetEpgInfo then shows as minutes.
                            timeshift_playurl = serverURLdetails.getString("serverURL", "") + "streaming/timeshift.php?"
                                    + "username=" + logindetails.getString("username", "")
                                    + "&password=" + logindetails.getString("password", "")
                                    + "&stream=" + streamid + "&start=" + calulateddatetime + "&duration=" + Constants.getTimeDiffMinutes(start_time, end_time, "HH:mm");
                            // The URL is kept in timeshift_playurl for the surface-tap replay. The
                            // player is rebuilt, the media is set and released, and then playback
                            // starts.
                            ReleasePlayer();
                            SetPlayer();
                            Media m = new Media(mLibVLC, Uri.parse(timeshift_playurl));
                            mMediaPlayer.setMedia(m);
                            m.release();
                            mMediaPlayer.play();
                            long duration = Constants.getTimeDiffMinutes(start_time, end_time, "HH:mm");
                            SetEpgInfo(object.getString("name"), start_time, duration, object.getString("description"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDoubleClick(View v) {
                        try {
                            JSONObject object = (JSONObject) v.getTag();
                            String calulateddatetime = object.getString("start_time").substring(0, 10) + ":" + Constants.GetHourMinute(object.getString("start_time"));
                            String start_time = object.getString("start_time").substring(object.getString("start_time").length() - 8, object.getString("start_time").length() - 3);
                            String end_time = object.getString("end_time").substring(object.getString("end_time").length() - 8, object.getString("end_time").length() - 3);
                            // The URL and flag are set as static fields on PlayBackVlcPlayer, not
                            // as Intent extras, so they must be assigned before startActivity. The
                            // URL has the same form as the single-tap one.
                            PlayBackVlcPlayer.playurl = serverURLdetails.getString("serverURL", "") + "streaming/timeshift.php?"
                                    + "username=" + logindetails.getString("username", "")
                                    + "&password=" + logindetails.getString("password", "")
                                    + "&stream=" + streamid + "&start=" + calulateddatetime + "&duration=" + Constants.getTimeDiffMinutes(start_time, end_time, "HH:mm");
                            PlayBackVlcPlayer.timeshift_flag = true;
                            startActivity(new Intent(TimeShiftScreenActivity.this, PlayBackVlcPlayer.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                linear_epg_list_timeshiftscreen.addView(tv_epgname);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is stopped and freed whenever the screen leaves the foreground. This includes
        // the moment a double tap opens PlayBackVlcPlayer.
        ReleasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from restarting it and stops ticks from updating
        // views after destroy.
        time_countdown.cancel();
        ReleasePlayer();
    }

    /**
     * Stop happens before the views are detached, and LibVLC is released last, after the player
     * that uses it is stopped and released. This is called from onPause and onDestroy as well as
     * before each new play.
     */
    public void ReleasePlayer() {
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        mLibVLC.release();
    }

    /**
     * Appends one row per channel in totalparentlist to the channel column. Callers clear the
     * column first when switching category. An empty list adds nothing.
     */
    public void SetChannels() {
        if (totalparentlist.size() != 0) {
            for (int i = 0; i < totalparentlist.size(); i++) {
                LinearLayout.LayoutParams param_channelname = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_channelname.setMargins(4, 4, 4, 4);
                final TextView tv_channelname = new TextView(this);
                tv_channelname.setLayoutParams(param_channelname);
                tv_channelname.setText(totalparentlist.get(i).getName());
                try {
                    // The row's tag carries the channel's stream id and EPG channel id, which the
                    // click handler below reads back.
                    JSONObject object = new JSONObject();
                    object.put("stream_id", totalparentlist.get(i).getId());
                    object.put("stream_type", totalparentlist.get(i).getStream_type());
                    object.put("stream_name", totalparentlist.get(i).getName());
                    object.put("epg_channel_id", totalparentlist.get(i).getEpg_channel_id());
                    tv_channelname.setTag(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_channelname.setPadding(10, 10, 10, 10);
                if (!isTablet(this)) {
                    tv_channelname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    tv_channelname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                tv_channelname.setTextColor(Color.parseColor("#FFFFFF"));
                tv_channelname.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
                tv_channelname.setSingleLine(true);
                tv_channelname.setEllipsize(TextUtils.TruncateAt.END);
                tv_channelname.setFocusable(true);
                tv_channelname.setClickable(true);
                tv_channelname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A channel tap resets the day to today and clears the EPG column. It
                            // sets streamid before requesting that channel's EPG, so URLs built
                            // from the new rows use this channel. is_first_time is left true, so
                            // the day limits stay those of the category's first reply.
                            current_date_global = Constants.GetCurrentDateByTimeZone("yyyy-MM-dd", TimeZone.getDefault().getID());
                            JSONObject object = (JSONObject) v.getTag();
                            linear_epg_list_timeshiftscreen.removeAllViews();
                            streamid = object.getInt("stream_id");
                            objxtream.GetEpgListEachChannel(object.getString("epg_channel_id"), false, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                linear_channel_name_list_timeshiftscreen.addView(tv_channelname);
            }
        }
    }

    @Override
    public void onSuccess(SharedPreferences sharedPreferences, ArrayList<HashMap> LiveChannelCategory, ArrayList<HashMap> vodList, ArrayList<HashMap> seriesList) {
        try {
            // The preferences returned by the API become logindetails. The username and password
            // in every timeshift URL come from here.
            logindetails = sharedPreferences;
            DismissProgress(TimeShiftScreenActivity.this);
            SetgetCategory setgetCategory;
            Parentsetget parentsetget;
            // Each category map supplies cate_name, cat_id and a channels list of maps with Name,
            // ID, KeyPicture and epg_channel_id. A missing key or a non-numeric ID throws, and the
            // catch at the end skips the rest of the reply.
            for (int x = 0; x < LiveChannelCategory.size(); x++) {
                setgetCategory = new SetgetCategory();
                setgetCategory.setCategory_name(LiveChannelCategory.get(x).get("cate_name").toString());
                setgetCategory.setCategory_id(LiveChannelCategory.get(x).get("cat_id").toString());
                setgetCategory.setChannels(new ArrayList<Parentsetget>());
                for (int y = 0; y < ((ArrayList) LiveChannelCategory.get(x).get("channels")).size(); y++) {
                    parentsetget = new Parentsetget();
                    parentsetget.setName(((HashMap) ((ArrayList) LiveChannelCategory.get(x).get("channels")).get(y)).get("Name").toString());
                    parentsetget.setId(Integer.parseInt(((HashMap) ((ArrayList) LiveChannelCategory.get(x).get("channels")).get(y)).get("ID").toString()));
                    parentsetget.setStream_icon(((HashMap) ((ArrayList) LiveChannelCategory.get(x).get("channels")).get(y)).get("KeyPicture").toString());
                    parentsetget.setEpg_channel_id(((HashMap) ((ArrayList) LiveChannelCategory.get(x).get("channels")).get(y)).get("epg_channel_id").toString());
                    parentsetget.setStream_type("live");
                    setgetCategory.getChannels().add(parentsetget);
                }
                // Categories without channels are left out of categoryList. Every entry therefore
                // has at least one channel, so get(0) on its channels is safe in the handlers
                // below.
                if (((ArrayList) LiveChannelCategory.get(x).get("channels")).size() > 0) {
                    categoryList.add(setgetCategory);
                }
            }
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).getChannels() != null) {
                    final TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    tv.setText(categoryList.get(i).getCategory_name());
                    // The tag holds the category name, which the click handler compares to decide
                    // which label is selected. Two categories whose names differ only in case
                    // would both be marked selected.
                    tv.setTag(categoryList.get(i).getCategory_name());
                    tv.setId(i);
                    if (!isTablet(this)) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    } else {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    }
                    tv.setTextColor(getResources().getColor(R.color.white));
                    tv.setBackground(getResources().getDrawable(R.drawable.bg_epglist_categories));
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setFocusable(true);
                    tv.setPadding(20, 10, 20, 10);
                    // The first label starts selected, matching the default load of category 0 at
                    // the end of this method.
                    if (i == 0) {
                        tv.setSelected(true);
                    }
                    final int finalI = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loop walks every child, including the separators. Separators
                            // carry their category's name as their tag, so getTag is never null
                            // here, and each separator follows its label's selected state.
                            for (int i = 0; i < linear_container_channel_categories_timeshiftscreen.getChildCount(); i++) {

                                View view = linear_container_channel_categories_timeshiftscreen.getChildAt(i);

                                if (view.getTag().toString().equalsIgnoreCase(v.getTag().toString())) {
                                    linear_container_channel_categories_timeshiftscreen.getChildAt(i).setSelected(true);
                                } else {
                                    linear_container_channel_categories_timeshiftscreen.getChildAt(i).setSelected(false);
                                }
                            }
                            current_date_global = Constants.GetCurrentDateByTimeZone("yyyy-MM-dd", TimeZone.getDefault().getID());
                            linear_channel_name_list_timeshiftscreen.removeAllViews();
                            linear_epg_list_timeshiftscreen.removeAllViews();
                            // Clearing the flag makes the next EPG reply set new day limits for
                            // this category.
                            is_first_time = false;
                            try {
                                // The chosen category's channels become totalparentlist. The first
                                // channel becomes the current stream and its EPG is requested,
                                // then the channel column is rebuilt.
                                totalparentlist = categoryList.get(finalI).getChannels();
                                streamid = totalparentlist.get(0).getId();
                                objxtream.GetEpgListEachChannel(totalparentlist.get(0).getEpg_channel_id(), false, false);
                                SetChannels();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Each separator is 2 px wide with a transparent colour and 10 px side
                    // margins, so it only adds spacing. It follows every label except the last
                    // one.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(2,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins(10, 15, 10, 15);
                    View v = new View(this);
                    v.setLayoutParams(lp);
                    v.setTag(categoryList.get(i).getCategory_name());
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                    v.setPadding(5, 5, 5, 5);
                    if (i == categoryList.size() - 1) {
                        linear_container_channel_categories_timeshiftscreen.addView(tv);
                    } else {
                        linear_container_channel_categories_timeshiftscreen.addView(tv);
                        linear_container_channel_categories_timeshiftscreen.addView(v);
                    }
                }
            }
            // Category 0 is loaded by default. If no category has channels, get(0) throws and the
            // catch ends the method with empty lists.
            totalparentlist = categoryList.get(0).getChannels();
            streamid = totalparentlist.get(0).getId();
            objxtream.GetEpgListEachChannel(totalparentlist.get(0).getEpg_channel_id(), false, false);
            SetChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMACAuthenticationSuccess(String macAddress, String message) {

    }

    @Override
    public void ErrorOnApiCall() {
        // On an API error the progress dialog is closed and the lists stay as they were, so the
        // day buttons report "No EPG Found".
        DismissProgress(TimeShiftScreenActivity.this);
    }

    @Override
    public void onEPGDataSuccess(SharedPreferences sharedPreferences, ArrayList<HashMap> EPGList) {
        try {
            // A fresh list replaces the old one on each reply. If an entry lacks a key, the catch
            // keeps the entries parsed before it.
            totalchildlist = new ArrayList<>();
            for (int i = 0; i < EPGList.size(); i++) {
                Childsetget child = new Childsetget();
                child.setChannel_id(EPGList.get(i).get("channel_id").toString());
                child.setStart(EPGList.get(i).get("start").toString());
                child.setEnd(EPGList.get(i).get("end").toString());
                child.setTitle(EPGList.get(i).get("title").toString());
                child.setDescription(EPGList.get(i).get("description").toString());
                totalchildlist.add(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no entries, a single placeholder row is added, and tapping it sets the info panel
        // to "No Info".
        if (totalchildlist.size() == 0) {
            LinearLayout.LayoutParams param_epgname = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param_epgname.setMargins(4, 4, 4, 4);
            final TextView tv_epgname = new TextView(this);
            tv_epgname.setLayoutParams(param_epgname);
            tv_epgname.setPadding(10, 10, 10, 10);
            tv_epgname.setText("No Epg Available");
            if (!isTablet(this)) {
                tv_epgname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                tv_epgname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            tv_epgname.setTextColor(Color.parseColor("#FFFFFF"));
            tv_epgname.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
            tv_epgname.setSingleLine(true);
            tv_epgname.setEllipsize(TextUtils.TruncateAt.END);
            tv_epgname.setFocusable(true);
            tv_epgname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetEpgNoInfo();
                }
            });
            linear_epg_list_timeshiftscreen.addView(tv_epgname);
        } else {

            // The EPG date range is taken once per category selection
            if (!is_first_time) {
                // The limits are the start days of the first and last entries. They match the
                // actual range only when the reply is ordered by start time.
                lower_date_limit = totalchildlist.get(0).getStart().substring(0, 10);
                upper_date_limit = totalchildlist.get(totalchildlist.size() - 1).getStart().substring(0, 10);
                is_first_time = true;
            }
            for (int i = 0; i < totalchildlist.size(); i++) {
                String current_date = totalchildlist.get(i).getStart().substring(0, 10);
                if (current_date_global.equalsIgnoreCase(current_date)) {
                    String start_time = totalchildlist.get(i).getStart().substring(totalchildlist.get(i).getStart().length() - 8, totalchildlist.get(i).getStart().length() - 3);
                    String end_time = totalchildlist.get(i).getEnd().substring(totalchildlist.get(i).getEnd().length() - 8, totalchildlist.get(i).getEnd().length() - 3);
                    // Besides the day match, today's entries are tested against
                    // current_time_global with checktimings on the end and start times. Only
                    // entries passing both tests get a row. This filter applies only to the list
                    // built directly from a reply.
                    if (Constants.checktimings(end_time, current_time_global, "HH:mm") && !Constants.checktimings(current_time_global, start_time, "HH:mm")) {
                        LinearLayout.LayoutParams param_epgname = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        param_epgname.setMargins(4, 4, 4, 4);
                        final TextView tv_epgname = new TextView(this);
                        tv_epgname.setLayoutParams(param_epgname);
                        // Here the times come before the title, whereas PreviousDayTimeshiftEpg
                        // puts the title first.
                        tv_epgname.setText(start_time + " - " + end_time + " - " + Constants.GetDecodedString(totalchildlist.get(i).getTitle()));
                        try {
                            JSONObject object = new JSONObject();
                            object.put("name", Constants.GetDecodedString(totalchildlist.get(i).getTitle()));
                            object.put("description", Constants.GetDecodedString(totalchildlist.get(i).getDescription()));
                            object.put("start_time", totalchildlist.get(i).getStart());
                            object.put("end_time", totalchildlist.get(i).getEnd());
                            tv_epgname.setTag(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_epgname.setPadding(10, 10, 10, 10);
                        if (!isTablet(this)) {
                            tv_epgname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        } else {
                            tv_epgname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        }
                        tv_epgname.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_epgname.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
                        tv_epgname.setSingleLine(true);
                        tv_epgname.setEllipsize(TextUtils.TruncateAt.END);
                        tv_epgname.setFocusable(true);
                        // These tap handlers match those in PreviousDayTimeshiftEpg. A single tap
                        // plays in the embedded player, and a double tap opens PlayBackVlcPlayer
                        // with the same URL.
                        tv_epgname.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                try {
                                    JSONObject object = (JSONObject) v.getTag();
                                    String calulateddatetime = object.getString("start_time").substring(0, 10) + ":" + Constants.GetHourMinute(object.getString("start_time"));
                                    String start_time = object.getString("start_time").substring(object.getString("start_time").length() - 8, object.getString("start_time").length() - 3);
                                    String end_time = object.getString("end_time").substring(object.getString("end_time").length() - 8, object.getString("end_time").length() - 3);
                                    timeshift_playurl = serverURLdetails.getString("serverURL", "") + "streaming/timeshift.php?"
                                            + "username=" + logindetails.getString("username", "")
                                            + "&password=" + logindetails.getString("password", "")
                                            + "&stream=" + streamid + "&start=" + calulateddatetime + "&duration=" + Constants.getTimeDiffMinutes(start_time, end_time, "HH:mm");
                                    ReleasePlayer();
                                    SetPlayer();
                                    Media m = new Media(mLibVLC, Uri.parse(timeshift_playurl));
                                    mMediaPlayer.setMedia(m);
                                    m.release();
                                    mMediaPlayer.play();
                                    long duration = Constants.getTimeDiffMinutes(start_time, end_time, "HH:mm");
                                    SetEpgInfo(object.getString("name"), start_time, duration, object.getString("description"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDoubleClick(View v) {
                                try {
                                    JSONObject object = (JSONObject) v.getTag();
                                    String calulateddatetime = object.getString("start_time").substring(0, 10) + ":" + Constants.GetHourMinute(object.getString("start_time"));
                                    String start_time = object.getString("start_time").substring(object.getString("start_time").length() - 8, object.getString("start_time").length() - 3);
                                    String end_time = object.getString("end_time").substring(object.getString("end_time").length() - 8, object.getString("end_time").length() - 3);
                                    PlayBackVlcPlayer.playurl = serverURLdetails.getString("serverURL", "") + "streaming/timeshift.php?"
                                            + "username=" + logindetails.getString("username", "")
                                            + "&password=" + logindetails.getString("password", "")
                                            + "&stream=" + streamid + "&start=" + calulateddatetime + "&duration=" + Constants.getTimeDiffMinutes(start_time, end_time, "HH:mm");
                                    PlayBackVlcPlayer.timeshift_flag = true;
                                    startActivity(new Intent(TimeShiftScreenActivity.this, PlayBackVlcPlayer.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        linear_epg_list_timeshiftscreen.addView(tv_epgname);
                    }
                }
            }
        }
    }

    /**
     * The VOD and series callbacks belong to the listener interfaces and do nothing on this
     * screen.
     */
    @Override
    public void onReceiveVODInfo(JSONObject object) {

    }

    @Override
    public void onReceiveSeriesCaregories(ArrayList<HashMap> vodList) {

    }

    @Override
    public void onReceiveSeriesList(ArrayList<HashMap> seriesList) {

    }

    @Override
    public void onReceiveSeriesSessions(ArrayList<HashMap> seriesSessions) {

    }

    /**
     * Both large and xlarge count as tablet. The result picks 20 sp text and the 160 dp player
     * height.
     */
    public boolean isTablet(Context context) {
        // screenLayout is masked down to its size bits before each comparison. Any other size
        // bucket, such as normal or small, counts as a phone.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
