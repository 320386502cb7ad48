package com.alletro.xcplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alletro.xcplayer.DataItem.ItemVideoCategory;
import com.alletro.xcplayer.R;

import java.util.ArrayList;

/**
 * Row adapter for the VOD category pop-up: one category title a row.
 */
public class VODCategoryListAdapter extends ArrayAdapter {

    Context mContext;
    ArrayList<ItemVideoCategory> list;
    int resourceID;

    public VODCategoryListAdapter(Context context, int resource, ArrayList<ItemVideoCategory> objects) {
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
        public TextView tvchildgenerename;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder mHolder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resourceID, null);
            mHolder = new ViewHolder();

            mHolder.tvchildgenerename = (TextView) view.findViewById(R.id.tvchildgenerename);

            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        mHolder.tvchildgenerename.setText(list.get(position).getCate_title());

        return view;
    }
}
