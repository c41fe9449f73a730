/* Stand-in for the outside com.android.pc annotation/IoC framework (see README): only what the screens call. */
package com.android.pc.ioc.internet;

import org.json.JSONObject;

/** One answer of the server: its parsed JSON body, null when there is none. */
public class ResponseEntity {
    private final JSONObject response;

    public ResponseEntity(JSONObject response) {
        this.response = response;
    }

    public JSONObject getResponse() {
        return response;
    }

    /** The body's code is 0. */
    public boolean isSuccessResult() {
        return response != null && response.optInt("code", -1) == 0;
    }
}
