/*
 * Runs a fullscreen live TV player: it loads the channel catalogue through mXtreamLib, shows it in
 * a filterable, sortable list, and streams the chosen channel with LibVLC onto a SurfaceView.
 * onCreate builds the views and a first player, then asks the API helper for every channel, and
 * onSuccess fills the lists and starts either the last saved channel or the first one. Each
 * channel switch, whether from the list, the on-screen buttons or remote keys, sets
 * selected_channel_id, requests that channel's EPG and calls GetStreamingURL, which tears down and
 * rebuilds the player before playing. The channel list, the overlay controls and the 5-second
 * auto-hide timer share visibility state, so most handlers check which overlay is showing before
 * acting.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alletro.xcplayer.Adapters.EpgListAdapter;
import com.alletro.xcplayer.Adapters.LiveChannelGenereAdapter;
import com.alletro.xcplayer.Adapters.LiveChannelListAdapter;
import com.alletro.xcplayer.CallBacks.LiveChannelPlay;
import com.alletro.xcplayer.DataItem.ItemEpg;
import com.alletro.xcplayer.DataItem.ItemLiveChannel;
import com.alletro.xcplayer.R;
import com.alletro.xcplayer.Utility.Constants;
import com.alletro.xcplayer.Utility.Utils;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinAPICall;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListner;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListnerSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The activity is its own listener for LibVLC player events and surface callbacks, for channel
 * picks through LiveChannelPlay (the list adapter gets this), and for the API helper's results.
 */
public class LiveChannelPlayActivity extends Activity implements MediaPlayer.EventListener, IVLCVout.Callback, LiveChannelPlay, PrivaLinListner, PrivaLinListnerSeries {
    PrivaLinAPICall mXtreamLib;

    /**
     * livechanne_list is the filtered, sorted list bound to the adapter, and livechanne_list_main
     * keeps every loaded channel in load order; both hold the same item objects, and filtering
     * always rebuilds the first from the second.
     */
    ArrayList<ItemLiveChannel> livechanne_list, livechanne_list_main;
    /**
     * Starts with "All Categories" and gains each distinct non-empty category name as channels
     * load.
     */
    ArrayList<String> genere_list;
    ArrayList<ItemEpg> epglist;
    ArrayList<String> sorting_order_list;

    SurfaceView live_vlc_video_player;
    RecyclerView recycleview_live_channel_list;
    ListView live_channel_list_epg;
    LiveChannelListAdapter adpter_livechannel;
    EpgListAdapter mepgadapter;
    LibVLC mLibVLC;
    MediaPlayer mMediaPlayer;

    /**
     * Hides the control overlay 5 seconds after its last start; each interaction calls cancel()
     * then start() so the countdown begins again.
     */
    CountDownTimer Player_control_remove;
    LinearLayout lllivechanelplaymiddlelayout, lllivechanelplayrightlayout, lllivechanelplayleftlayout;
    FrameLayout fllivechannelplaylistviewholder, fllivechannelplaycontrols;
    TextView tvlivechannelplaycontrolchannelname, tvlivechannelplaycategoryselection, tvlivechannelplaysortingselection, tvlivechannelplaynoepgmsg;
    ImageView ivliveplaycloselisting, ivlivechannelplaycontrolprevious, ivlivechannelplaycontrolplaypause,
            ivlivechannelplaycontrolnext, ivlivechannelplaycontrolmenu, ivlivechannelplaycontrolsettings;
    EditText etlivechannelplaysearch;

    LinearLayoutManager layoutManager_live_channelList;
    int device_width, device_height;
    /**
     * Static and public, so the current id outlives this instance; navigation matches it against
     * channel ids without regard to case.
     */
    public static String selected_channel_id = "";
    static Boolean isFavOn = false;
    /**
     * These defaults must equal the first entries of genere_list and sorting_order_list, because
     * SortExistingList and the category filter compare against those exact strings.
     */
    static String current_category = "All Categories", current_sorting_order = "By number,ascending";

    SharedPreferences serverURLdetails, logindetails;
    ProgressDialog pDialog;

    /**
     * One-shot flag set by PlayChannel so the next GetEPG call skips a duplicate EPG request.
     */
    static Boolean isClickedonChannelName = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen with the screen kept on, so playback is not interrupted by the display
        // sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live_channel_play);
        // The pixel size feeds the side-panel widths, the popup height and the VLC video window
        // size.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        device_width = displayMetrics.widthPixels;
        device_height = displayMetrics.heightPixels;

        serverURLdetails = getSharedPreferences("serverURLdetails", MODE_PRIVATE);
        logindetails = getSharedPreferences("logindetails", MODE_PRIVATE);

        // InitViews must run before SetPlayer, since SetPlayer attaches the video output to the
        // SurfaceView that InitViews looks up.
        InitViews();
        SetPlayer();

        // An empty server URL is used if none was saved; results come back through onSuccess or
        // ErrorOnApiCall, and either one dismisses the progress dialog shown just below.
        mXtreamLib = new PrivaLinAPICall(serverURLdetails.getString("serverURL", ""), this);
        mXtreamLib.GetAllChanneldata();
        ShowProgressDilog(LiveChannelPlayActivity.this);
        // Only onFinish matters; the 1-second ticks do nothing.
        Player_control_remove = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try {
                    // The catch keeps a late timer firing from crashing the activity.
                    fllivechannelplaycontrols.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onPause() {
        try {
            // Stops the pending hide so it does not fire while the activity is paused; onPause
            // does not restart it.
            Player_control_remove.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    void InitViews() {
        // Reloads the same preferences onCreate already loaded.
        logindetails = getSharedPreferences("logindetails", MODE_PRIVATE);

        livechanne_list = new ArrayList<>();
        livechanne_list_main = new ArrayList<>();
        genere_list = new ArrayList<>();
        genere_list.add("All Categories");
        sorting_order_list = new ArrayList<>();
        sorting_order_list.add("By number,ascending");
        sorting_order_list.add("By number,descending");
        sorting_order_list.add("By name,ascending");
        sorting_order_list.add("By name,descending");

        epglist = new ArrayList<>();
        live_vlc_video_player = (SurfaceView) findViewById(R.id.live_vlc_video_player);
        recycleview_live_channel_list = (RecyclerView) findViewById(R.id.recycleview_live_channel_list);
        layoutManager_live_channelList = new LinearLayoutManager(LiveChannelPlayActivity.this, LinearLayoutManager.VERTICAL, false);
        recycleview_live_channel_list.setLayoutManager(layoutManager_live_channelList);

        // The adapter keeps this list reference, so the list is only changed in place (clear and
        // add) and then notifyDataSetChanged is called; reassigning the field would leave the
        // adapter on the old list.
        adpter_livechannel = new LiveChannelListAdapter(livechanne_list, this);
        recycleview_live_channel_list.setAdapter(adpter_livechannel);

        live_channel_list_epg = (ListView) findViewById(R.id.live_channel_list_epg);
        // epglist is shared with the EPG adapter the same way and is likewise cleared and refilled
        // in place.
        mepgadapter = new EpgListAdapter(LiveChannelPlayActivity.this, R.layout.layout_row_epg, epglist);
        live_channel_list_epg.setAdapter(mepgadapter);

        fllivechannelplaylistviewholder = (FrameLayout) findViewById(R.id.fllivechannelplaylistviewholder);
        etlivechannelplaysearch = (EditText) findViewById(R.id.etlivechannelplaysearch);
        tvlivechannelplaycategoryselection = (TextView) findViewById(R.id.tvlivechannelplaycategoryselection);
        tvlivechannelplaysortingselection = (TextView) findViewById(R.id.tvlivechannelplaysortingselection);
        lllivechanelplaymiddlelayout = (LinearLayout) findViewById(R.id.lllivechanelplaymiddlelayout);
        lllivechanelplayrightlayout = (LinearLayout) findViewById(R.id.lllivechanelplayrightlayout);
        lllivechanelplayleftlayout = (LinearLayout) findViewById(R.id.lllivechanelplayleftlayout);
        ivliveplaycloselisting = (ImageView) findViewById(R.id.ivliveplaycloselisting);
        tvlivechannelplaycontrolchannelname = (TextView) findViewById(R.id.tvlivechannelplaycontrolchannelname);
        ivlivechannelplaycontrolprevious = (ImageView) findViewById(R.id.ivlivechannelplaycontrolprevious);
        ivlivechannelplaycontrolplaypause = (ImageView) findViewById(R.id.ivlivechannelplaycontrolplaypause);
        ivlivechannelplaycontrolnext = (ImageView) findViewById(R.id.ivlivechannelplaycontrolnext);
        fllivechannelplaycontrols = (FrameLayout) findViewById(R.id.fllivechannelplaycontrols);
        ivlivechannelplaycontrolsettings = (ImageView) findViewById(R.id.ivlivechannelplaycontrolsettings);
        ivlivechannelplaycontrolmenu = (ImageView) findViewById(R.id.ivlivechannelplaycontrolmenu);
        tvlivechannelplaynoepgmsg = (TextView) findViewById(R.id.tvlivechannelplaynoepgmsg);

        // Moves to the channel before the current one in the displayed list; at index 0, get(-1)
        // throws, the catch shows "No more channel" and nothing changes. If the current id is not
        // in the filtered list, the loop ends without switching.
        ivlivechannelplaycontrolprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Calling cancel() before start() restarts the full 5-second countdown instead
                    // of letting an earlier one finish.
                    Player_control_remove.cancel();
                    Player_control_remove.start();
                    for (int i = 0; i < livechanne_list.size(); i++) {
                        if (livechanne_list.get(i).getId().equalsIgnoreCase(selected_channel_id)) {
                            tvlivechannelplaycontrolchannelname.setText(livechanne_list.get(i - 1).getName());
                            mXtreamLib.GetEpgListEachChannel(livechanne_list.get(i - 1).getEpg_id(),false,false);
                            // selected_channel_id must be set before GetStreamingURL, which saves
                            // that field, not its argument, as the last played channel.
                            selected_channel_id = livechanne_list.get(i - 1).getId();
                            GetStreamingURL(livechanne_list.get(i - 1).getId());
                            adpter_livechannel.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(LiveChannelPlayActivity.this, "No more channel", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Moves to the next channel in the displayed order; at the last index, get(i + 1) throws
        // and the catch shows "No more channel".
        ivlivechannelplaycontrolnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Player_control_remove.cancel();
                    Player_control_remove.start();
                    for (int i = 0; i < livechanne_list.size(); i++) {
                        if (livechanne_list.get(i).getId().equalsIgnoreCase(selected_channel_id)) {
                            tvlivechannelplaycontrolchannelname.setText(livechanne_list.get(i + 1).getName());
                            mXtreamLib.GetEpgListEachChannel(livechanne_list.get(i + 1).getEpg_id(),false,false);
                            selected_channel_id = livechanne_list.get(i + 1).getId();
                            GetStreamingURL(livechanne_list.get(i + 1).getId());
                            adpter_livechannel.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(LiveChannelPlayActivity.this, "No more channel", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the channel list and cancels the timer so the list stays up until closed.
        ivlivechannelplaycontrolmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Player_control_remove.cancel();
                fllivechannelplaylistviewholder.setVisibility(View.VISIBLE);
                fllivechannelplaycontrols.setVisibility(View.GONE);
                try {
                    adpter_livechannel.notifyDataSetChanged();
                    // The loop does not break, so it scrolls to the last matching position; ids
                    // are expected to be unique, so that is the only match.
                    for (int i = 0; i < livechanne_list.size(); i++) {
                        if (livechanne_list.get(i).getId().equalsIgnoreCase(selected_channel_id)) {
                            layoutManager_live_channelList.scrollToPosition(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A tap on the video shows the controls only while the channel list is hidden.
        live_vlc_video_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fllivechannelplaylistviewholder.getVisibility() != View.VISIBLE) {
                    fllivechannelplaycontrols.setVisibility(View.VISIBLE);
                    Player_control_remove.cancel();
                    Player_control_remove.start();
                }
            }
        });

        ivlivechannelplaycontrolplaypause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Player_control_remove.cancel();
                    Player_control_remove.start();
                    // Toggles between stop and play on the current media and swaps the button icon
                    // to match; any player error is printed and ignored.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        ivlivechannelplaycontrolplaypause.setImageResource(R.drawable.icon_play);
                    } else {
                        mMediaPlayer.play();
                        ivlivechannelplaycontrolplaypause.setImageResource(R.drawable.icon_pos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivliveplaycloselisting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fllivechannelplaylistviewholder.setVisibility(View.GONE);
                fllivechannelplaycontrols.setVisibility(View.VISIBLE);
                Player_control_remove.cancel();
                Player_control_remove.start();
            }
        });

        // Panel widths come from thirds of the screen: at 1920 px the middle panel is 1920/3+50 =
        // 690 and each side panel is 640-20 = 620.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lllivechanelplaymiddlelayout.getLayoutParams();
        params.width = device_width / 3 + 50;
        lllivechanelplaymiddlelayout.setLayoutParams(params);

        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) lllivechanelplayrightlayout.getLayoutParams();
        params1.width = (device_width / 3) - 20;
        lllivechanelplayrightlayout.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) lllivechanelplayleftlayout.getLayoutParams();
        params2.width = (device_width / 3) - 20;
        lllivechanelplayleftlayout.setLayoutParams(params2);

        etlivechannelplaysearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The search matches any channel whose lower-cased name contains the lower-cased,
                // trimmed query: a name "Sports News" matches the query " news ". Candidates come
                // from livechanne_list_main, and the result is sorted with the current order.
                if (etlivechannelplaysearch.getText().toString().length() > 0) {
                    livechanne_list.clear();
                    for (int i = 0; i < livechanne_list_main.size(); i++) {
                        if (livechanne_list_main.get(i).getName().toLowerCase().contains(etlivechannelplaysearch.getText().toString().toLowerCase().trim())) {
                            livechanne_list.add(livechanne_list_main.get(i));
                        }
                    }
                    SortExistingList(livechanne_list, current_sorting_order);
                    adpter_livechannel.notifyDataSetChanged();
                } else {
                    // With an empty query, every channel from the main list is restored and sorted
                    // again.
                    livechanne_list.clear();
                    for (int i = 0; i < livechanne_list_main.size(); i++) {
                        livechanne_list.add(livechanne_list_main.get(i));
                    }
                    SortExistingList(livechanne_list, current_sorting_order);
                    adpter_livechannel.notifyDataSetChanged();
                }
            }
        });

        tvlivechannelplaycategoryselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Screen coordinates of the label, so the dropdown opens on top of it.
                int[] location = new int[2];
                tvlivechannelplaycategoryselection.getLocationOnScreen(location);
                int xposition = location[0];
                int yposition = location[1];
                ShowGenereDropDown(LiveChannelPlayActivity.this, xposition, yposition, genere_list, tvlivechannelplaycategoryselection.getWidth(), tvlivechannelplaycategoryselection, "genere");

            }
        });

        tvlivechannelplaysortingselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] location = new int[2];
                tvlivechannelplaysortingselection.getLocationOnScreen(location);
                int xposition = location[0];
                int yposition = location[1];
                ShowGenereDropDown(LiveChannelPlayActivity.this, xposition, yposition, sorting_order_list, tvlivechannelplaysortingselection.getWidth(), tvlivechannelplaysortingselection, "sort");

            }
        });
    }

    void SetPlayer() {
        // Each call creates a new LibVLC and MediaPlayer and overwrites the fields, so any earlier
        // player must go through ReleasePlayer first.
        mLibVLC = new LibVLC(LiveChannelPlayActivity.this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setVideoView(live_vlc_video_player);
        // The video window is sized to the full display, matching the fullscreen layout.
        vout.setWindowSize(device_width, device_height);
        vout.addCallback(this);
        vout.attachViews();
    }

    void ReleasePlayer() {
        // Callbacks are removed and views detached before the player and LibVLC are released.
        // Exceptions are swallowed so this can run on a partly built player.
        try {
            mMediaPlayer.stop();
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.removeCallback(this);
            vout.detachViews();
            mMediaPlayer.release();
            mLibVLC.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Player events are not acted on; the method exists only because the listener interface
     * requires it.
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
    protected void onDestroy() {
        // Releases the player and LibVLC before the activity is torn down.
        ReleasePlayer();
        super.onDestroy();
    }

    /**
     * Creates a non-cancellable dialog with a transparent window and a custom layout; the content
     * view is set after show(), and the dialog stays up until DismissProgress runs.
     */
    void ShowProgressDilog(Context c) {
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    /**
     * Checks for null and showing, so it can be called when no dialog exists or when it is already
     * closed.
     */
    void DismissProgress(Context c) {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }


    void GetStreamingURL(String channel_id) {
        // Builds serverURL + "live/" + username + "/" + password + "/" + id + ".ts" from saved
        // preferences; for channel id "1234" the path ends in "/1234.ts". serverURL is joined
        // directly, so it needs its own trailing slash.
        String live_url = serverURLdetails.getString("serverURL", "") + "live/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + channel_id + ".ts";

        // Every switch tears down the old player and builds a fresh one before the new media is
        // set.
        ReleasePlayer();
        SetPlayer();
        SharedPreferences.Editor editor = logindetails.edit();
        // Saves selected_channel_id, so callers must update that field first; onSuccess reads this
        // key to resume on the next launch.
        editor.putString("last_played_channel_id",selected_channel_id);
        editor.commit();
        Media m = new Media(mLibVLC, Uri.parse(live_url));
        mMediaPlayer.setMedia(m);
        // The local media reference is released once it has been handed to the player.
        m.release();
        mMediaPlayer.play();
    }


    @Override
    public void PlayChannel(String channel_id, String channel_name, String epg_id) {
        // The control bar shows the name in both branches.
        tvlivechannelplaycontrolchannelname.setText(channel_name);
        // Compares by reference: only when channel_id is the same String object as
        // selected_channel_id does this just close the list and show the controls.
        if (channel_id == selected_channel_id) {
            fllivechannelplaylistviewholder.setVisibility(View.GONE);
            fllivechannelplaycontrols.setVisibility(View.VISIBLE);
            Player_control_remove.cancel();
            Player_control_remove.start();
        } else {
            // Otherwise it fetches the EPG, makes this the current channel, starts the stream,
            // refreshes the list highlight, and sets the flag so the following GetEPG call does
            // not fetch again.
            mXtreamLib.GetEpgListEachChannel(epg_id,false,false);
            selected_channel_id = channel_id;
            GetStreamingURL(channel_id);
            adpter_livechannel.notifyDataSetChanged();
            isClickedonChannelName = true;
        }
    }

    @Override
    public void GetEPG(String epg_id_selected) {
        // Fetches the EPG for the given id unless PlayChannel has just done so; in that case it
        // only clears the flag, so exactly one request is skipped.
        if (!isClickedonChannelName)
            mXtreamLib.GetEpgListEachChannel(epg_id_selected,false,false);
        else
            isClickedonChannelName = false;
    }

    private void ShowGenereDropDown(final Activity context, int xpos, int ypos, final ArrayList<String> list, int width, final TextView t, final String drop_down_type) {
        // The category popup is half the screen tall; the sort popup wraps its four entries.
        final int popupHeight = device_height / 2;


        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.llpopuplivechannelgenre);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.layout_popup_live_genere_list, viewGroup);

        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        // Popup width equals the label's width, so it lines up with the label it was opened from.
        popup.setWidth(width);
        if (drop_down_type.equalsIgnoreCase("genere"))
            popup.setHeight(popupHeight);
        else
            popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Shown at the label's screen coordinates with no gravity, so it covers the label.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, xpos, ypos);

        ListView lvpopuplivegenere = (ListView) layout.findViewById(R.id.lvpopuplivegenere);
        lvpopuplivegenere.setAdapter(new LiveChannelGenereAdapter(LiveChannelPlayActivity.this, R.layout.layout_child_channel_genere_list, list));
        lvpopuplivegenere.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The label shows the chosen entry whichever dropdown this is.
                t.setText(list.get(i));

                // Category choice: the displayed list is rebuilt from all channels, keeping those
                // whose category matches without regard to case ("All Categories" keeps all), and
                // only favourites while isFavOn is true, then sorted with the current order.
                if (drop_down_type.equalsIgnoreCase("genere")) {
                    current_category = list.get(i);
                    livechanne_list.clear();
                    if (list.get(i).equalsIgnoreCase("All Categories")) {
                        for (int index = 0; index < livechanne_list_main.size(); index++) {
                            if (isFavOn) {
                                if (livechanne_list_main.get(index).isIsfav())
                                    livechanne_list.add(livechanne_list_main.get(index));
                            } else
                                livechanne_list.add(livechanne_list_main.get(index));
                        }
                    } else {
                        for (int index = 0; index < livechanne_list_main.size(); index++) {
                            if (livechanne_list_main.get(index).getGenere().equalsIgnoreCase(list.get(i))) {
                                if (isFavOn) {
                                    if (livechanne_list_main.get(index).isIsfav())
                                        livechanne_list.add(livechanne_list_main.get(index));
                                } else
                                    livechanne_list.add(livechanne_list_main.get(index));
                            }
                        }
                    }
                    SortExistingList(livechanne_list, current_sorting_order);
                    adpter_livechannel.notifyDataSetChanged();
                } else {
                    // Sort choice: only the current filtered list is reordered and the new order
                    // is remembered for later filters and searches.
                    current_sorting_order = list.get(i);
                    SortExistingList(livechanne_list, current_sorting_order);
                    adpter_livechannel.notifyDataSetChanged();
                }
                // The popup closes after either kind of choice.
                popup.dismiss();

            }
        });
    }

    /**
     * Sorts the given list in place by one of four fixed labels, compared without regard to case;
     * any other label leaves the list unchanged.
     */
    void SortExistingList(ArrayList<ItemLiveChannel> list, String sort_tyep) {
        if (sort_tyep.equalsIgnoreCase("By number,ascending")) {
            Collections.sort(list, new Comparator<ItemLiveChannel>() {
                @Override
                public int compare(final ItemLiveChannel object1, final ItemLiveChannel object2) {
                    // Numbers are parsed with Integer.valueOf, so each must be a whole-number
                    // string or a NumberFormatException is thrown. "5" against "12" gives 5-12 =
                    // -7, so 5 comes first, unlike a text sort that would put "12" first.
                    return Integer.valueOf(object1.getNumber()) - Integer.valueOf(object2.getNumber());
                }
            });

        } else if (sort_tyep.equalsIgnoreCase("By number,descending")) {
            Collections.sort(list, new Comparator<ItemLiveChannel>() {
                @Override
                public int compare(final ItemLiveChannel object1, final ItemLiveChannel object2) {
                    return Integer.valueOf(object1.getNumber()) - Integer.valueOf(object2.getNumber());
                }
            });
            // Descending is the ascending sort reversed, so channels with equal numbers also end
            // up in reversed order.
            Collections.reverse(list);

        } else if (sort_tyep.equalsIgnoreCase("By name,ascending")) {
            Collections.sort(list, new Comparator<ItemLiveChannel>() {
                @Override
                public int compare(final ItemLiveChannel object1, final ItemLiveChannel object2) {
                    // String.compareTo is case-sensitive, so upper-case names sort before
                    // lower-case ones: "Zeta" comes before "alpha".
                    return object1.getName().compareTo(object2.getName());
                }
            });
        } else if (sort_tyep.equalsIgnoreCase("By name,descending")) {
            Collections.sort(list, new Comparator<ItemLiveChannel>() {
                @Override
                public int compare(final ItemLiveChannel object1, final ItemLiveChannel object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
            Collections.reverse(list);

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Holds the return value; it stays false when the OK key is handled here.
        boolean isDownActionFromRemote = false;
        // OK on the remote brings up the player controls when nothing is overlaid on the video
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && fllivechannelplaylistviewholder.getVisibility() != View.VISIBLE && fllivechannelplaycontrols.getVisibility() != View.VISIBLE) {
            // The event is not passed on in this case, so onKeyDown never sees it, and false is
            // returned.
            fllivechannelplaycontrols.setVisibility(View.VISIBLE);
            Player_control_remove.cancel();
            Player_control_remove.start();
        } else {
            // Every other key, and OK while an overlay is up, goes through normal dispatch, which
            // reaches onKeyDown.
            isDownActionFromRemote = super.dispatchKeyEvent(event);
        }
        return isDownActionFromRemote;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Same check as in dispatchKeyEvent, which handles this case first.
            if (fllivechannelplaylistviewholder.getVisibility() != View.VISIBLE && fllivechannelplaycontrols.getVisibility() != View.VISIBLE) {
                fllivechannelplaycontrols.setVisibility(View.VISIBLE);
                Player_control_remove.cancel();
                Player_control_remove.start();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The Menu key opens the channel list the same way the menu button does, but only if
            // the list is not already showing.
            if (fllivechannelplaylistviewholder.getVisibility() != View.VISIBLE) {
                Player_control_remove.cancel();
                fllivechannelplaylistviewholder.setVisibility(View.VISIBLE);
                fllivechannelplaycontrols.setVisibility(View.GONE);
                try {
                    adpter_livechannel.notifyDataSetChanged();
                    for (int i = 0; i < livechanne_list.size(); i++) {
                        if (livechanne_list.get(i).getId().equalsIgnoreCase(selected_channel_id)) {
                            layoutManager_live_channelList.scrollToPosition(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
            // Channel up moves to the next entry of the displayed list, like the next button; at
            // the end the index error becomes the "No more channel" toast. Ignored while the list
            // is open.
            if (fllivechannelplaylistviewholder.getVisibility() != View.VISIBLE) {
                try {
                    Player_control_remove.cancel();
                    Player_control_remove.start();
                    for (int i = 0; i < livechanne_list.size(); i++) {
                        if (livechanne_list.get(i).getId().equalsIgnoreCase(selected_channel_id)) {
                            tvlivechannelplaycontrolchannelname.setText(livechanne_list.get(i + 1).getName());
                            mXtreamLib.GetEpgListEachChannel(livechanne_list.get(i + 1).getEpg_id(),false,false);
                            selected_channel_id = livechanne_list.get(i + 1).getId();
                            GetStreamingURL(livechanne_list.get(i + 1).getId());
                            adpter_livechannel.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(LiveChannelPlayActivity.this, "No more channel", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            // Channel down moves to the previous entry, like the previous button, and shows the
            // same toast at the start of the list.
            if (fllivechannelplaylistviewholder.getVisibility() != View.VISIBLE) {
                try {
                    Player_control_remove.cancel();
                    Player_control_remove.start();
                    for (int i = 0; i < livechanne_list.size(); i++) {
                        if (livechanne_list.get(i).getId().equalsIgnoreCase(selected_channel_id)) {
                            tvlivechannelplaycontrolchannelname.setText(livechanne_list.get(i - 1).getName());
                            mXtreamLib.GetEpgListEachChannel(livechanne_list.get(i - 1).getEpg_id(),false,false);
                            selected_channel_id = livechanne_list.get(i - 1).getId();
                            GetStreamingURL(livechanne_list.get(i - 1).getId());
                            adpter_livechannel.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(LiveChannelPlayActivity.this, "No more channel", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Every key is also passed to the superclass, whose result is returned, so Back and other
        // keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(SharedPreferences sharepref, ArrayList<HashMap> category_list_full, ArrayList<HashMap> serieslist, ArrayList<HashMap> seasonlist) {
        // The progress dialog closes as soon as data arrives, before the lists are built.
        DismissProgress(this);
        for (int i = 0; i < category_list_full.size(); i++) {
            // Each category map holds a "channels" list of channel maps; the keys "ID", "Name",
            // "num", "KeyPicture" and "epg_channel_id" must be present with non-null values, since
            // toString() is called on each.
            for (int j = 0; j < ((ArrayList<HashMap>) category_list_full.get(i).get("channels")).size(); j++) {
                ItemLiveChannel eachlivechannel = new ItemLiveChannel();
                HashMap obj_channal = ((ArrayList<HashMap>) category_list_full.get(i).get("channels")).get(j);
                eachlivechannel.setId(obj_channal.get("ID").toString());
                eachlivechannel.setName(obj_channal.get("Name").toString());
                eachlivechannel.setNumber(obj_channal.get("num").toString());
                eachlivechannel.setGenere(category_list_full.get(i).get("cate_name").toString());
                eachlivechannel.setLogo(obj_channal.get("KeyPicture").toString());
                eachlivechannel.setEpg_id(obj_channal.get("epg_channel_id").toString());
                // Adds the category name once, skipping duplicates and empty names, so the
                // dropdown has one entry per category.
                if (!(genere_list.contains(category_list_full.get(i).get("cate_name").toString())) && !category_list_full.get(i).get("cate_name").toString().equalsIgnoreCase("")) {
                    genere_list.add(category_list_full.get(i).get("cate_name").toString());
                }
                // The same item object goes into both lists, so a change to one item shows in
                // both.
                livechanne_list.add(eachlivechannel);
                livechanne_list_main.add(eachlivechannel);
            }
        }
        // Applies the current sort before picking a start channel, so "first" means first in that
        // order.
        SortExistingList(livechanne_list, current_sorting_order);
        adpter_livechannel.notifyDataSetChanged();

        // With no saved channel, the first channel in the sorted list starts, provided any loaded.
        if(logindetails.getString("last_played_channel_id","").equalsIgnoreCase("")){
            if (livechanne_list.size() > 0) {
                tvlivechannelplaycontrolchannelname.setText(livechanne_list.get(0).getName());
                mXtreamLib.GetEpgListEachChannel(livechanne_list.get(0).getEpg_id(),false,false);
                selected_channel_id = livechanne_list.get(0).getId();
                GetStreamingURL(livechanne_list.get(0).getId());
                adpter_livechannel.notifyDataSetChanged();
            }
        }else{
            // A saved id is matched exactly against channel ids; on a match that channel starts
            // with the controls shown, and if no channel matches, nothing plays.
            String ch_id = logindetails.getString("last_played_channel_id", "");
            if (livechanne_list.size() > 0) {
                for (int i=0; i < livechanne_list.size(); i++) {
                    if (ch_id.equals(livechanne_list.get(i).getId())) {
                        tvlivechannelplaycontrolchannelname.setText(livechanne_list.get(i).getName());
                        mXtreamLib.GetEpgListEachChannel(livechanne_list.get(i).getEpg_id(),false,false);
                        selected_channel_id = livechanne_list.get(i).getId();
                        GetStreamingURL(livechanne_list.get(i).getId());
                        adpter_livechannel.notifyDataSetChanged();
                        fllivechannelplaylistviewholder.setVisibility(View.GONE);
                        fllivechannelplaycontrols.setVisibility(View.VISIBLE);
                        Player_control_remove.cancel();
                        Player_control_remove.start();
                        break;
                    }
                }
            }
        }



    }

    @Override
    public void onMACAuthenticationSuccess(String message, String jsonurl) {

    }


    @Override
    public void ErrorOnApiCall() {
        // On failure only the dialog is closed; the lists stay empty.
        DismissProgress(this);
    }

    @Override
    public void onEPGDataSuccess(SharedPreferences sharepref, ArrayList<HashMap> epg_data) {
        // The list is emptied and the adapter told at once, so the old channel's guide is cleared
        // before the new one is built.
        epglist.clear();
        mepgadapter.notifyDataSetChanged();
        for (int i = 0; i < epg_data.size(); i++) {
            HashMap obj = epg_data.get(i);
            ItemEpg eachepg=new ItemEpg();
            eachepg.setId(obj.get("channel_id").toString());
            // The title is passed through Constants.GetDecodedString before display; the channel
            // id and times are stored as given.
            eachepg.setName(Constants.GetDecodedString(obj.get("title").toString()));
            eachepg.setStart_time(obj.get("start").toString());
            eachepg.setEnd_time(obj.get("end").toString());
            // Only entries for which isNextEPG returns true are kept.
            if(isNextEPG(obj.get("end").toString())){
                epglist.add(eachepg);
            }
        }
        // Shows the guide when any entry was kept, otherwise hides it and shows the no-EPG
        // message.
        if(epglist.size()>0){
            mepgadapter.notifyDataSetChanged();
            tvlivechannelplaynoepgmsg.setVisibility(View.GONE);
            live_channel_list_epg.setVisibility(View.VISIBLE);
        }else{
            tvlivechannelplaynoepgmsg.setVisibility(View.VISIBLE);
            live_channel_list_epg.setVisibility(View.GONE);

        }
    }

    @Override
    public void onReceiveVODInfo(JSONObject jsonObject) {

    }

    @Override
    public void onReceiveSeriesCaregories(ArrayList<HashMap> arrayList) {

    }

    @Override
    public void onReceiveSeriesList(ArrayList<HashMap> arrayList) {

    }

    @Override
    public void onReceiveSeriesSessions(ArrayList<HashMap> arrayList) {

    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" and hands it, the entry's end time and
     * that pattern to Utils.checktimings, whose result is returned as is.
     */
    Boolean isNextEPG(String epg_end_datetime) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return Utils.checktimings(df.format(c.getTime()), epg_end_datetime, "yyyy-MM-dd HH:mm:ss");
    }
}
