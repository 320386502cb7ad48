/*
 * Holds one live category's name and id together with its list of channels.
 */
package com.alletro.xcplayer.DataItem;

import java.util.ArrayList;

/**
 * One live category of the catch-up screen with its channels.
 */
public class SetgetCategory {
    String category_name = "";
    String category_id = "";
    /**
     * Has no initial value, so getChannels returns null until setChannels runs; callers iterating
     * it need a prior setChannels.
     */
    ArrayList<Parentsetget> channels;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * Returns the stored list itself, so changes through it show in this category.
     */
    public ArrayList<Parentsetget> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Parentsetget> channels) {
        this.channels = channels;
    }
}
