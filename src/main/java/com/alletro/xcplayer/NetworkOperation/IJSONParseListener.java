/*
 * Receives the result of a network request as a JSON object, a JSON array or a raw string, or as a
 * Volley error instead. The requestId tells the listener which request the result answers.
 */
package com.alletro.xcplayer.NetworkOperation;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IJSONParseListener {
    public void SuccessResponse(JSONObject j1,int requestId);
    public void SuccessResponseArray(JSONArray jsonArray,int requestId);
    public void SuccessResponseRaw(String res,int requestId);
    public void ErrorResponse(VolleyError err,int requestId);
}
