package com.alletro.xcplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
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
public class VlcPlayerSettingsListAdapter extends ArrayAdapter {

    Context mContext;
    ArrayList<AudioTrackSetget> list;
    int resourceID;

    public VlcPlayerSettingsListAdapter(Context context, int resource, ArrayList<AudioTrackSetget> objects) {
        super(context, resource, objects);

        this.mContext = context;
        this.resourceID = resource;
        this.list = objects;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public static class ViewHolder {
        public TextView tvchildsettingsvlcplayer;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder mHolder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resourceID, null);
            mHolder = new ViewHolder();

            mHolder.tvchildsettingsvlcplayer = (TextView) view.findViewById(R.id.tvchildsettingsvlcplayer);

            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        mHolder.tvchildsettingsvlcplayer.setText(list.get(position).getTrack_name());

        return view;
    }
}
