/*
 * Holds one video on demand as strings, stored as given; cover and cate_id can only be set, while
 * id, name and extention can also be read.
 */
package com.alletro.xcplayer.DataItem;

/**
 * Plain holder for one video on demand. Strings start empty, like ItemLiveChannel's.
 */
public class ItemVideo {
    String id = "";
    String name = "";
    String cover = "";
    String extention = "";
    /**
     * Kept as the string the caller passes, with no check against any category list.
     */
    String cate_id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getExtention() {
        return extention;
    }

    public void setExtention(String extention) {
        this.extention = extention;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }
}
