/*
 * A JSON-result callback; a failure carries an error code, a message and JSON.
 */
package com.fensatec;

import org.json.JSONObject;

public interface IFNHandler {
    void onSuccess(JSONObject json);

    void onFail(int errcode, String errmsg, JSONObject json);
}
