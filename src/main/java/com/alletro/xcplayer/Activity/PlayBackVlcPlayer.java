/*
 * Plays the stream named by the static playurl full screen through LibVLC, drawing video onto a
 * SurfaceView and showing a seek bar, elapsed and total time, play/pause buttons and a panel for
 * picking audio and subtitle tracks. onCreate builds the player, starts playback and wires every
 * control; onEvent reacts to the player's Playing event by starting the UpdateSongTime tick and,
 * once only, filling the audio and subtitle track lists. The 100 ms tick keeps the seek bar and
 * time labels in step with the player, while a separate 5 second runnable hides the control frame
 * after the last touch, button or key press. onDestroy stops the tick and tears the player down.
 */
package com.alletro.xcplayer.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alletro.xcplayer.Adapters.VlcPlayerSettingsListAdapter;
import com.alletro.xcplayer.DataItem.AudioTrackSetget;
import com.alletro.xcplayer.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class PlayBackVlcPlayer extends AppCompatActivity implements MediaPlayer.EventListener,
        IVLCVout.Callback {
    /**
     * View fields are null until InitView runs in onCreate; every listener and the tick touch
     * them, so InitView must stay ahead of any code that uses them.
     */
    SurfaceView surface_view_playback_vlcplayer;
    SeekBar seekBar_playback_vlcplayer;
    TextView start_time_playback_vlcplayer, end_time_playback_vlcplayer;
    ImageView play_image_playback_vlcplayer, pause_image_playback_vlcplayer;
    FrameLayout settings_playback_vlcplayer, close_button_vlcplayer;
    FrameLayout frame_controls_playback_vlcplayer;
    TextView subtitles_playback_vlcplayer, audio_playback_vlcplayer, tvforlistviewempty;
    TextView current_section_vlcplayer;
    ListView listview_playback_vlcplayer;
    LinearLayout total_settings_layout_vlcplayer, layout_seekbar_vlcplayer;
    /**
     * Both times are in milliseconds: starttime holds the playback position, finalTime the media
     * length reported by the player.
     */
    double starttime = 0;
    double finalTime = 0;
    /**
     * Stays 0 until the first tick sees a positive length, then becomes 1 so the seek bar max is
     * set once.
     */
    public int oneTimeOnly = 0;
    /**
     * Drives the 100 ms UpdateSongTime tick; kept apart from mHandler_controls so hiding the
     * controls and updating time can be cancelled on their own.
     */
    private Handler myHandler = new Handler();
    Handler mHandler_controls = new Handler();
    Runnable mRunnable_controls;

    LibVLC mLibVLC;
    MediaPlayer mMediaPlayer;
    /**
     * Filled once from the player's track descriptions in onEvent; list positions line up with the
     * rows of the settings ListView, and each entry keeps the player's track id for setAudioTrack
     * or setSpuTrack.
     */
    ArrayList<AudioTrackSetget> audioTrackList, subtitleTrackList;
    VlcPlayerSettingsListAdapter settingsListAdapter;
    /**
     * Both statics are read in onCreate, so they must be set before this activity is created;
     * timeshift_flag picks how playurl is turned into a Media.
     */
    public static String playurl = "";
    // Flag for informing Activity of Timeshift opened
    public static boolean timeshift_flag = false;

    /**
     * Becomes true after the first Playing event builds the track lists, so a later Playing event,
     * such as after pause and play, does not append the same tracks again.
     */
    boolean is_settings_on = false;
    int height = 0;
    int width = 0;

    /**
     * Holds "audio" or "subtitle" and tells the list click handler which track list and setter the
     * tapped row belongs to.
     */
    String flag_audio_subtitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_playback_vlcplayer);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen size in pixels, passed to setWindowSize so the video output matches the
        // full-screen surface.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        InitView();
        audioTrackList = new ArrayList<>();
        subtitleTrackList = new ArrayList<>();

        mLibVLC = new LibVLC(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);

        // The event listener is set before play so the first Playing event, which starts the time
        // tick and builds the track lists, reaches onEvent.
        mMediaPlayer.setEventListener(this);

        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        vlcVout.setVideoView(surface_view_playback_vlcplayer);
        vlcVout.setWindowSize(width, height);
        vlcVout.addCallback(this);
        // The surface, window size and callback are set up before attachViews, and all of it
        // happens before play, so video has somewhere to render from the first frame.
        vlcVout.attachViews();

        // With timeshift_flag set, playurl is parsed into a Uri; otherwise the plain string goes
        // to the Media constructor as it stands.
        if (timeshift_flag) {
            final Media media = new Media(mLibVLC, Uri.parse(playurl));
            mMediaPlayer.setMedia(media);
            // setMedia takes its own hold on the media, so the local reference is released
            // straight after and the player keeps it alive.
            media.release();
            mMediaPlayer.play();
        } else {
            final Media media = new Media(mLibVLC, playurl);
            mMediaPlayer.setMedia(media);
            media.release();
            mMediaPlayer.play();
        }

        // Hides only the control frame; the settings panel is left as it is.
        mRunnable_controls = new Runnable() {
            @Override
            public void run() {
                frame_controls_playback_vlcplayer.setVisibility(View.INVISIBLE);
            }
        };
        // Each interaction below removes this pending hide and posts it again, so the controls
        // vanish 5 seconds after the last interaction rather than after the first.
        mHandler_controls.postDelayed(mRunnable_controls, 5000);

        surface_view_playback_vlcplayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                frame_controls_playback_vlcplayer.setVisibility(View.VISIBLE);
                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls, 5000);
                // Returning false leaves the touch unconsumed, so the surface still gets it after
                // the controls are shown.
                return false;
            }
        });

        play_image_playback_vlcplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the play and pause images is visible at a time; each click swaps
                // them and applies the matching player call.
                pause_image_playback_vlcplayer.setVisibility(View.VISIBLE);
                play_image_playback_vlcplayer.setVisibility(View.GONE);
                mMediaPlayer.play();
                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls, 5000);
            }
        });

        pause_image_playback_vlcplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause_image_playback_vlcplayer.setVisibility(View.GONE);
                play_image_playback_vlcplayer.setVisibility(View.VISIBLE);
                mMediaPlayer.pause();
                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls, 5000);
            }
        });

        seekBar_playback_vlcplayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; setProgress calls from the tick arrive with
                // fromUser false and are ignored, so the tick does not seek the player back to
                // where it already is.
                if (fromUser) {
                    starttime = progress;
                    // The progress is in milliseconds because the tick sets the bar's max to the
                    // media length in milliseconds. For 125000 ms, toMinutes gives 2 and 125 minus
                    // 120 gives 5 seconds, so the label reads "02:05".
                    start_time_playback_vlcplayer.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) starttime),
                            TimeUnit.MILLISECONDS.toSeconds((long) starttime) -
                                    TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toMinutes((long) starttime))
                    ));
                    seekBar_playback_vlcplayer.setProgress((int) starttime);
                    // setTime jumps the player to the dragged position in milliseconds.
                    mMediaPlayer.setTime(progress);
                    myHandler.postDelayed(UpdateSongTime, 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        settings_playback_vlcplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total_settings_layout_vlcplayer.setVisibility(View.VISIBLE);
                // Focus moves to the subtitles entry so a remote's D-pad can start moving through
                // the panel at once.
                subtitles_playback_vlcplayer.requestFocus();
            }
        });

        audio_playback_vlcplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag_audio_subtitle = "audio";
                current_section_vlcplayer.setText(audio_playback_vlcplayer.getText().toString());
                // A new adapter is built over audioTrackList each time, so the ListView rows
                // always match the list that flag_audio_subtitle names.
                settingsListAdapter = new VlcPlayerSettingsListAdapter(PlayBackVlcPlayer.this,
                        R.layout.layout_child_settings_vlcplayer, audioTrackList);
                listview_playback_vlcplayer.setAdapter(settingsListAdapter);
                int current_playing_track = mMediaPlayer.getAudioTrack();
                // With more than one track, the row whose id matches the playing track is
                // selected; with tracks ids 1 and 3 and track 3 playing, row 1 is selected. With
                // none, the empty message shows; with exactly one, row 0 is selected.
                if (audioTrackList.size() > 1) {
                    for (int i = 0; i < audioTrackList.size(); i++) {
                        if (current_playing_track == audioTrackList.get(i).getTrack_id()) {
                            listview_playback_vlcplayer.setSelection(i);
                        }
                    }
                    tvforlistviewempty.setVisibility(View.GONE);
                } else if (audioTrackList.size() == 0) {
                    tvforlistviewempty.setVisibility(View.VISIBLE);
                    tvforlistviewempty.setText("No Subtitles Avaiable");
                } else {
                    tvforlistviewempty.setVisibility(View.GONE);
                    listview_playback_vlcplayer.setSelection(0);
                }
            }
        });

        // Same steps as the audio entry, but over subtitleTrackList with getSpuTrack as the
        // playing track.
        subtitles_playback_vlcplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag_audio_subtitle = "subtitle";
                current_section_vlcplayer.setText(subtitles_playback_vlcplayer.getText().toString());
                settingsListAdapter = new VlcPlayerSettingsListAdapter(PlayBackVlcPlayer.this,
                        R.layout.layout_child_settings_vlcplayer, subtitleTrackList);
                listview_playback_vlcplayer.setAdapter(settingsListAdapter);
                int current_playing_track = mMediaPlayer.getSpuTrack();
                if (subtitleTrackList.size() > 1) {
                    for (int i = 0; i < subtitleTrackList.size(); i++) {
                        if (current_playing_track == subtitleTrackList.get(i).getTrack_id()) {
                            listview_playback_vlcplayer.setSelection(i);
                        }
                    }
                    tvforlistviewempty.setVisibility(View.GONE);
                } else if (subtitleTrackList.size() == 0) {
                    tvforlistviewempty.setVisibility(View.VISIBLE);
                    tvforlistviewempty.setText("No Subtitles Avaiable");
                } else {
                    tvforlistviewempty.setVisibility(View.GONE);
                    listview_playback_vlcplayer.setSelection(0);
                }
            }
        });

        listview_playback_vlcplayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes whichever list the adapter was last built from, and the
                // flag names that same list, so the two must always be changed together.
                if (flag_audio_subtitle.equalsIgnoreCase("audio")) {
                    mMediaPlayer.setAudioTrack(audioTrackList.get(position).getTrack_id());
                    total_settings_layout_vlcplayer.setVisibility(View.GONE);
                    listview_playback_vlcplayer.setSelection(position);
                } else {
                    mMediaPlayer.setSpuTrack(subtitleTrackList.get(position).getTrack_id());
                    total_settings_layout_vlcplayer.setVisibility(View.GONE);
                    listview_playback_vlcplayer.setSelection(position);
                }
            }
        });

        close_button_vlcplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total_settings_layout_vlcplayer.setVisibility(View.GONE);
            }
        });
    }

    public void InitView() {
        surface_view_playback_vlcplayer = findViewById(R.id.surface_view_playback_vlcplayer);
        seekBar_playback_vlcplayer = findViewById(R.id.seekBar_playback_vlcplayer);
        start_time_playback_vlcplayer = findViewById(R.id.start_time_playback_vlcplayer);
        end_time_playback_vlcplayer = findViewById(R.id.end_time_playback_vlcplayer);
        play_image_playback_vlcplayer = findViewById(R.id.play_image_playback_vlcplayer);
        pause_image_playback_vlcplayer = findViewById(R.id.pause_image_playback_vlcplayer);
        settings_playback_vlcplayer = findViewById(R.id.settings_playback_vlcplayer);
        frame_controls_playback_vlcplayer = findViewById(R.id.frame_controls_playback_vlcplayer);
        subtitles_playback_vlcplayer = findViewById(R.id.subtitles_playback_vlcplayer);
        audio_playback_vlcplayer = findViewById(R.id.audio_playback_vlcplayer);
        listview_playback_vlcplayer = findViewById(R.id.listview_playback_vlcplayer);
        total_settings_layout_vlcplayer = findViewById(R.id.total_settings_layout_vlcplayer);
        layout_seekbar_vlcplayer = findViewById(R.id.layout_seekbar_vlcplayer);
        close_button_vlcplayer = findViewById(R.id.close_button_vlcplayer);
        current_section_vlcplayer = findViewById(R.id.current_section_vlcplayer);
        tvforlistviewempty = findViewById(R.id.tvforlistviewempty);
    }

    /**
     * Runs for every player event, but only Playing and EncounteredError are handled; all others
     * are ignored.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {
        if (event.type == MediaPlayer.Event.Playing) {
            // Starts the 100 ms UpdateSongTime tick once the media is actually playing, so getTime
            // and getLength have values to report.
            myHandler.postDelayed(UpdateSongTime, 100);
            if (!is_settings_on) {
                // The seek bar and settings button are shown only once playback starts and the
                // track lists can be filled.
                layout_seekbar_vlcplayer.setVisibility(View.VISIBLE);
                settings_playback_vlcplayer.setVisibility(View.VISIBLE);
                // Both track arrays are read from the player and may be null, which the checks
                // below handle by leaving the matching list empty.
                MediaPlayer.TrackDescription[] subtitle_list = mMediaPlayer.getSpuTracks();
                MediaPlayer.TrackDescription[] track_list = mMediaPlayer.getAudioTracks();
                // Audio tracks start at index 1, skipping the first entry
                if (track_list != null) {
                    for (int i = 1; i < track_list.length; i++) {
                        AudioTrackSetget audioTrackSetget = new AudioTrackSetget();
                        audioTrackSetget.setTrack_name(track_list[i].name);
                        audioTrackSetget.setTrack_id(track_list[i].id);
                        audioTrackList.add(audioTrackSetget);
                    }
                }
                if (subtitle_list != null) {
                    // Unlike the audio loop, this one starts at index 0, so every subtitle entry
                    // the player reports becomes a row.
                    for (int i = 0; i < subtitle_list.length; i++) {
                        AudioTrackSetget audioTrackSetget = new AudioTrackSetget();
                        audioTrackSetget.setTrack_name(subtitle_list[i].name);
                        audioTrackSetget.setTrack_id(subtitle_list[i].id);
                        subtitleTrackList.add(audioTrackSetget);
                    }
                }
                is_settings_on = true;
                // After the lists are built the panel is set to the subtitle section, the same
                // state a click on the subtitles entry produces, so it is ready when the settings
                // button is first pressed.
                flag_audio_subtitle = "subtitle";
                current_section_vlcplayer.setText(subtitles_playback_vlcplayer.getText().toString());
                settingsListAdapter = new VlcPlayerSettingsListAdapter(PlayBackVlcPlayer.this,
                        R.layout.layout_child_settings_vlcplayer, subtitleTrackList);
                listview_playback_vlcplayer.setAdapter(settingsListAdapter);
                int current_playing_track = mMediaPlayer.getSpuTrack();
                if (subtitleTrackList.size() > 1) {
                    for (int i = 0; i < subtitleTrackList.size(); i++) {
                        if (current_playing_track == subtitleTrackList.get(i).getTrack_id()) {
                            listview_playback_vlcplayer.setSelection(i);
                        }
                    }
                    tvforlistviewempty.setVisibility(View.GONE);
                } else if (subtitleTrackList.size() == 0) {
                    tvforlistviewempty.setVisibility(View.VISIBLE);
                    tvforlistviewempty.setText("No Subtitles Avaiable");
                } else {
                    tvforlistviewempty.setVisibility(View.GONE);
                    listview_playback_vlcplayer.setSelection(0);
                }
            }
        } else if (event.type == MediaPlayer.Event.EncounteredError) {
            // A playback error only shows a short toast; the activity stays open and no retry is
            // made.
            Toast.makeText(this, "Play Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    /**
     * The time updates stop, and the player is stopped and the video output detached before the
     * player and LibVLC are released. Releasing first would leave the player and vout tied to a
     * freed instance.
     */
    @Override
    protected void onDestroy() {
        myHandler.removeCallbacks(UpdateSongTime);
        mMediaPlayer.stop();
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        vlcVout.removeCallback(this);
        vlcVout.detachViews();
        mMediaPlayer.release();
        mLibVLC.release();
        super.onDestroy();
    }

    /**
     * Runs on the main thread and posts itself again every 100 ms until onDestroy removes it,
     * reading the player's position and length each time.
     */
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            // Elapsed time in milliseconds; over an hour the minutes keep counting, so 3725000 ms
            // shows as "62:05".
            starttime = mMediaPlayer.getTime();
            start_time_playback_vlcplayer.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) starttime),
                    TimeUnit.MILLISECONDS.toSeconds((long) starttime) -
                            TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes((long) starttime))
            ));

            // The length can be 0 or negative before it is known or for a stream without one,
            // which the check below keeps away from the seek bar max.
            finalTime = mMediaPlayer.getLength();

            try {
                end_time_playback_vlcplayer.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
                ));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The seek bar's max is taken only from the first tick that knows the length. Later
            // changes to getLength() do not resize the bar.
            if (oneTimeOnly == 0 && finalTime > 0) {
                // The millisecond length is cast to int for the bar max, matching the millisecond
                // progress values set below and used to seek.
                seekBar_playback_vlcplayer.setMax((int) finalTime);
                oneTimeOnly = 1;
            }

            // Progress is set every tick; with fromUser false the seek bar listener leaves the
            // player alone.
            seekBar_playback_vlcplayer.setProgress((int) starttime);
            myHandler.postDelayed(this, 100);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key below shows the controls and restarts the 5 second hide timer; DPAD_DOWN and
        // all other keys are left to the default handling only.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_ENTER:
                // The centre, A and Enter keys show the controls only while the settings panel is
                // hidden, so pressing them inside the panel does not also bring up the control
                // frame.
                if (total_settings_layout_vlcplayer.getVisibility() == View.GONE) {
                    frame_controls_playback_vlcplayer.setVisibility(View.VISIBLE);
                    mHandler_controls.removeCallbacks(mRunnable_controls);
                    mHandler_controls.postDelayed(mRunnable_controls, 5000);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                frame_controls_playback_vlcplayer.setVisibility(View.VISIBLE);
                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls, 5000);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                frame_controls_playback_vlcplayer.setVisibility(View.VISIBLE);
                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls, 5000);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                frame_controls_playback_vlcplayer.setVisibility(View.VISIBLE);
                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls, 5000);
                break;
        }
        // Every key, handled or not, is still passed on to the default handling, so focus moves
        // and clicks work as usual.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // timeshift_flag is static and outlives this activity, so it is reset on back to keep the
        // next start from taking the Uri branch unless it is set again.
        timeshift_flag = false;
        super.onBackPressed();
    }
}
