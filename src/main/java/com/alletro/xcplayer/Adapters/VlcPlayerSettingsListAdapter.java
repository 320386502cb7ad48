/*
 * Shows each AudioTrackSetget by its track name rather than by its toString text.
 */
package com.alletro.xcplayer.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alletro.xcplayer.DataItem.AudioTrackSetget;
import com.alletro.xcplayer.R;

import java.util.ArrayList;

/**
 * Row adapter for the player's audio and subtitle track lists: one track name a row.
 */
public class VlcPlayerSettingsListAdapter extends ArrayAdapter<AudioTrackSetget> {

    public VlcPlayerSettingsListAdapter(Context context, int resource, ArrayList<AudioTrackSetget> objects) {
        // The TextView id tells ArrayAdapter which view in each row to fill when it inflates or
        // reuses a row.
        super(context, resource, R.id.tvchildsettingsvlcplayer, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // super writes toString() into the text view; the next line replaces it with the track
        // name, and the track id is not shown.
        view = super.getView(position, view, parent);
        ((TextView) view.findViewById(R.id.tvchildsettingsvlcplayer)).setText(getItem(position).getTrack_name());
        return view;
    }
}
