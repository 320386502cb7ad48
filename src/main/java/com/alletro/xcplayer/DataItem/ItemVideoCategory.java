/*
 * Pairs a category id with the title that VODCategoryListAdapter shows for it.
 */
package com.alletro.xcplayer.DataItem;

/**
 * One entry of the VOD category pop-up.
 */
public class ItemVideoCategory {
    String cate_id = "";
    String cate_title = "";

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_title() {
        return cate_title;
    }

    public void setCate_title(String cate_title) {
        this.cate_title = cate_title;
    }
}
