/*
 * Holds one live channel: a numeric id and string fields stored as given.
 */
package com.alletro.xcplayer.DataItem;

/**
 * One live channel of the catch-up screen.
 */
public class Parentsetget {
    String name = "";
    /**
     * An int, so it reads 0 until setId runs, while the strings read "".
     */
    int id;
    String stream_icon = "";
    String epg_channel_id = "";
    String stream_type = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * stream_icon can be set but has no getter.
     */
    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }
}
