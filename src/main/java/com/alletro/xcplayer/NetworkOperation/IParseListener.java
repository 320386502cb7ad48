/*
 * Narrower listener that takes only a JSON object result or a Volley error, each tagged by id.
 */
package com.alletro.xcplayer.NetworkOperation;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IParseListener {

    public void SuccessResponse(JSONObject j1,int id);
    public void ErrorResponse(VolleyError err,int id);
}
