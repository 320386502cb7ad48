/*
 * Holds one EPG entry as plain strings, stored exactly as given and returned unchanged.
 */
package com.alletro.xcplayer.DataItem;

/**
 * One EPG entry of the catch-up screen, with the panel's base64 title and description.
 */
public class Childsetget {
    /**
     * Every string starts as "", so a getter returns "" rather than null until its setter runs;
     * channel_id can be set but has no getter.
     */
    String channel_id = "";
    String start = "";
    String end = "";
    String title = "";
    String description = "";

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
