/*
 * Runs a full-screen movie player: it loads a video catalogue through PrivaLinAPICall, shows it as
 * a category dropdown, a searchable list and an info panel, and plays the chosen title with LibVLC
 * on a SurfaceView. Data flows from GetAllChanneldata to onSuccess, which builds the video lists
 * and selects the first entry through PlayVideo; PlayVideo asks for details, and onReceiveVODInfo
 * fills the info panel. Playback starts only when the play icon calls getVodLink, which rebuilds
 * the player; its Playing events then start the UpdateSongTime ticks and fill the audio and
 * subtitle lists. video_list is what the adapter shows and video_list_main is the current
 * category, and a 5-second timer hides the control overlay.
 */
package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alletro.xcplayer.Adapters.VODCategoryListAdapter;
import com.alletro.xcplayer.Adapters.VODListAdapter;
import com.alletro.xcplayer.Adapters.VlcPlayerSettingsListAdapter;
import com.alletro.xcplayer.CallBacks.VODPlay;
import com.alletro.xcplayer.DataItem.AudioTrackSetget;
import com.alletro.xcplayer.DataItem.ItemVideo;
import com.alletro.xcplayer.DataItem.ItemVideoCategory;
import com.alletro.xcplayer.R;
import com.squareup.picasso.Picasso;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinAPICall;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListner;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListnerSeries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The activity listens to its own MediaPlayer events and surface callbacks, acts as the VODPlay
 * callback for list rows, and listens to the catalogue library; the MAC, error, EPG and series
 * callbacks do nothing here.
 */
public class VODPlayActivity extends Activity implements MediaPlayer.EventListener, IVLCVout.Callback, VODPlay,PrivaLinListner ,PrivaLinListnerSeries{
    //vlc player
    LibVLC mLibVLC;
    /**
     * getVodLink replaces this on every new video, so code must read the field at use time rather
     * than keep an earlier instance.
     */
    MediaPlayer mMediaPlayer;
    //vlc player
    SharedPreferences serverURLdetails,logindetails;
    //Xtream Code Play
    PrivaLinAPICall mXtreamLib;
    //Xtream Code Play
    ProgressDialog pDialog;
    /**
     * The first entry is always the "All categories" item that onSuccess adds; the rest follow the
     * server's category order, and the list feeds the category dropdown.
     */
    ArrayList<ItemVideoCategory>vod_cat_list;
    /**
     * The same list instance is bound to adpter_vod_list, so it is changed only in place
     * (clear/add) and never reassigned; it holds the rows of video_list_main that match the search
     * text.
     */
    ArrayList<ItemVideo>video_list;
    /**
     * Holds every video of the current category, or of all categories after onSuccess or "All
     * categories"; the search filter always rebuilds video_list from here.
     */
    ArrayList<ItemVideo>video_list_main;
    VODListAdapter adpter_vod_list;
    RecyclerView recycleview_vodl_list;
    TextView tvvodplayvideoname,start_time_vodplayer,end_time_vodplayer;
    ImageView ivvodcontrolprevious,ivvodcontrolplaypause,ivvodcontrolnext,ivvodcontrolsettings,ivvodcontrolmenu;
    FrameLayout flvodplaycontrols;
    SurfaceView vod_vlc_video_player;
    /**
     * Hides flvodplaycontrols 5 seconds after the last start(); every user action calls cancel()
     * then start(), which restarts the full 5 seconds.
     */
    CountDownTimer Player_control_remove;
    /**
     * Being static, the selection outlives this activity instance; the play icon reads it together
     * with selected_video_ext to build the stream URL.
     */
    public static String selected_channel_id="";
    static String selected_video_ext="";
    LinearLayout llvodleftlayout,llvodrightlayout,llvodmiddlelayout;
    //Right Side Information
    ImageView ivvodinfothumb,ivvodinfoplayselected;
    TextView tvvodinfokinopoisk,tvvodinfoyear,tvvodinfoactor,tvvodinfodescription,tvvodinfogenere;
    /**
     * Raw category maps from onSuccess, kept so that CategorySelection can rebuild the lists
     * without a new server request; this is null until onSuccess runs.
     */
    ArrayList<HashMap>all_video_contents_list;
    FrameLayout flvodlistviewholder;
    ImageView ivvodcloselisting;
    TextView tvvodcategoryselection,tvforlistviewempty;
    EditText etvodsearch;
    int device_width,device_height;
    SeekBar seekBar_vodplayer;
    /**
     * Both values are in milliseconds, from getTime() and getLength(); finalTime stays 0 until
     * LibVLC knows the length.
     */
    double starttime = 0, finalTime = 0;
    /**
     * Takes the values 0 and 1: 0 means the seek bar maximum has not yet been set for the current
     * video.
     */
    public int oneTimeOnly = 0;
    //Vlc layout settings
    TextView subtitles_playback_vlcplayer,audio_playback_vlcplayer;
    ListView listview_playback_vlcplayer;
    VlcPlayerSettingsListAdapter settingsListAdapter;
    LinearLayout total_settings_layout_vlcplayer;
    /**
     * Audio tracks of the current video, filled on its first Playing event and cleared by
     * getVodLink.
     */
    ArrayList<AudioTrackSetget>audioTrackList;
    FrameLayout close_button_vlcplayer;
    ArrayList<AudioTrackSetget>subtitleTrackList;
    TextView current_section_vlcplayer;
    LinearLayout layout_seekbar_vlcplayer;
    /**
     * Created while the activity is constructed on the main thread, so this handler posts to the
     * main looper, and UpdateSongTime can touch views directly.
     */
    private Handler myHandler = new android.os.Handler();
    /**
     * True once the track lists are filled for the current video; it stops later Playing events
     * (for example after a pause) from adding duplicate entries.
     */
    boolean is_settings_on = false;
    /**
     * Either "audio" or "subtitle"; the settings list's item click treats any value other than
     * "audio" as a subtitle choice.
     */
    String flag_audio_subtitle = "";
    //Vlc layout settings
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake for the whole time the activity is
        // shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vod_play);
        // The screen size must be known before InitViews, which sizes the three columns from it,
        // and before SetPlayer, which sizes the video window with it.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        device_width  = displayMetrics.widthPixels;
        device_height = displayMetrics.heightPixels;
        serverURLdetails = getSharedPreferences("serverURLdetails", MODE_PRIVATE);
        logindetails = getSharedPreferences("logindetails", MODE_PRIVATE);
        // InitViews must run before SetPlayer, because SetPlayer attaches LibVLC to the
        // SurfaceView that InitViews looks up.
        InitViews();
        SetPlayer();
        //Xtream Code Codes
        mXtreamLib = new PrivaLinAPICall(serverURLdetails.getString("serverURL",""),this);
        // onTick does nothing; only onFinish matters, and it hides the overlay once 5 seconds pass
        // without a restart.
        Player_control_remove = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                try{
                    flvodplaycontrols.setVisibility(View.GONE);
                }catch (Exception e){e.printStackTrace();}
            }
        };
        //Xtream Code Codes
        mXtreamLib.GetAllChanneldata();
        ShowProgressDilog(VODPlayActivity.this);
    }
    @Override
    protected void onPause() {
        try{
            // Cancelling here stops onFinish from touching the overlay while the activity is not
            // in the foreground.
            Player_control_remove.cancel();
        }catch (Exception e){e.printStackTrace();}
        super.onPause();
    }
    /**
     * Looks up every view and wires all listeners; the listeners only read Player_control_remove
     * and mMediaPlayer when they fire, so it does not matter that both are assigned after this
     * method runs.
     */
    void InitViews(){
        vod_cat_list = new ArrayList<>();
        video_list = new ArrayList<>();
        video_list_main = new ArrayList<>();
        audioTrackList = new ArrayList<>();
        subtitleTrackList = new ArrayList<>();
        vod_vlc_video_player = (SurfaceView) findViewById(R.id.vod_vlc_video_player);
        tvvodplayvideoname = (TextView)findViewById(R.id.tvvodplayvideoname);
        ivvodcontrolprevious = (ImageView)findViewById(R.id.ivvodcontrolprevious);
        ivvodcontrolplaypause = (ImageView)findViewById(R.id.ivvodcontrolplaypause);
        ivvodcontrolnext = (ImageView)findViewById(R.id.ivvodcontrolnext);
        ivvodcontrolsettings = (ImageView)findViewById(R.id.ivvodcontrolsettings);
        ivvodcontrolmenu = (ImageView)findViewById(R.id.ivvodcontrolmenu);
        start_time_vodplayer = (TextView)findViewById(R.id.start_time_vodplayer);
        end_time_vodplayer = (TextView)findViewById(R.id.end_time_vodplayer);
        seekBar_vodplayer = (SeekBar)findViewById(R.id.seekBar_vodplayer);
        flvodplaycontrols = (FrameLayout)findViewById(R.id.flvodplaycontrols);
        llvodleftlayout = (LinearLayout)findViewById(R.id.llvodleftlayout);
        llvodrightlayout = (LinearLayout)findViewById(R.id.llvodrightlayout);
        llvodmiddlelayout = (LinearLayout)findViewById(R.id.llvodmiddlelayout);
        flvodlistviewholder = (FrameLayout)findViewById(R.id.flvodlistviewholder);
        ivvodcloselisting = (ImageView)findViewById(R.id.ivvodcloselisting);
        etvodsearch = (EditText)findViewById(R.id.etvodsearch);
        tvvodcategoryselection = (TextView)findViewById(R.id.tvvodcategoryselection);
        ivvodinfothumb = (ImageView)findViewById(R.id.ivvodinfothumb);
        ivvodinfoplayselected = (ImageView)findViewById(R.id.ivvodinfoplayselected);
        tvvodinfokinopoisk = (TextView)findViewById(R.id.tvvodinfokinopoisk);
        tvvodinfoyear = (TextView)findViewById(R.id.tvvodinfoyear);
        tvvodinfoactor = (TextView)findViewById(R.id.tvvodinfoactor);
        tvvodinfodescription = (TextView)findViewById(R.id.tvvodinfodescription);
        tvvodinfogenere = (TextView)findViewById(R.id.tvvodinfogenere);
        //Vlc Player Settings Initialization
        subtitles_playback_vlcplayer = (TextView)findViewById(R.id.subtitles_playback_vlcplayer);
        audio_playback_vlcplayer = (TextView)findViewById(R.id.audio_playback_vlcplayer);
        listview_playback_vlcplayer = (ListView)findViewById(R.id.listview_playback_vlcplayer);
        total_settings_layout_vlcplayer = (LinearLayout)findViewById(R.id.total_settings_layout_vlcplayer);
        close_button_vlcplayer = (FrameLayout)findViewById(R.id.close_button_vlcplayer);
        current_section_vlcplayer = (TextView)findViewById(R.id.current_section_vlcplayer);
        tvforlistviewempty = (TextView)findViewById(R.id.tvforlistviewempty);
        etvodsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The length check uses the untrimmed text, so a query of only spaces becomes an
                // empty search string, which every name contains.
                if(etvodsearch.getText().toString().length()>0){
                    video_list.clear();
                    for(int i=0;i<video_list_main.size();i++){
                        // This is a case-insensitive substring match, so "star" matches a video
                        // named "Lone Star"; the search covers only the videos of the current
                        // category.
                        if(video_list_main.get(i).getName().toLowerCase().contains(etvodsearch.getText().toString().toLowerCase().trim())){
                            video_list.add(video_list_main.get(i));
                        }
                    }
                    adpter_vod_list.notifyDataSetChanged();
                }else{
                    video_list.clear();
                    for(int i=0;i<video_list_main.size();i++){
                        video_list.add(video_list_main.get(i));
                    }
                    adpter_vod_list.notifyDataSetChanged();
                }
            }
        });
        vod_vlc_video_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the video show the overlay only while the catalogue panel is hidden, and
                // each tap restarts the hide countdown.
                if(flvodlistviewholder.getVisibility()!=View.VISIBLE){
                    flvodplaycontrols.setVisibility(View.VISIBLE);
                    Player_control_remove.cancel();
                    Player_control_remove.start();
                }
            }
        });
        ivvodcontrolplaypause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Player_control_remove.cancel();
                    Player_control_remove.start();
                    // The icon shows the action the next tap will take: the play icon after
                    // pausing and the pause icon after resuming; the try block ignores taps made
                    // before any player exists.
                    if(mMediaPlayer.isPlaying()){
                        mMediaPlayer.pause();
                        ivvodcontrolplaypause.setImageResource(R.drawable.icon_play);
                    }else{
                        mMediaPlayer.play();
                        ivvodcontrolplaypause.setImageResource(R.drawable.icon_pos);
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        ivvodinfoplayselected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts playback of the entry chosen in the list, then swaps the catalogue panel
                // for the player overlay and restarts its countdown.
                getVodLink(selected_channel_id,selected_video_ext);
                flvodlistviewholder.setVisibility(View.GONE);
                flvodplaycontrols.setVisibility(View.VISIBLE);
                Player_control_remove.cancel();
                Player_control_remove.start();
            }
        });
        ivvodcontrolmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is cancelled without restarting, so it cannot fire while the
                // catalogue panel is open; the settings panel is closed as well.
                Player_control_remove.cancel();
                flvodlistviewholder.setVisibility(View.VISIBLE);
                flvodplaycontrols.setVisibility(View.GONE);
                total_settings_layout_vlcplayer.setVisibility(View.GONE);
            }
        });
        tvvodcategoryselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup's top-left corner is placed at the label's own screen position and
                // given the label's width, so it opens over the label.
                int[] loc_int = new int[2];
                tvvodcategoryselection.getLocationOnScreen(loc_int);
                int yposition = loc_int[1];
                ShowGenereDropDown(VODPlayActivity.this,loc_int[0],yposition,vod_cat_list,tvvodcategoryselection.getWidth(),tvvodcategoryselection,"category");
            }
        });
        ivvodcloselisting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flvodlistviewholder.setVisibility(View.GONE);
                flvodplaycontrols.setVisibility(View.VISIBLE);
                Player_control_remove.cancel();
                Player_control_remove.start();
            }
        });
        FrameLayout.LayoutParams llparams_mid = (FrameLayout.LayoutParams) llvodmiddlelayout.getLayoutParams();
        // With a 1920-pixel-wide screen, the middle column gets 640 + 50 = 690 pixels and each
        // side column gets 640 - 20 = 620 pixels.
        llparams_mid.width = device_width/3 + 50;
        llvodmiddlelayout.setLayoutParams(llparams_mid);
        FrameLayout.LayoutParams llparams_right = (FrameLayout.LayoutParams) llvodrightlayout.getLayoutParams();
        llparams_right.width = device_width/3 - 20;
        llvodrightlayout.setLayoutParams(llparams_right);
        FrameLayout.LayoutParams llparams_left = (FrameLayout.LayoutParams) llvodleftlayout.getLayoutParams();
        llparams_left.width = device_width/3 - 20;
        llvodleftlayout.setLayoutParams(llparams_left);
        recycleview_vodl_list = (RecyclerView) findViewById(R.id.recycleview_vodl_list);
        LinearLayoutManager layoutManager_vod_list
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleview_vodl_list.setLayoutManager(layoutManager_vod_list);
        adpter_vod_list = new VODListAdapter(video_list, this);
        recycleview_vodl_list.setAdapter(adpter_vod_list);
        seekBar_vodplayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; changes made by UpdateSongTime call setProgress
                // with fromUser false and fall through, so they do not loop back into setTime.
                if(fromUser){ // this is when actually seekbar has been seeked to a new position
                    starttime = progress;
                    // The label uses minutes and the remaining seconds; for example, progress
                    // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                    start_time_vodplayer.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) starttime),
                            TimeUnit.MILLISECONDS.toSeconds((long) starttime) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) starttime))));
                    seekBar_vodplayer.setProgress((int)starttime);
                    // Progress and the player's time are both in milliseconds, because the seek
                    // bar maximum comes from getLength().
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
        ivvodcontrolsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus goes to the subtitles tab so that a remote control lands on the settings
                // panel.
                total_settings_layout_vlcplayer.setVisibility(View.VISIBLE);
                subtitles_playback_vlcplayer.requestFocus();
            }
        });
        audio_playback_vlcplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag_audio_subtitle = "audio";
                current_section_vlcplayer.setText(audio_playback_vlcplayer.getText().toString());
                // A new adapter is built over audioTrackList each time, so the list shows the
                // tracks collected at the first Playing event of the current video.
                settingsListAdapter = new VlcPlayerSettingsListAdapter(VODPlayActivity.this, R.layout.layout_child_settings_vlcplayer, audioTrackList);
                listview_playback_vlcplayer.setAdapter(settingsListAdapter);
                int current_playing_track = mMediaPlayer.getAudioTrack();
                // With several tracks, the row whose id equals the player's current audio track is
                // highlighted; a single track is simply row 0; an empty list shows the empty-state
                // text.
                if (audioTrackList.size() > 1) {
                    for(int i=0;i<audioTrackList.size();i++){
                        if(current_playing_track == audioTrackList.get(i).getTrack_id()){
                            listview_playback_vlcplayer.setSelection(i);
                        }
                    }
                    tvforlistviewempty.setVisibility(View.GONE);
                } else {
                    if (audioTrackList.size() == 0) {
                        tvforlistviewempty.setVisibility(View.VISIBLE);
                        tvforlistviewempty.setText("Not vailable");
                    } else {
                        tvforlistviewempty.setVisibility(View.GONE);
                        listview_playback_vlcplayer.setSelection(0);
                    }
                }
            }
        });
        subtitles_playback_vlcplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag_audio_subtitle = "subtitle";
                current_section_vlcplayer.setText(subtitles_playback_vlcplayer.getText().toString());
                // Mirrors the audio tab but uses subtitleTrackList and the current SPU track from
                // getSpuTrack().
                settingsListAdapter = new VlcPlayerSettingsListAdapter(VODPlayActivity.this, R.layout.layout_child_settings_vlcplayer, subtitleTrackList);
                listview_playback_vlcplayer.setAdapter(settingsListAdapter);
                int current_playing_track = mMediaPlayer.getSpuTrack();
                if (subtitleTrackList.size() > 1) {
                    for(int i=0;i<subtitleTrackList.size();i++){
                        if(current_playing_track == subtitleTrackList.get(i).getTrack_id()){
                            listview_playback_vlcplayer.setSelection(i);
                        }
                    }
                    tvforlistviewempty.setVisibility(View.GONE);
                } else {
                    if (subtitleTrackList.size() == 0) {
                        tvforlistviewempty.setVisibility(View.VISIBLE);
                        tvforlistviewempty.setText("No Subtitles Avaiable");
                    } else {
                        tvforlistviewempty.setVisibility(View.GONE);
                        listview_playback_vlcplayer.setSelection(0);
                    }
                }
            }
        });
        listview_playback_vlcplayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes whichever list the last tab (or the first Playing event)
                // bound, and flag_audio_subtitle records which one that was; choosing a track
                // applies it at once and closes the panel.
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
            public void onClick(View view) {
                total_settings_layout_vlcplayer.setVisibility(View.GONE);
            }
        });
    }
    //Vlc Player Methods
    void SetPlayer(){
        // Each call creates a fresh LibVLC and MediaPlayer, registers this activity for events,
        // and attaches the video output to the SurfaceView at full screen size.
        mLibVLC = new LibVLC(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setVideoView(vod_vlc_video_player);
        vout.setWindowSize(device_width, device_height);
        vout.addCallback(this);
        vout.attachViews();
    }
    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Each Playing event starts another UpdateSongTime chain. The track lists are filled only
        // on the first Playing event of each video; getVodLink sets is_settings_on back to false.
        if (event.type == MediaPlayer.Event.Playing) {
            myHandler.postDelayed(UpdateSongTime,100);
            if(!is_settings_on) {
                // On the first Playing event, tracks are read once the media is actually playing,
                // when LibVLC can report them.
                MediaPlayer.TrackDescription subtitle_list[] = mMediaPlayer.getSpuTracks();
                MediaPlayer.TrackDescription trackList[] = mMediaPlayer.getAudioTracks();
                if(trackList!=null) {
                    // The audio loop starts at index 1, so entry 0 of the player's audio list is
                    // never offered, while every subtitle entry from index 0 is kept.
                    for (int i = 1; i < trackList.length; i++) {
                        AudioTrackSetget setget = new AudioTrackSetget();
                        setget.setTrack_name(trackList[i].name);
                        setget.setTrack_id(trackList[i].id);
                        audioTrackList.add(setget);
                    }
                }
                if (subtitle_list != null) {
                    for (int j = 0; j < subtitle_list.length; j++) {
                        AudioTrackSetget setget = new AudioTrackSetget();
                        setget.setTrack_name(subtitle_list[j].name);
                        setget.setTrack_id(subtitle_list[j].id);
                        subtitleTrackList.add(setget);
                    }
                }
                is_settings_on = true;
                // After the lists are filled, the settings list defaults to the subtitle tab,
                // using the same selection logic as the subtitles tab's click handler.
                flag_audio_subtitle = "subtitle";
                current_section_vlcplayer.setText(subtitles_playback_vlcplayer.getText().toString());
                settingsListAdapter = new VlcPlayerSettingsListAdapter(VODPlayActivity.this, R.layout.layout_child_settings_vlcplayer, subtitleTrackList);
                listview_playback_vlcplayer.setAdapter(settingsListAdapter);
                int current_playing_track = mMediaPlayer.getSpuTrack();
                if (subtitleTrackList.size() > 1) {
                    for(int i=0;i<subtitleTrackList.size();i++){
                        if(current_playing_track == subtitleTrackList.get(i).getTrack_id()){
                            listview_playback_vlcplayer.setSelection(i);
                        }
                    }
                    tvforlistviewempty.setVisibility(View.GONE);
                } else {
                    if (subtitleTrackList.size() == 0) {
                        tvforlistviewempty.setVisibility(View.VISIBLE);
                        tvforlistviewempty.setText("No Subtitles Avaiable");
                    } else {
                        tvforlistviewempty.setVisibility(View.GONE);
                        listview_playback_vlcplayer.setSelection(0);
                    }
                }
            }
        }else if(event.type == MediaPlayer.Event.EncounteredError){
            // A playback error only shows a short message; the player and its overlay stay as they
            // are.
            Toast.makeText(this, "Play Error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Both surface callbacks are required by IVLCVout.Callback but do nothing here.
     */
    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {
    }
    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {
    }
    /**
     * Order matters: stop the time updates and playback, then unhook the output callback and
     * detach the surface, and only then release the player and LibVLC. Exceptions are swallowed,
     * so this also runs before any media has been set.
     */
    void ReleasePlayer() {
        try {
            myHandler.removeCallbacks(UpdateSongTime);
            mMediaPlayer.stop();
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.removeCallback(this);
            vout.detachViews();
            mMediaPlayer.release();
            mLibVLC.release();
        }catch (Exception e){e.printStackTrace();}
    }
    @Override
    protected void onDestroy() {
        // Frees the native player before the activity goes away; the handler ticks are removed
        // inside ReleasePlayer as well.
        ReleasePlayer();
        super.onDestroy();
    }
    //Vlc Player Methods
    void ShowProgressDilog(Context c)
    {
        try{
            // The dialog is shown first and then given a transparent window and a custom layout;
            // it cannot be cancelled by the user, and any failure is ignored so that loading
            // continues.
            pDialog = new ProgressDialog(c);
            pDialog.show();
            pDialog.setCancelable(false);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setContentView(R.layout.layout_progress_dilog);
        }catch (Exception e){}
    }
    void DismissProgress(Context c)
    {
        try{
            // Does nothing when no dialog was created or it has already been hidden.
            if(pDialog!=null)
            {
                if(pDialog.isShowing())
                {
                    pDialog.dismiss();}
            }
        }catch (Exception e){}
    }
    private void ShowGenereDropDown(Activity context, int xposition, int yposition, final ArrayList<ItemVideoCategory> list, int width, final TextView t, String drop_down_type) {
        // The popup is half the screen height; for example, 540 pixels on a 1080-pixel-high
        // screen. It is focusable, so it takes key input while it is open.
        int popupHeight = device_height/2;
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.llpopuplivechannelgenre);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.layout_popup_live_genere_list, viewGroup);
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(width);
        popup.setHeight(popupHeight);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, xposition, yposition);
        ListView lvpopuplivegenere = (ListView) layout.findViewById(R.id.lvpopuplivegenere);
        // Because vod_cat_list is filled only in onSuccess, the dropdown has no rows to pick
        // before the catalogue has loaded.
        lvpopuplivegenere.setAdapter(new VODCategoryListAdapter(this, R.layout.layout_child_channel_genere_list, list));
        lvpopuplivegenere.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                t.setText(list.get(i).getCate_title());
                // The "All categories" item is recognised by its title (ignoring case) and
                // rebuilds the lists from every category; any other item filters by its id.
                if(list.get(i).getCate_title().equalsIgnoreCase("All categories")){
                    CategorySelection();
                }else{
                    CategorySelection(list.get(i).getCate_id());
                }
                popup.dismiss();
            }
        });
    }
    @Override
    public void PlayVideo(String channel_id, String channel_name,String container_ext) {
        // Records the selection and asks for its details, but does not start playback; the play
        // icon on the info panel calls getVodLink for that.
        tvvodplayvideoname.setText(channel_name);
        selected_channel_id = channel_id;
        selected_video_ext = container_ext;
        // Redraws the list after the selection changes.
        adpter_vod_list.notifyDataSetChanged();
        // The info request is made only if the id is in the currently shown list; an id that the
        // search has filtered out leaves the info panel unchanged.
        for(int i=0;i<video_list.size();i++){
            if(video_list.get(i).getId().equalsIgnoreCase(selected_channel_id)){
                mXtreamLib.GetVODInfor(video_list.get(i).getId());
                break;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The centre key shows the overlay like a tap on the video; the menu key opens the
        // catalogue panel only while the overlay is visible.
        if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
            if(flvodlistviewholder.getVisibility()!=View.VISIBLE){
                flvodplaycontrols.setVisibility(View.VISIBLE);
                Player_control_remove.cancel();
                Player_control_remove.start();
            }
        }else if(keyCode==KeyEvent.KEYCODE_MENU){
            if(flvodplaycontrols.getVisibility()==View.VISIBLE){
                Player_control_remove.cancel();
                flvodlistviewholder.setVisibility(View.VISIBLE);
                flvodplaycontrols.setVisibility(View.GONE);
            }
        }
        // The key is always passed on to the default handling as well, so the back key still
        // closes the activity.
        return super.onKeyDown(keyCode, event);
    }
    //Xtream Code Code
    @Override
    public void onSuccess(SharedPreferences sharedPreferences, ArrayList<HashMap> first_list, ArrayList<HashMap> video_contents, ArrayList<HashMap> third_list) {
        DismissProgress(this);
        all_video_contents_list = video_contents;
        vod_cat_list.clear();
        video_list.clear();
        video_list_main.clear();
        ItemVideoCategory eachcategory_first = new ItemVideoCategory();
        eachcategory_first.setCate_id("All categories");
        eachcategory_first.setCate_title("All categories");
        vod_cat_list.add(eachcategory_first);
        // Every category map must hold cat_id, cate_name and a "channels" list, and every video
        // map must hold ID, Name, KeyPicture and container_extension; a missing key makes
        // toString() throw a NullPointerException.
        for(int i=0;i<video_contents.size();i++){
            HashMap obj = video_contents.get(i);
            ItemVideoCategory eachcategory = new ItemVideoCategory();
            eachcategory.setCate_id(obj.get("cat_id").toString());
            eachcategory.setCate_title(obj.get("cate_name").toString());
            vod_cat_list.add(eachcategory);
            for(int j=0;j<((ArrayList<HashMap>)video_contents.get(i).get("channels")).size();j++){
                HashMap obj_each_video = ((ArrayList<HashMap>)video_contents.get(i).get("channels")).get(j);
                ItemVideo eachvideo = new ItemVideo();
                eachvideo.setId(obj_each_video.get("ID").toString());
                eachvideo.setName(obj_each_video.get("Name").toString());
                eachvideo.setCover(obj_each_video.get("KeyPicture").toString());
                eachvideo.setExtention(obj_each_video.get("container_extension").toString());
                eachvideo.setCate_id(obj.get("cat_id").toString());
                video_list_main.add(eachvideo);
            }
        }
        for(int i=0;i<video_list_main.size();i++){
            video_list.add(video_list_main.get(i));
        }
        adpter_vod_list.notifyDataSetChanged();
        // The first video is selected and its details are requested, which fills the info panel;
        // an empty catalogue leaves nothing selected.
        if(video_list.size()>0){
            PlayVideo(video_list.get(0).getId(),video_list.get(0).getName(),video_list.get(0).getExtention());
        }
    }
    @Override
    public void onMACAuthenticationSuccess(String success, String error) {
    }
    @Override
    public void ErrorOnApiCall() {
    }
    @Override
    public void onEPGDataSuccess(SharedPreferences sharedPreferences, ArrayList<HashMap> epg_list) {
    }
    /**
     * A missing key reads as an empty string. Empty strings are shown as "n/A" and an empty image
     * falls back to no_thumb_movie.
     */
    @Override
    public void onReceiveVODInfo(JSONObject obj) {
        try{
            if(obj.optString("cast").equalsIgnoreCase("")){
                tvvodinfoactor.setText("n/A");
            }else{
                tvvodinfoactor.setText(obj.optString("cast"));
            }
            if(obj.optString("plot").equalsIgnoreCase("")){
                tvvodinfodescription.setText("n/A");
            }else{
                tvvodinfodescription.setText(obj.optString("plot"));
            }
            if(obj.optString("genre").equalsIgnoreCase("")){
                tvvodinfogenere.setText("n/A");
            }else{
                tvvodinfogenere.setText(obj.optString("genre"));
            }
            if(obj.optString("releasedate").equalsIgnoreCase("")){
                tvvodinfoyear.setText("n/A");
            }else{
                tvvodinfoyear.setText(obj.optString("releasedate"));
            }
            if(obj.optString("rating").equalsIgnoreCase("")){
                tvvodinfokinopoisk.setText("n/A");
            }else{
                // A rating of "n/A" is shown as it is, the same as any other rating.
                if(obj.optString("rating").equalsIgnoreCase("n/A")){
                    tvvodinfokinopoisk.setText(obj.optString("rating"));
                }else{
                    tvvodinfokinopoisk.setText(obj.optString("rating"));
                }
            }
            if(obj.optString("movie_image").equalsIgnoreCase("")){
                ivvodinfothumb.setImageResource(R.drawable.no_thumb_movie);
            }else{
                // The placeholder shows while the image loads; if building the request throws, the
                // default thumbnail is set instead.
                try{
                    Picasso.with(this)
                            .load(Uri.parse(obj.optString("movie_image")))
                            .placeholder(R.drawable.no_thumb_movie)
                            .into(ivvodinfothumb);
                }catch (Exception e){
                    ivvodinfothumb.setImageResource(R.drawable.no_thumb_movie);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onReceiveSeriesCaregories(ArrayList<HashMap> video_cateogires) {
    }
    @Override
    public void onReceiveSeriesList(ArrayList<HashMap> video_list) {
    }
    @Override
    public void onReceiveSeriesSessions(ArrayList<HashMap> video_list) {
    }
    //Xtream Code Codes
    void getVodLink(String id, String container_ext){
        // The URL has the form serverURL + "movie/username/password/id.ext", with the parts joined
        // as they are, so the stored server URL must end with a slash for the path to form.
        String video_url = serverURLdetails.getString("serverURL","")+"movie/"+logindetails.getString("username", "")+"/"+logindetails.getString("password", "")+"/"+id+"."+container_ext;
        // The seek bar stays hidden until the first UpdateSongTime tick makes it visible again for
        // the new video.
        seekBar_vodplayer.setVisibility(View.INVISIBLE);
        // Each new video tears down and rebuilds LibVLC and the MediaPlayer rather than swapping
        // the media on the existing player, and its tracks and length are read afresh.
        ReleasePlayer();
        SetPlayer();
        // Resetting these lets the next Playing event collect the new video's tracks and the next
        // tick set the new seek bar maximum.
        is_settings_on = false;
        audioTrackList.clear();
        subtitleTrackList.clear();
        oneTimeOnly = 0;
        Media m = new Media(mLibVLC, Uri.parse(video_url));
        mMediaPlayer.setMedia(m);
        // The local Media reference is released once it has been handed to the player, which keeps
        // it for playback.
        m.release();
        mMediaPlayer.play();
    }
    /**
     * Every 100 ms this reads the player's position and length, refreshes both time labels and the
     * seek bar, and shows the seek bar and settings icon; it keeps reposting until ReleasePlayer
     * removes it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            starttime = mMediaPlayer.getTime();
            seekBar_vodplayer.setVisibility(View.VISIBLE);
            ivvodcontrolsettings.setVisibility(View.VISIBLE);
            // Uses the same minutes:seconds format as the seek handler; a 6000000 ms position
            // gives 100 minutes, which %02d prints in full as "100:00".
            start_time_vodplayer.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) starttime),
                    TimeUnit.MILLISECONDS.toSeconds((long) starttime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) starttime))));
            // Before the length is known this returns 0, so the end label reads "00:00" until a
            // later tick updates it.
            finalTime = mMediaPlayer.getLength();
            try{
                end_time_vodplayer.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
            }catch (Exception e){e.printStackTrace();}
            // The seek bar maximum is taken from the first tick that knows the media's length;
            // getVodLink resets oneTimeOnly for each new video.
            if (oneTimeOnly == 0 && finalTime > 0) {
                seekBar_vodplayer.setMax((int) finalTime);
                oneTimeOnly = 1;
            }
            seekBar_vodplayer.setProgress((int) starttime);
            myHandler.postDelayed(this, 100);
        }
    };
    /**
     * Rebuilds video_list_main from the one category whose id matches (ignoring case), so later
     * searches look only within that category, then selects its first video.
     */
    void CategorySelection(String category_selection_id){
        video_list.clear();
        video_list_main.clear();
        for(int i=0;i<all_video_contents_list.size();i++){
            HashMap obj = all_video_contents_list.get(i);
            // An id that matches no category leaves both lists empty, and nothing is selected.
            if(category_selection_id.equalsIgnoreCase(obj.get("cat_id").toString())){
                for(int j=0;j<((ArrayList<HashMap>)all_video_contents_list.get(i).get("channels")).size();j++){
                    HashMap obj_each_video = ((ArrayList<HashMap>)all_video_contents_list.get(i).get("channels")).get(j);
                    ItemVideo eachvideo = new ItemVideo();
                    eachvideo.setId(obj_each_video.get("ID").toString());
                    eachvideo.setName(obj_each_video.get("Name").toString());
                    eachvideo.setCover(obj_each_video.get("KeyPicture").toString());
                    eachvideo.setExtention(obj_each_video.get("container_extension").toString());
                    eachvideo.setCate_id(obj.get("cat_id").toString());
                    video_list_main.add(eachvideo);
                }
            }
        }
        for(int i=0;i<video_list_main.size();i++){
            video_list.add(video_list_main.get(i));
        }
        adpter_vod_list.notifyDataSetChanged();
        if(video_list.size()>0){
            PlayVideo(video_list.get(0).getId(),video_list.get(0).getName(),video_list.get(0).getExtention());
        }
    }
    /**
     * Same as the filtered version but takes the videos of every category, giving the same lists
     * that onSuccess builds apart from the category items.
     */
    void CategorySelection(){
        video_list.clear();
        video_list_main.clear();
        for(int i=0;i<all_video_contents_list.size();i++){
            HashMap obj = all_video_contents_list.get(i);
                for(int j=0;j<((ArrayList<HashMap>)all_video_contents_list.get(i).get("channels")).size();j++){
                    HashMap obj_each_video = ((ArrayList<HashMap>)all_video_contents_list.get(i).get("channels")).get(j);
                    ItemVideo eachvideo = new ItemVideo();
                    eachvideo.setId(obj_each_video.get("ID").toString());
                    eachvideo.setName(obj_each_video.get("Name").toString());
                    eachvideo.setCover(obj_each_video.get("KeyPicture").toString());
                    eachvideo.setExtention(obj_each_video.get("container_extension").toString());
                    eachvideo.setCate_id(obj.get("cat_id").toString());
                    video_list_main.add(eachvideo);
                }
        }
        for(int i=0;i<video_list_main.size();i++){
            video_list.add(video_list_main.get(i));
        }
        adpter_vod_list.notifyDataSetChanged();
        // As after loading, the first video is selected and its details requested, but playback
        // does not start until the play icon is pressed.
        if(video_list.size()>0){
            PlayVideo(video_list.get(0).getId(),video_list.get(0).getName(),video_list.get(0).getExtention());
        }
    }
    //Xtream Code Codes
}
