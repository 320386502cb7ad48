package com.alletro.xcplayer.DataItem;

/**
 * One audio or subtitle track of the player, as LibVLC describes it.
 */
public class AudioTrackSetget {
    String track_name = "";
    int track_id;

    public String getTrack_name() {
        return track_name;
    }

    public void setTrack_name(String track_name) {
        this.track_name = track_name;
    }

    public int getTrack_id() {
        return track_id;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }
}
