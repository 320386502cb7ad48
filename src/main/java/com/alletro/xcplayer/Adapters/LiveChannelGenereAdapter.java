package com.alletro.xcplayer.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alletro.xcplayer.R;

import java.util.ArrayList;

/**
 * Row adapter for the live screen's category and sort pop-ups: one text a row.
 */
public class LiveChannelGenereAdapter extends ArrayAdapter<String> {

    public LiveChannelGenereAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, R.id.tvchildgenerename, objects);
    }
}
