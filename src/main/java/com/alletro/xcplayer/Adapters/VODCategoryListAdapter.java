/*
 * Shows each ItemVideoCategory by its title rather than by its toString text.
 */
package com.alletro.xcplayer.Adapters;

import android.content.Context;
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
public class VODCategoryListAdapter extends ArrayAdapter<ItemVideoCategory> {

    public VODCategoryListAdapter(Context context, int resource, ArrayList<ItemVideoCategory> objects) {
        // Passing the row's TextView id lets ArrayAdapter inflate or reuse the row and fill that
        // view first.
        super(context, resource, R.id.tvchildgenerename, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // super fills the text with toString(); the next line overwrites it with the category
        // title.
        view = super.getView(position, view, parent);
        ((TextView) view.findViewById(R.id.tvchildgenerename)).setText(getItem(position).getCate_title());
        return view;
    }
}
