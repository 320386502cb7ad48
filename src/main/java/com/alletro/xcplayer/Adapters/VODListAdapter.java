/*
 * RecyclerView adapter listing video-on-demand titles, reusing the live channel row layout. The
 * currently-playing label is always hidden. The title whose id matches
 * VODPlayActivity.selected_channel_id gets yellow text and requests focus when bound. Clicking a
 * row calls PlayVideo on the context, which must implement VODPlay.
 */
package com.alletro.xcplayer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletro.xcplayer.Activity.VODPlayActivity;
import com.alletro.xcplayer.CallBacks.VODPlay;
import com.alletro.xcplayer.DataItem.ItemVideo;
import com.alletro.xcplayer.R;

import java.util.ArrayList;

public class VODListAdapter extends RecyclerView.Adapter<VODListAdapter.Myviewholder> {

    private ArrayList<ItemVideo> list;
    private Context context;

    VODPlay callobj;

    public VODListAdapter(ArrayList<ItemVideo> _list, Context context) {
        this.list = _list;
        this.context = context;
        // Throws ClassCastException at construction if the context does not implement VODPlay.
        callobj = (VODPlay) context;

    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The shared live channel layout is why the holder looks up the same view ids.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_live_channel_list, parent, false);
        return new Myviewholder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, final int position) {

        // The label is part of the shared layout but not used for videos.
        holder.tvchildlivelistcurrentlyplaying.setVisibility(View.GONE);

        // Both branches set the text colour, so a recycled row does not keep the highlight from an
        // earlier title.
        if (VODPlayActivity.selected_channel_id.equalsIgnoreCase(list.get(position).getId())) {
            holder.tvchildlivelistchannelname.setTextColor(Color.parseColor("#f7cf1d"));
            holder.llchildlayoutlivechannellistviewholder.requestFocus();
        }
        else
            holder.tvchildlivelistchannelname.setTextColor(Color.parseColor("#FFFFFF"));

        holder.tvchildlivelistchannelname.setText(list.get(position).getName());


        holder.llchildlayoutlivechannellistviewholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id, name and extension come from the position captured at bind time.
                callobj.PlayVideo(list.get(position).getId(), list.get(position).getName(), list.get(position).getExtention());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The layout's logo image is never looked up, so video rows show no picture.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {
        public TextView tvchildlivelistchannelname, tvchildlivelistcurrentlyplaying;
        public LinearLayout llchildlayoutlivechannellistviewholder;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            tvchildlivelistchannelname = (TextView) itemView.findViewById(R.id.tvchildlivelistchannelname);
            llchildlayoutlivechannellistviewholder = (LinearLayout) itemView.findViewById(R.id.llchildlayoutlivechannellistviewholder);
            tvchildlivelistcurrentlyplaying = (TextView) itemView.findViewById(R.id.tvchildlivelistcurrentlyplaying);
        }
    }
}
