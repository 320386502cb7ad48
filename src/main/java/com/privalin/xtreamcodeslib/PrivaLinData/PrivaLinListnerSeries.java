package com.privalin.xtreamcodeslib.PrivaLinData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Series answers of PrivaLinService, one HashMap an entry.
 */
public interface PrivaLinListnerSeries {
    public void onReceiveSeriesCaregories(ArrayList<HashMap> category_list);

    public void onReceiveSeriesList(ArrayList<HashMap> series_list);

    /**
     * One HashMap a season: "name" and "episode_list".
     */
    public void onReceiveSeriesSessions(ArrayList<HashMap> season_list);
}
