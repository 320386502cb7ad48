package com.privalin.xtreamcodeslib.PrivaLinData;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answers of PrivaLinService. The screen that makes a PrivaLinAPICall passes itself in as its
 * context and gets these calls on the main thread.
 */
public interface PrivaLinListner {
    /**
     * After login: the stored account, with empty lists. After GetAllChanneldata: the stored
     * account and the live, VOD and series categories, each a HashMap of "cat_id", "cate_name"
     * and "channels".
     */
    public void onSuccess(SharedPreferences logindetails, ArrayList<HashMap> live_list, ArrayList<HashMap> vod_list, ArrayList<HashMap> series_list);

    public void ErrorOnApiCall();

    public void onMACAuthenticationSuccess(String exp_date, String host);

    public void onEPGDataSuccess(SharedPreferences logindetails, ArrayList<HashMap> epg_list);

    public void onReceiveVODInfo(JSONObject vod_info);
}
