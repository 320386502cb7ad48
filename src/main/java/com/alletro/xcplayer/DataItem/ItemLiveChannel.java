/*
 * Mutable holder for one live channel's listing data. The id, name, number, genre, logo and EPG id
 * are strings, and two booleans mark favourite and archive.
 */
package com.alletro.xcplayer.DataItem;

public class ItemLiveChannel {
    /**
     * Each string starts as an empty string, so a getter returns "" rather than null unless a
     * setter was given null.
     */
    String id = "";
    String name = "";
    String number = "";
    String genere = "";
    boolean  isfav = false;
    boolean  isarchive = false;
    String logo = "";
    String epg_id = "";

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGenere() {
        return genere;
    }

    public void setGenere(String genere) {
        this.genere = genere;
    }

    /**
     * The boolean getters are named is plus the field name, which gives isIsfav and isIsarchive.
     */
    public boolean isIsfav() {
        return isfav;
    }

    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }

    public boolean isIsarchive() {
        return isarchive;
    }

    public void setIsarchive(boolean isarchive) {
        this.isarchive = isarchive;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEpg_id() {
        return epg_id;
    }

    public void setEpg_id(String epg_id) {
        this.epg_id = epg_id;
    }
}
