/*
 * Makes a Volley StringRequest from method, URL and params, and routes its answer to an
 * IJSONParseListener with the caller's request id. A success body is trimmed and parsed as a JSON
 * object or array by its first character, and any other or unparsable body goes to the raw
 * callback. Each request is queued on the one shared MyVolley queue, tagged with the context given
 * to the constructor.
 */
package com.alletro.xcplayer.NetworkOperation;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request through MyVolley's queue and hands the reply to the listener by its shape:
 * an object, an array, or anything else as raw text. Requests are tagged with the context, so
 * cancelAll(context) on the queue drops the ones still pending.
 */
public class JSONRequestResponse {
    /**
     * Used both to set up the shared queue and as the tag of every request sent.
     */
    Context mContext;

    public JSONRequestResponse(Context context) {
        this.mContext = context;
    }

    /**
     * The params Bundle is read only in getParams, and Volley calls that only when building a
     * body, as for POST or PUT; with GET its values are not sent.
     */
    public void getResponse(int method, String url, final int requestId, final IJSONParseListener listener,
                            final Bundle params, boolean shouldCache) {
        // Ensures the queue exists before getRequestQueue is used below.
        MyVolley.init(mContext);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Trimming lets a body with leading whitespace still be recognised by its first
                // character.
                String res = response.trim();
                Object json = null;
                try {
                    if (res.startsWith("{")) {
                        json = new JSONObject(res);
                    } else if (res.startsWith("[")) {
                        json = new JSONArray(res);
                    }
                } catch (Exception e) {
                    // A parse failure leaves json null, so a body such as "{broken" falls through
                    // to the raw callback.
                    e.printStackTrace();
                }
                if (json instanceof JSONObject) {
                    listener.SuccessResponse((JSONObject) json, requestId);
                } else if (json instanceof JSONArray) {
                    listener.SuccessResponseArray((JSONArray) json, requestId);
                } else {
                    // Gets the untrimmed original text, for example an HTML page or "null".
                    listener.SuccessResponseRaw(response, requestId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports failures here, such as no connection, a timeout or an error
                // status.
                listener.ErrorResponse(error, requestId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                for (String key : params.keySet()) {
                    map.put(key, params.getString(key));
                }
                return map;
            }
        };
        request.setShouldCache(shouldCache);
        // Tagging with the context lets cancelAll(context) drop this request; Volley delivers
        // nothing for a cancelled request.
        request.setTag(mContext);
        // Volley runs the request in the background and calls the listeners above on the main
        // thread.
        MyVolley.getRequestQueue().add(request);
    }
}
