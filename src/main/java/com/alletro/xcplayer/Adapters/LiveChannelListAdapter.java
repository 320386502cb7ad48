/*
 * RecyclerView adapter listing live channels, each with a logo and its number and name. The
 * context must implement LiveChannelPlay; it receives PlayChannel when a row is clicked and GetEPG
 * when a row gains focus. The row whose id matches LiveChannelPlayActivity.selected_channel_id
 * shows the currently-playing label and requests focus when bound, which also triggers its guide
 * load through the focus listener. Focus changes play an enlarge or shrink animation on the row.
 */
package com.alletro.xcplayer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletro.xcplayer.Activity.LiveChannelPlayActivity;
import com.alletro.xcplayer.CallBacks.LiveChannelPlay;
import com.alletro.xcplayer.DataItem.ItemLiveChannel;
import com.alletro.xcplayer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LiveChannelListAdapter extends RecyclerView.Adapter<LiveChannelListAdapter.Myviewholder> {

    private ArrayList<ItemLiveChannel> list;
    private Context context;

    LiveChannelPlay callobj;

    public LiveChannelListAdapter(ArrayList<ItemLiveChannel> _list, Context context) {
        this.list = _list;
        this.context = context;
        // Throws ClassCastException at construction if the context does not implement
        // LiveChannelPlay.
        callobj = (LiveChannelPlay) context;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while parent still supplies layout
        // parameters.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_live_channel_list, parent, false);
        return new Myviewholder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder holder, final int position) {

        // The id comparison ignores letter case. requestFocus fires the holder's focus listener,
        // so the selected channel's guide loads without user input.
        if (LiveChannelPlayActivity.selected_channel_id.equalsIgnoreCase(list.get(position).getId())) {
            holder.tvchildlivelistcurrentlyplaying.setVisibility(View.VISIBLE);
            holder.llchildlayoutlivechannellistviewholder.requestFocus();
        } else
            holder.tvchildlivelistcurrentlyplaying.setVisibility(View.GONE);


        // Any exception while starting the image load, such as from a null logo, is ignored so the
        // rest of the row still binds.
        try {
            Picasso.with(context).load(Uri.parse(list.get(position).getLogo())).into(holder.ivchildlayoutlivechannelimg);
        } catch (Exception e) {

        }
        holder.tvchildlivelistchannelname.setText(list.get(position).getNumber()+"  "+list.get(position).getName());


        // The focus listener is set up in the holder before any binding, so it reads the current
        // position from this tag.
        holder.llchildlayoutlivechannellistviewholder.setTag(position);
        holder.llchildlayoutlivechannellistviewholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the click plays the item the row
                // showed when it was last bound.
                callobj.PlayChannel(list.get(position).getId(), list.get(position).getName(), list.get(position).getEpg_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        public TextView tvchildlivelistchannelname, tvchildlivelistcurrentlyplaying;
        public LinearLayout llchildlayoutlivechannellistviewholder;
        public ImageView ivchildlayoutlivechannelimg;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            tvchildlivelistchannelname = (TextView) itemView.findViewById(R.id.tvchildlivelistchannelname);
            llchildlayoutlivechannellistviewholder = (LinearLayout) itemView.findViewById(R.id.llchildlayoutlivechannellistviewholder);
            tvchildlivelistcurrentlyplaying = (TextView) itemView.findViewById(R.id.tvchildlivelistcurrentlyplaying);
            ivchildlayoutlivechannelimg = (ImageView) itemView.findViewById(R.id.ivchildlayoutlivechannelimg);

            llchildlayoutlivechannellistviewholder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Gaining focus enlarges the row and losing focus shrinks it back.
                    int focus = (hasFocus) ? R.anim.enlarge : R.anim.decrease;

                    try {
                        Animation mAnimation = AnimationUtils.loadAnimation(context, focus);
                        mAnimation.setBackgroundColor(Color.TRANSPARENT);
                        // The result is held only for the enlarge animation, so the row stays
                        // large while focused and returns to normal size after the shrink.
                        mAnimation.setFillAfter(hasFocus);
                        v.startAnimation(mAnimation);
                        mAnimation.start();

                        if (hasFocus) {
                            // Any parse or index error here is caught below and only printed.
                            int pos = Integer.parseInt(v.getTag().toString());
                            callobj.GetEPG(list.get(pos).getEpg_id());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
