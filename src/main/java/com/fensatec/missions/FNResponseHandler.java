/*
 * Callback for a server answer: a success flag and the raw data text.
 */
package com.fensatec.missions;

import org.json.JSONException;

public interface FNResponseHandler {
    void onResponse(boolean success, String data) throws JSONException;
}
