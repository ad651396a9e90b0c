// Stand-in for the Facebook SDK's com.facebook.GraphResponse (facebook-core): the answer to a
// GraphRequest, the JSON object it returned or the error that stopped it.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(GraphRequest request, JSONObject jsonObject, String error) {
        this.request = request;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: request: " + request + ", graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
