/*
 * Runs the series browser: a row of category tabs, a list of series, then a list of seasons or of
 * episodes, plus a details panel, a clock and a small LibVLC preview player. Data arrives through
 * asynchronous API callbacks in a fixed chain. onCreate requests the categories, and
 * onReceiveSeriesCaregories builds the tabs and asks for the first category's series.
 * onReceiveSeriesList builds the series rows and asks for the first series' seasons, and
 * onReceiveSeriesSessions fills the season rows. A season click shows its episodes. A single click
 * on an episode previews it, and a double click hands it to PlayBackVlcPlayer through static
 * fields that onResume reads to resume the preview at the saved position.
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
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alletro.xcplayer.CustomClass.DoubleClickListener;
import com.alletro.xcplayer.R;
import com.alletro.xcplayer.Utility.Constants;
import com.squareup.picasso.Picasso;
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

public class SeriesScreenActivity extends AppCompatActivity implements PrivaLinListner, PrivaLinListnerSeries, MediaPlayer.EventListener, IVLCVout.Callback {
    /**
     * Set to "true" just before PlayBackVlcPlayer is opened and back to "false" by onResume once
     * the preview has been restarted, so the preview resumes only after a hand-off.
     */
    public static String play_onresume_flag = "false";
    /**
     * Preview position in milliseconds, taken from mMediaPlayer.getTime() before the full player
     * opens; onResume seeks the rebuilt preview to it.
     */
    public static long current_playing_time = 0;
    String current_date_global = "", current_time_global = "";
    ProgressDialog pDialog;
    SharedPreferences logindetails, serverURLdetails;
    PrivaLinAPICall objxtream;
    /**
     * Each list holds one HashMap per item as delivered by the API callbacks; rows read keys such
     * as "name", "series_id" or "episode_list" from these maps and call toString on them.
     */
    ArrayList<HashMap> seriesCategoryList;
    ArrayList<HashMap> seriesList;
    ArrayList<HashMap> seasonsList;
    ArrayList<HashMap> seriesEpisodesList;
    TextView time_layout_series_screen, date_layout_series_screen, director_series_screen, plot_series_screen, cast_series_screen, genre_series_screen,
            release_date_series_screen, ratingbar_text_series_screen, director_text_series_screen, cast_text_series_screen;
    SurfaceView player_series_screen;
    ImageView image_layout_series_screen;
    CountDownTimer time_countdown;
    RatingBar rating_bar_series_screen;
    /**
     * Both are rebuilt by SetPlayer and released by ReleasePlayer; the player is only usable
     * between those two calls.
     */
    LibVLC mLibVLC;
    MediaPlayer mMediaPlayer;
    HorizontalScrollView container_channels_categories_series_screen;
    LinearLayout linear_container_channel_categories_series_screen, linear_series_name_list_series_screen, linear_season_name_series_screen, linear_episode_name_series_screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is inflated into an already
        // fullscreen, screen-on window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logindetails = getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        serverURLdetails = getSharedPreferences("serverURLdetails", Context.MODE_PRIVATE);
        setContentView(R.layout.layout_series_screen);

        // The lists are created before any API request, so a callback never finds a null list.
        seriesCategoryList = new ArrayList<>();
        seriesList = new ArrayList<>();
        seasonsList = new ArrayList<>();
        seriesEpisodesList = new ArrayList<>();
        // initView must run before SetPlayer, because SetPlayer attaches the video output to
        // player_series_screen, which initView looks up.
        initView();
        SetPlayer();

        // The client is built with the stored server URL and this activity as the listener for
        // every callback below; it falls back to "" if no URL was saved.
        objxtream = new PrivaLinAPICall(serverURLdetails.getString("serverURL", ""), this);

        current_date_global = Constants.GetCurrentDateByTimeZone("yyyy-MM-dd", TimeZone.getDefault().getID());
        current_time_global = Constants.GetCurrentTimeByTimeZone("HH:mm", TimeZone.getDefault().getID());
        date_layout_series_screen.setText(Constants.GetCurrentDate("yyyy-MM-dd"));
        // A 24-hour countdown (86400000 ms) ticking every 60000 ms, used only as a per-minute
        // clock; onFinish restarts it, so the clock keeps running past a day. onResume starts it
        // and onPause cancels it.
        time_countdown = new CountDownTimer(86400000, 60000) {
            public void onTick(long millisUntilFinished) {
                time_layout_series_screen.setText(Constants.GetCurrentTime("HH:mm"));
            }

            public void onFinish() {
                start();
            }
        };
        // The season list starts visible and the episode list hidden; onBackPressed and the row
        // click handlers switch between these two states.
        linear_season_name_series_screen.setVisibility(View.VISIBLE);
        // Starts the load chain; the reply arrives in onReceiveSeriesCaregories.
        objxtream.GetSeriesCategories();
        // Tapping the preview surface opens the full player for the episode whose tag the last
        // episode single click stored here.
        player_series_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any episode has been single-clicked the surface has no tag, so object is
                // null; object.getString then throws inside the try, the exception is caught, and
                // nothing opens.
                JSONObject object = (JSONObject) v.getTag();
                try {
                    // The stream URL is the server URL followed by "series/", the username, the
                    // password, the episode id and its extension. For example, with username "u",
                    // password "p", id "42" and extension "mkv", the part after the server URL is
                    // "series/u/p/42.mkv".
                    PlayBackVlcPlayer.playurl = serverURLdetails.getString("serverURL", "") + "series/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + object.getString("id") + "." + object.getString("container_extension");
                    PlayBackVlcPlayer.timeshift_flag = true;
                    // The position is read before stop(), because stopping resets it; onResume
                    // seeks back to this value when the activity returns.
                    current_playing_time = mMediaPlayer.getTime();
                    play_onresume_flag = "true";
                    mMediaPlayer.stop();
                    startActivity(new Intent(SeriesScreenActivity.this, PlayBackVlcPlayer.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Looks up every view the other methods write to; it must run after setContentView.
     */
    public void initView() {
        time_layout_series_screen = (TextView) findViewById(R.id.time_layout_series_screen);
        date_layout_series_screen = (TextView) findViewById(R.id.date_layout_series_screen);
        player_series_screen = (SurfaceView) findViewById(R.id.player_series_screen);
        image_layout_series_screen = (ImageView) findViewById(R.id.image_layout_series_screen);
        director_series_screen = (TextView) findViewById(R.id.director_series_screen);
        plot_series_screen = (TextView) findViewById(R.id.plot_series_screen);
        cast_series_screen = (TextView) findViewById(R.id.cast_series_screen);
        genre_series_screen = (TextView) findViewById(R.id.genre_series_screen);
        release_date_series_screen = (TextView) findViewById(R.id.release_date_series_screen);
        ratingbar_text_series_screen = (TextView) findViewById(R.id.ratingbar_text_series_screen);
        cast_text_series_screen = (TextView) findViewById(R.id.cast_text_series_screen);
        director_text_series_screen = (TextView) findViewById(R.id.director_text_series_screen);
        rating_bar_series_screen = (RatingBar) findViewById(R.id.rating_bar_series_screen);
        container_channels_categories_series_screen = (HorizontalScrollView) findViewById(R.id.container_channels_categories_series_screen);
        linear_container_channel_categories_series_screen = (LinearLayout) findViewById(R.id.linear_container_channel_categories_series_screen);
        linear_series_name_list_series_screen = (LinearLayout) findViewById(R.id.linear_series_name_list_series_screen);
        linear_season_name_series_screen = (LinearLayout) findViewById(R.id.linear_season_name_series_screen);
        linear_episode_name_series_screen = (LinearLayout) findViewById(R.id.linear_episode_name_series_screen);
        genre_series_screen.setSelected(true);
        cast_series_screen.setSelected(true);
    }

    /**
     * Builds a fresh LibVLC instance and player and attaches its video output to the preview
     * surface. Callers must pair it with ReleasePlayer before building again.
     */
    void SetPlayer() {
        mLibVLC = new LibVLC(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setVideoView(player_series_screen);
        // Phones get a fixed 160x90 dp video window, a 16:9 ratio; tablets, as judged by isTablet,
        // use the surface's current width with a 160 dp height.
        if (!isTablet(this)) {
            vout.setWindowSize(Constants.dpToPx(160, this), Constants.dpToPx(90, this));
        } else {
            vout.setWindowSize(player_series_screen.getWidth(), Constants.dpToPx(160, this));
        }
        // The callback is added before attachViews, and ReleasePlayer removes it before
        // detachViews, so the order is mirrored on teardown.
        vout.addCallback(this);
        vout.attachViews();

    }

    /**
     * Playback stops before the views are detached and the player and LibVLC are released. After
     * this, SetPlayer must run before the player is used again.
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
     * Each call creates a new non-cancelable dialog and overwrites pDialog, so DismissProgress can
     * close only the most recent one.
     */
    void ShowProgressDilog(Context c) {
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        // The window background is made transparent and the content replaced with the custom
        // progress layout after show(), so only that layout appears.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    /**
     * Does nothing when no dialog was ever created or when it is already hidden, so it can be
     * called from any callback, including the error callback.
     */
    void DismissProgress(Context c) {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause, so any later playback must go through SetPlayer
        // first, as onResume and the episode single click do.
        ReleasePlayer();
        time_countdown.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clock timer restarts on every resume, since onPause cancels it.
        time_countdown.start();
        // True only after a hand-off to PlayBackVlcPlayer; it restarts the preview with the URL
        // that was played there.
        if (play_onresume_flag.equalsIgnoreCase("true")) {
            ReleasePlayer();
            SetPlayer();
            // Because onPause released the player, ReleasePlayer and SetPlayer are both called
            // here, so the media is set on a freshly built player.
            Media m = new Media(mLibVLC, Uri.parse(PlayBackVlcPlayer.playurl));
            mMediaPlayer.setMedia(m);
            // setMedia takes its own reference to the media, so the local reference is released
            // right away.
            m.release();
            mMediaPlayer.play();
            Handler handler = new Handler();
            // The seek is posted 100 ms after play() instead of being issued at once, so it
            // reaches the player after playback has been started.
            handler.postDelayed(new Runnable() {
                public void run() {
                    mMediaPlayer.setTime(current_playing_time);
                }
            }, 100);
            // Reset so that later resumes, such as returning from the background, do not restart
            // the preview.
            play_onresume_flag = "false";

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time_countdown.cancel();
        ReleasePlayer();
    }

    /**
     * Appends one row per entry in seriesList to the series column and then asks for the seasons
     * of the first series. It does not clear the column; the category click clears it before
     * requesting a new list. With an empty list it adds nothing, requests nothing and shows no
     * progress dialog.
     */
    public void setSeriesUnderCategories() {
        if (seriesList.size() != 0) {
            for (int i = 0; i < seriesList.size(); i++) {
                LinearLayout.LayoutParams param_seriesname = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_seriesname.setMargins(4, 4, 4, 4);
                TextView tv_seriesname = new TextView(this);
                tv_seriesname.setLayoutParams(param_seriesname);
                tv_seriesname.setText(seriesList.get(i).get("name").toString());
                // The tag is the JSON built by setTagSeries, or null if any expected key is
                // missing. Both listeners check for null before filling the details panel.
                tv_seriesname.setTag(setTagSeries(i, seriesList));
                tv_seriesname.setPadding(10, 10, 10, 10);
                if (!isTablet(this)) {
                    tv_seriesname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    tv_seriesname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                tv_seriesname.setTextColor(Color.parseColor("#FFFFFF"));
                tv_seriesname.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
                tv_seriesname.setSingleLine(true);
                tv_seriesname.setEllipsize(TextUtils.TruncateAt.END);
                tv_seriesname.setFocusable(true);
                tv_seriesname.setClickable(true);
                // The loop index is copied to a final local so each click handler looks up its own
                // series.
                final int finalI = i;
                tv_seriesname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old seasons and episodes are cleared and the season list shown
                        // before the request, so the new reply fills an empty column.
                        linear_season_name_series_screen.removeAllViews();
                        linear_episode_name_series_screen.removeAllViews();
                        linear_season_name_series_screen.setVisibility(View.VISIBLE);
                        linear_episode_name_series_screen.setVisibility(View.GONE);
                        // The reply comes back in onReceiveSeriesSessions, which also dismisses
                        // the dialog shown below.
                        objxtream.GetSessionListUnderSeries(seriesList.get(finalI).get("series_id").toString());
                        JSONObject object = (JSONObject) v.getTag();
                        if (object != null) {
                            SetSeriesViews(object);
                        }
                        ShowProgressDilog(SeriesScreenActivity.this);
                    }
                });
                // hasFocus is not checked, so the details panel is refilled both when this row
                // gains focus and when it loses it.
                tv_seriesname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        JSONObject object = (JSONObject) v.getTag();
                        if (object != null) {
                            SetSeriesViews(object);
                        }
                    }
                });
                linear_series_name_list_series_screen.addView(tv_seriesname);
            }
            // The first series' seasons load without any click. Its details panel is filled only
            // when a row is clicked or changes focus.
            objxtream.GetSessionListUnderSeries(seriesList.get(0).get("series_id").toString());
            ShowProgressDilog(SeriesScreenActivity.this);
        }
    }

    /**
     * Fills the season column from seasonsList. An empty list yields a single "No Season
     * Available" row with no click handler. Otherwise there is one clickable row per season, and
     * clicking it swaps the season column for that season's episode column.
     */
    void setSeasons() {
        if (seasonsList.size() == 0) {
            LinearLayout.LayoutParams param_seasonname = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param_seasonname.setMargins(4, 4, 4, 4);
            TextView tv_seasonname = new TextView(this);
            tv_seasonname.setLayoutParams(param_seasonname);
            tv_seasonname.setPadding(10, 10, 10, 10);
            tv_seasonname.setText("No Season Available");
            if (!isTablet(this)) {
                tv_seasonname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                tv_seasonname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            tv_seasonname.setTextColor(Color.parseColor("#FFFFFF"));
            tv_seasonname.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
            tv_seasonname.setSingleLine(true);
            tv_seasonname.setEllipsize(TextUtils.TruncateAt.END);
            tv_seasonname.setFocusable(true);
            linear_season_name_series_screen.addView(tv_seasonname);
        } else {
            for (int i = 0; i < seasonsList.size(); i++) {
                LinearLayout.LayoutParams param_seasonname = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_seasonname.setMargins(4, 4, 4, 4);
                TextView tv_seasonname = new TextView(this);
                tv_seasonname.setLayoutParams(param_seasonname);
                tv_seasonname.setText(seasonsList.get(i).get("name").toString());
                // The tag holds only the season name; the click handler reads seasonsList by index
                // rather than from this tag.
                try {
                    JSONObject object = new JSONObject();
                    object.put("name", seasonsList.get(i).get("name").toString());
                    tv_seasonname.setTag(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tv_seasonname.setPadding(10, 10, 10, 10);
                if (!isTablet(this)) {
                    tv_seasonname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    tv_seasonname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                tv_seasonname.setTextColor(Color.parseColor("#FFFFFF"));
                tv_seasonname.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
                tv_seasonname.setSingleLine(true);
                tv_seasonname.setEllipsize(TextUtils.TruncateAt.END);
                tv_seasonname.setFocusable(true);
                tv_seasonname.setClickable(true);
                final int finalI = i;
                tv_seasonname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // seriesEpisodesList is emptied and refilled from the clicked season's
                        // "episode_list", which is cast to a raw ArrayList, so the episode rows
                        // always match the last season clicked.
                        seriesEpisodesList.clear();
                        for (int i = 0; i < ((ArrayList) seasonsList.get(finalI).get("episode_list")).size(); i++) {
                            ((ArrayList) seriesEpisodesList).add(((ArrayList) seasonsList.get(finalI).get("episode_list")).get(i));
                        }
                        linear_episode_name_series_screen.removeAllViews();
                        // Showing episodes hides the seasons; onBackPressed reverses this swap.
                        linear_season_name_series_screen.setVisibility(View.GONE);
                        linear_episode_name_series_screen.setVisibility(View.VISIBLE);
                        setEpisodes();
                    }
                });
                linear_season_name_series_screen.addView(tv_seasonname);
            }
        }
    }

    /**
     * Fills the episode column from seriesEpisodesList. An empty list gives one unclickable "No
     * Epg Available" row. Otherwise each row shows "title - name" and carries a JSON tag with the
     * fields the preview, the full player and the details panel need.
     */
    void setEpisodes() {
        if (seriesEpisodesList.size() == 0) {
            LinearLayout.LayoutParams param_episodename = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param_episodename.setMargins(4, 4, 4, 4);
            TextView tv_episodename = new TextView(this);
            tv_episodename.setLayoutParams(param_episodename);
            tv_episodename.setPadding(10, 10, 10, 10);
            tv_episodename.setText("No Epg Available");
            if (!isTablet(this)) {
                tv_episodename.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                tv_episodename.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            tv_episodename.setTextColor(Color.parseColor("#FFFFFF"));
            tv_episodename.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
            tv_episodename.setSingleLine(true);
            tv_episodename.setEllipsize(TextUtils.TruncateAt.END);
            tv_episodename.setFocusable(true);
            linear_episode_name_series_screen.addView(tv_episodename);
        } else {
            for (int i = 0; i < seriesEpisodesList.size(); i++) {
                LinearLayout.LayoutParams param_episodename = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_episodename.setMargins(4, 4, 4, 4);
                TextView tv_episodename = new TextView(this);
                tv_episodename.setLayoutParams(param_episodename);
                // For example, title "Ep 1" and name "Pilot" display as "Ep 1 - Pilot".
                tv_episodename.setText(seriesEpisodesList.get(i).get("title").toString() + " - " + seriesEpisodesList.get(i).get("name").toString());

                // If any key is missing, toString throws before setTag, the exception is caught,
                // and the row keeps a null tag; the focus listener then skips it.
                try {
                    JSONObject object = new JSONObject();
                    object.put("title", seriesEpisodesList.get(i).get("title").toString());
                    object.put("id", seriesEpisodesList.get(i).get("id").toString());
                    object.put("container_extension", seriesEpisodesList.get(i).get("container_extension").toString());
                    object.put("movie_image", seriesEpisodesList.get(i).get("movie_image").toString());
                    object.put("plot", seriesEpisodesList.get(i).get("plot").toString());
                    object.put("name", seriesEpisodesList.get(i).get("name").toString());
                    object.put("releasedate", seriesEpisodesList.get(i).get("releasedate").toString());
                    object.put("duration_secs", seriesEpisodesList.get(i).get("duration_secs").toString());
                    object.put("rating", seriesEpisodesList.get(i).get("rating").toString());
                    tv_episodename.setTag(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tv_episodename.setPadding(10, 10, 10, 10);
                if (!isTablet(this)) {
                    tv_episodename.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    tv_episodename.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                tv_episodename.setTextColor(Color.parseColor("#FFFFFF"));
                tv_episodename.setBackground(getResources().getDrawable(R.drawable.bg_epglist));
                tv_episodename.setSingleLine(true);
                tv_episodename.setEllipsize(TextUtils.TruncateAt.END);
                tv_episodename.setFocusable(true);
                tv_episodename.setClickable(true);
                // Single click previews the episode in the small player, double click opens the full player
                tv_episodename.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // A single click stores the episode on the preview surface, shows its
                        // details, records its URL for the full player and restarts the preview on
                        // a freshly built player.
                        JSONObject object = (JSONObject) v.getTag();
                        if (object != null) {
                            // Storing the tag on the surface is what lets a tap on the preview
                            // open this same episode in the full player.
                            player_series_screen.setTag(object);
                        }
                        try {
                            // url stays "" when the row has no tag, and that empty URI is still
                            // handed to the player.
                            String url = "";
                            if (object != null) {
                                SetEpisodeUnderSeriesViews(object);
                                url = serverURLdetails.getString("serverURL", "") + "series/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + object.getString("id") + "." + object.getString("container_extension");
                                PlayBackVlcPlayer.playurl = url;
                            }
                            // The player is released and rebuilt for each preview, so a new LibVLC
                            // instance is created every time.
                            ReleasePlayer();
                            SetPlayer();
                            Media m = new Media(mLibVLC, Uri.parse(url));
                            mMediaPlayer.setMedia(m);
                            m.release();
                            mMediaPlayer.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDoubleClick(View v) {
                        // Does the same hand-off as the preview surface's click handler, but for
                        // the double-clicked row. A null tag throws inside the try and is caught,
                        // so nothing opens.
                        JSONObject object = (JSONObject) v.getTag();
                        try {
                            PlayBackVlcPlayer.playurl = serverURLdetails.getString("serverURL", "") + "series/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + object.getString("id") + "." + object.getString("container_extension");
                            PlayBackVlcPlayer.timeshift_flag = true;
                            // The saved position belongs to whatever the preview was playing,
                            // which need not be this episode if it was never single-clicked.
                            current_playing_time = mMediaPlayer.getTime();
                            play_onresume_flag = "true";
                            mMediaPlayer.stop();
                            startActivity(new Intent(SeriesScreenActivity.this, PlayBackVlcPlayer.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // As with the series rows, this runs on both focus gain and focus loss because
                // hasFocus is not checked.
                tv_episodename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        JSONObject object = (JSONObject) v.getTag();
                        if (object != null) {
                            SetEpisodeUnderSeriesViews(object);
                        }
                    }
                });
                linear_episode_name_series_screen.addView(tv_episodename);
            }
        }
    }

    /**
     * Copies the nine fields the series details panel reads from the series at position into a
     * JSON object. A missing key makes toString throw, and then null is returned instead of a
     * partly filled object.
     */
    JSONObject setTagSeries(int position, ArrayList<HashMap> list) {
        JSONObject object = new JSONObject();
        try {
            object.put("series_id", list.get(position).get("series_id").toString());
            object.put("name", list.get(position).get("name").toString());
            object.put("cover", list.get(position).get("cover").toString());
            object.put("plot", list.get(position).get("plot").toString());
            object.put("cast", list.get(position).get("cast").toString());
            object.put("director", list.get(position).get("director").toString());
            object.put("genre", list.get(position).get("genre").toString());
            object.put("releaseDate", list.get(position).get("releaseDate").toString());
            object.put("rating", list.get(position).get("rating").toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null instead of the half-filled object is what the callers' null checks
            // rely on.
            object = null;
        }
        return object;
    }

    /**
     * Fills the shared details panel with series fields; empty strings display as "n/A". A missing
     * key or a rating that does not parse throws, and the catch leaves the fields after that point
     * unchanged.
     */
    public void SetSeriesViews(JSONObject info) {
        // The labels are rewritten on every call because SetEpisodeUnderSeriesViews reuses the
        // same two TextViews under the labels "Name : " and "Duration : ".
        director_text_series_screen.setText("Director : ");
        cast_text_series_screen.setText("Cast : ");
        try {
            if (info.getString("director").equalsIgnoreCase("")) {
                director_series_screen.setText("n/A");
            } else {
                director_series_screen.setText(info.getString("director"));
            }
            if (info.getString("cast").equalsIgnoreCase("")) {
                cast_series_screen.setText("n/A");
            } else {
                cast_series_screen.setText(info.getString("cast"));
            }
            if (info.getString("plot").equalsIgnoreCase("")) {
                plot_series_screen.setText("n/A");
            } else {
                plot_series_screen.setText(info.getString("plot"));
            }
            if (info.getString("genre").equalsIgnoreCase("")) {
                genre_series_screen.setText("n/A");
            } else {
                genre_series_screen.setText(info.getString("genre"));
            }

            if (info.getString("releaseDate").equalsIgnoreCase("")) {
                release_date_series_screen.setText("n/A");
            } else {
                release_date_series_screen.setText(info.getString("releaseDate"));
            }

            // An empty rating gives 0 stars. "n/A" hides the bar and shows the text instead.
            // Anything else must parse as a float. The bar is shown and the text cleared first,
            // so an earlier "n/A" does not stay.
            rating_bar_series_screen.setVisibility(View.VISIBLE);
            ratingbar_text_series_screen.setText("");
            if (info.getString("rating").equalsIgnoreCase("")) {
                rating_bar_series_screen.setRating(0);
            } else if (info.getString("rating").equalsIgnoreCase("n/A")) {
                rating_bar_series_screen.setVisibility(View.GONE);
                ratingbar_text_series_screen.setText("Rating : " + info.getString("rating"));
            } else {
                rating_bar_series_screen.setRating(Float.parseFloat(info.getString("rating")));
            }
            // An empty cover shows the bundled no_image drawable; any other value is loaded
            // asynchronously by Picasso into the same ImageView.
            if (info.getString("cover").equalsIgnoreCase("")) {
                image_layout_series_screen.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
            } else {
                Picasso.with(SeriesScreenActivity.this).load(info.getString("cover")).into(image_layout_series_screen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the same details panel with episode fields, showing the name under the director label
     * and the duration under the cast label. It never writes the genre view, so the genre of the
     * last series shown stays on screen.
     */
    public void SetEpisodeUnderSeriesViews(JSONObject info) {
        director_text_series_screen.setText("Name : ");
        cast_text_series_screen.setText("Duration : ");
        try {
            if (info.getString("name").equalsIgnoreCase("")) {
                director_series_screen.setText("n/A");
            } else {
                director_series_screen.setText(info.getString("name"));
            }
            // duration_secs must parse as a whole number of seconds for convertSecondsToHMmSs.
            // Anything else throws, and the plot, date, rating and image below are then left as
            // they were.
            if (info.getString("duration_secs").equalsIgnoreCase("")) {
                cast_series_screen.setText("n/A");
            } else {
                cast_series_screen.setText(Constants.convertSecondsToHMmSs(Long.parseLong(info.getString("duration_secs"))));
            }
            if (info.getString("plot").equalsIgnoreCase("")) {
                plot_series_screen.setText("n/A");
            } else {
                plot_series_screen.setText(info.getString("plot"));
            }

            // Episodes use the key "releasedate" while series use "releaseDate"; each method reads
            // the key its own tag builder wrote.
            if (info.getString("releasedate").equalsIgnoreCase("")) {
                release_date_series_screen.setText("n/A");
            } else {
                release_date_series_screen.setText(info.getString("releasedate"));
            }

            // Same rating rule as in SetSeriesViews: the bar is shown and the text cleared first,
            // empty gives 0 stars, and "n/A" hides the bar.
            rating_bar_series_screen.setVisibility(View.VISIBLE);
            ratingbar_text_series_screen.setText("");
            if (info.getString("rating").equalsIgnoreCase("")) {
                rating_bar_series_screen.setRating(0);
            } else if (info.getString("rating").equalsIgnoreCase("n/A")) {
                rating_bar_series_screen.setVisibility(View.GONE);
                ratingbar_text_series_screen.setText("Rating : " + info.getString("rating"));
            } else {
                rating_bar_series_screen.setRating(Float.parseFloat(info.getString("rating")));
            }

            // An empty movie_image shows no_image; any other value is loaded by Picasso.
            if (info.getString("movie_image").equalsIgnoreCase("")) {
                image_layout_series_screen.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
            } else {
                Picasso.with(SeriesScreenActivity.this).load(info.getString("movie_image")).into(image_layout_series_screen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the listener interfaces; this screen handles only the series, session and error
     * callbacks, so the live, EPG, VOD and MAC ones do nothing.
     */
    @Override
    public void onSuccess(SharedPreferences sharedPreferences, ArrayList<HashMap> categoriesList, ArrayList<HashMap> liveList, ArrayList<HashMap> vodList) {

    }

    @Override
    public void onEPGDataSuccess(SharedPreferences sharedPreferences, ArrayList<HashMap> epgList) {

    }

    @Override
    public void onReceiveVODInfo(JSONObject object) {

    }

    /**
     * Builds one tab per category, with a 2 px transparent spacer after every tab but the last,
     * then requests the series of the first category. For example, three categories give five
     * children: tab, spacer, tab, spacer, tab.
     */
    @Override
    public void onReceiveSeriesCaregories(ArrayList<HashMap> seriesCategoryListt) {
        this.seriesCategoryList = seriesCategoryListt;
        for (int i = 0; i < seriesCategoryList.size(); i++) {
            TextView tv = new TextView(SeriesScreenActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setText(seriesCategoryList.get(i).get("category_name").toString());
            // The tag is the category name, and the click handler matches tabs by it. Each spacer
            // gets the same tag as the tab before it, so it is selected along with that tab.
            tv.setTag(seriesCategoryList.get(i).get("category_name").toString());
            // View ids are set to the list index, so they start at 0 for every load.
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
            // Only the first tab starts selected, matching the category whose series are requested
            // at the end of this method.
            if (i == 0) {
                tv.setSelected(true);
            }
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Names are compared ignoring case, so every child whose tag equals the
                    // clicked name in any case becomes selected and all others are deselected.
                    for (int i = 0; i < linear_container_channel_categories_series_screen.getChildCount(); i++) {
                        View view = linear_container_channel_categories_series_screen.getChildAt(i);
                        if (view.getTag().toString().equalsIgnoreCase(v.getTag().toString())) {
                            linear_container_channel_categories_series_screen.getChildAt(i).setSelected(true);
                        } else {
                            linear_container_channel_categories_series_screen.getChildAt(i).setSelected(false);
                        }
                    }
                    current_date_global = Constants.GetCurrentDateByTimeZone("yyyy-MM-dd", TimeZone.getDefault().getID());
                    linear_season_name_series_screen.removeAllViews();
                    // All three columns are emptied before the new request, because
                    // setSeriesUnderCategories only appends rows.
                    linear_series_name_list_series_screen.removeAllViews();
                    linear_episode_name_series_screen.removeAllViews();
                    linear_season_name_series_screen.setVisibility(View.VISIBLE);
                    linear_episode_name_series_screen.setVisibility(View.GONE);
                    // No progress dialog is shown here; the one shown after the series list
                    // arrives is dismissed by onReceiveSeriesSessions.
                    objxtream.GetSeriesListUnderCategory(seriesCategoryList.get(finalI).get("category_id").toString());
                }
            });

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
            lp1.setMargins(10, 15, 10, 15);
            View v = new View(SeriesScreenActivity.this);
            v.setLayoutParams(lp1);
            v.setTag(seriesCategoryList.get(i).get("category_name").toString());
            v.setBackgroundColor(Color.parseColor("#00000000"));
            v.setPadding(5, 5, 5, 5);
            // The last tab is added without a spacer, so no gap trails the row.
            if (i == (seriesCategoryList.size() - 1)) {
                linear_container_channel_categories_series_screen.addView(tv);
            } else {
                linear_container_channel_categories_series_screen.addView(tv);
                linear_container_channel_categories_series_screen.addView(v);
            }
        }
        // With no categories nothing further is requested, and the series, season and episode
        // columns stay empty.
        if (seriesCategoryList.size() != 0) {
            objxtream.GetSeriesListUnderCategory(seriesCategoryList.get(0).get("category_id").toString());
        }
    }

    /**
     * Replaces seriesList with the received list before building the rows, so each click handler
     * indexes into the list for the current category.
     */
    @Override
    public void onReceiveSeriesList(ArrayList<HashMap> list) {
        seriesList = list;
        setSeriesUnderCategories();
    }

    /**
     * The dialog is dismissed before the seasons are built, and this is the reply that both
     * series-row clicks and the first-series request wait on.
     */
    @Override
    public void onReceiveSeriesSessions(ArrayList<HashMap> list) {
        DismissProgress(SeriesScreenActivity.this);
        seasonsList = list;
        setSeasons();
    }

    /**
     * The player event and surface callbacks are registered in SetPlayer but take no action.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {

    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    @Override
    public void onBackPressed() {
        // Back first returns from the episode list to the season list; only when the seasons are
        // already showing does it leave the activity.
        if (linear_episode_name_series_screen.getVisibility() == View.VISIBLE) {
            linear_season_name_series_screen.setVisibility(View.VISIBLE);
            linear_episode_name_series_screen.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dismisses the non-cancelable progress dialog when a request fails, so the screen is not left
     * blocked.
     */
    @Override
    public void ErrorOnApiCall() {
        DismissProgress(SeriesScreenActivity.this);
    }

    @Override
    public void onMACAuthenticationSuccess(String token, String liveUrl) {

    }

    /**
     * screenLayout is masked with SCREENLAYOUT_SIZE_MASK so that only its size bits are compared.
     */
    public boolean isTablet(Context context) {
        // Both large and xlarge screens count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

}
