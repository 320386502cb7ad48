/*
 * Adapter for a ListView of programme-guide entries. Each row shows a trimmed start time and the
 * entry name; the entry flagged as playing gets a yellow background with blue text, and all others
 * are transparent with white text. Rows are recycled through a ViewHolder kept in the view's tag,
 * so lookups run once per inflated row.
 */
package com.alletro.xcplayer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletro.xcplayer.DataItem.ItemEpg;
import com.alletro.xcplayer.R;

import java.util.ArrayList;

public class EpgListAdapter extends ArrayAdapter {

    Context mContext;
    ArrayList<ItemEpg> list;
    /**
     * Layout resource inflated for each new row.
     */
    int resourceID;

    public EpgListAdapter(Context context, int resource, ArrayList<ItemEpg> objects) {
        super(context, resource, objects);

        this.mContext = context;
        this.resourceID = resource;
        this.list = objects;
    }

    @Override
    public int getCount() {

        // Counts the list passed to the constructor, so changes to that same list show after a
        // notify call.
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position index, not the ItemEpg; code that needs the entry reads it
        // from list.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public static class ViewHolder {
        public TextView tvepgrowtime, tvepgrowname;
        public LinearLayout llepgrow;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder mHolder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent means the row's layout parameters come from its root alone.
            view = inflater.inflate(resourceID, null);
            mHolder = new ViewHolder();

            mHolder.tvepgrowtime = (TextView) view.findViewById(R.id.tvepgrowtime);
            mHolder.tvepgrowname = (TextView) view.findViewById(R.id.tvepgrowname);
            mHolder.llepgrow = (LinearLayout) view.findViewById(R.id.llepgrow);

            view.setTag(mHolder);

        } else {
            // A recycled row already holds its ViewHolder in the tag, so the findViewById calls
            // are skipped.
            mHolder = (ViewHolder) view.getTag();
        }



        String stime = list.get(position).getStart_time();

        // Drops the first five and last three characters; for a value shaped like "yyyy-MM-dd
        // HH:mm:ss", this leaves "MM-dd HH:mm". A string shorter than eight characters throws.
        mHolder.tvepgrowtime.setText(stime.substring(5, stime.length() - 3));
        mHolder.tvepgrowname.setText(list.get(position).getName());

        // Both branches set all three colours, so a recycled row never keeps the highlight of the
        // entry it showed before.
        if(list.get(position).getPlaying())
        {
            mHolder.llepgrow.setBackgroundColor(Color.parseColor("#f7eb09"));
            mHolder.tvepgrowtime.setTextColor(Color.parseColor("#0e4efc"));
            mHolder.tvepgrowname.setTextColor(Color.parseColor("#0e4efc"));
        }
        else
        {
            mHolder.llepgrow.setBackgroundColor(Color.TRANSPARENT);
            mHolder.tvepgrowtime.setTextColor(Color.parseColor("#FFFFFF"));
            mHolder.tvepgrowname.setTextColor(Color.parseColor("#FFFFFF"));
        }

        return view;
    }
}
