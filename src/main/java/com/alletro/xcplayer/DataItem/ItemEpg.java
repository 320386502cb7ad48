package com.alletro.xcplayer.DataItem;

import com.alletro.xcplayer.Utility.Constants;

/**
 * One EPG entry of a live channel; times are "yyyy-MM-dd HH:mm:ss".
 */
public class ItemEpg {
    String id = "";
    String name = "";
    String start_time = "";
    String end_time = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * True while the current time lies between start_time and end_time.
     */
    public boolean getPlaying() {
        String now = Constants.GetCurrentDate("yyyy-MM-dd HH:mm:ss");
        return !Constants.checktimings(now, start_time, "yyyy-MM-dd HH:mm:ss")
                && Constants.checktimings(now, end_time, "yyyy-MM-dd HH:mm:ss");
    }
}
