/*
 * Shows a two-pane programme guide: a channel list filled once all channel data arrives, and an
 * EPG list that refills each time a channel is picked. onCreate binds both ListViews to adapters
 * that share this class's lists, then asks PrivaLinAPICall for all channel data behind a progress
 * dialog. onSuccess flattens every category's channels into parallel name and EPG-id lists and
 * requests the first channel's EPG. onEPGDataSuccess replaces the EPG rows, and ErrorOnApiCall
 * only closes the dialog.
 */
package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alletro.xcplayer.Adapters.EpgListAdapter;
import com.alletro.xcplayer.Adapters.LiveChannelGenereAdapter;
import com.alletro.xcplayer.DataItem.ItemEpg;
import com.alletro.xcplayer.R;
import com.alletro.xcplayer.Utility.Constants;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinAPICall;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListner;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListnerSeries;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Programme guide: the live channels on the left and, for the channel picked, its EPG on the
 * right, the entry on air highlighted. The first channel's EPG loads at once.
 */
public class EPGActivityUpdated extends Activity implements PrivaLinListner, PrivaLinListnerSeries {
    PrivaLinAPICall mXtreamLib;
    SharedPreferences serverURLdetails;
    ProgressDialog pDialog;
    ListView lvepgscreenchannels, lvepgscreenlist;
    TextView tvepgscreennoepgmsg;
    /**
     * Parallel lists: index i of channel_epg_ids is the EPG id of row i of channel_names, which
     * the click handler relies on, so both are always appended together and in the same order.
     */
    ArrayList<String> channel_names, channel_epg_ids;
    ArrayList<ItemEpg> epglist;
    EpgListAdapter mepgadapter;
    LiveChannelGenereAdapter adapter_channels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_epgscreen);
        serverURLdetails = getSharedPreferences("serverURLdetails", MODE_PRIVATE);

        // The adapters keep these exact list objects, so later code changes them in place and
        // calls notifyDataSetChanged; a new list assigned here would leave the views showing the
        // old one.
        channel_names = new ArrayList<>();
        channel_epg_ids = new ArrayList<>();
        epglist = new ArrayList<>();
        lvepgscreenchannels = (ListView) findViewById(R.id.lvepgscreenchannels);
        lvepgscreenlist = (ListView) findViewById(R.id.lvepgscreenlist);
        tvepgscreennoepgmsg = (TextView) findViewById(R.id.tvepgscreennoepgmsg);
        adapter_channels = new LiveChannelGenereAdapter(this, R.layout.layout_child_channel_genere_list, channel_names);
        lvepgscreenchannels.setAdapter(adapter_channels);
        mepgadapter = new EpgListAdapter(this, R.layout.layout_row_epg, epglist);
        lvepgscreenlist.setAdapter(mepgadapter);
        lvepgscreenchannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position maps straight to channel_epg_ids. mXtreamLib is assigned
                // further down, but no row exists to click until onSuccess has filled the lists.
                mXtreamLib.GetEpgListEachChannel(channel_epg_ids.get(i), false, false);
            }
        });

        mXtreamLib = new PrivaLinAPICall(serverURLdetails.getString("serverURL", ""), this);
        mXtreamLib.GetAllChanneldata();
        // The dialog is shown after the request starts; answers come on the main thread, so none
        // can arrive before onCreate returns and the dialog exists.
        ShowProgressDilog(this);
    }

    void ShowProgressDilog(Context c) {
        // show() runs before setContentView so the custom progress layout replaces the content the
        // dialog builds when first shown; with setCancelable(false) only DismissProgress closes
        // it.
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    void DismissProgress(Context c) {
        // Does nothing when no dialog was made or it is already closed, so both callbacks may call
        // it.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onSuccess(SharedPreferences sharepref, ArrayList<HashMap> live_list, ArrayList<HashMap> vod_list, ArrayList<HashMap> series_list) {
        DismissProgress(this);
        for (int i = 0; i < live_list.size(); i++) {
            // Channels are appended category by category: with categories of 2 and 3 channels the
            // lists hold 5 entries, and index 0 is the first category's first channel.
            ArrayList<HashMap> channels = (ArrayList<HashMap>) live_list.get(i).get("channels");
            for (int j = 0; j < channels.size(); j++) {
                channel_names.add(channels.get(j).get("Name").toString());
                channel_epg_ids.add(channels.get(j).get("epg_channel_id").toString());
            }
        }
        adapter_channels.notifyDataSetChanged();
        // get(0) on an empty list would throw, hence the size check.
        if (channel_epg_ids.size() > 0) {
            mXtreamLib.GetEpgListEachChannel(channel_epg_ids.get(0), false, false);
        }
    }

    @Override
    public void onEPGDataSuccess(SharedPreferences sharepref, ArrayList<HashMap> epg_data) {
        // Clearing first makes each reply replace the previous channel's rows; titles are decoded
        // from base64, while start and end are kept as sent.
        epglist.clear();
        for (int i = 0; i < epg_data.size(); i++) {
            HashMap obj = epg_data.get(i);
            ItemEpg eachepg = new ItemEpg();
            eachepg.setId(obj.get("channel_id").toString());
            eachepg.setName(Constants.GetDecodedString(obj.get("title").toString()));
            eachepg.setStart_time(obj.get("start").toString());
            eachepg.setEnd_time(obj.get("end").toString());
            epglist.add(eachepg);
        }
        mepgadapter.notifyDataSetChanged();
        // With no entries the message takes the list's place, and the other way round.
        tvepgscreennoepgmsg.setVisibility(epglist.size() > 0 ? View.GONE : View.VISIBLE);
        lvepgscreenlist.setVisibility(epglist.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void ErrorOnApiCall() {
        // Only the dialog closes; the lists keep whatever they held before.
        DismissProgress(this);
    }

    /**
     * This screen requests no login, VOD or series data, so these callbacks do nothing.
     */
    @Override
    public void onMACAuthenticationSuccess(String exp_date, String host) {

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
}
