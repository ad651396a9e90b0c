// Stand-in for the Facebook SDK's com.facebook.GraphRequest (facebook-core), for the "me" request
// that newMeRequest makes. executeAsync answers on the main thread, as the real SDK does, with the
// token's user: of the fields asked for in the "fields" parameter (id and name when none are),
// "id" is the token's user id, "name"/"first_name"/"last_name" a profile made from it, "email"
// is there only when the token was granted the "email" permission, and "picture" is the user's
// picture entry; other fields (gender, birthday, ...) need permissions the login does not ask for
// and are left out, as Graph leaves them out. Without a token the answer is an error and no JSON.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    /** Told of the JSON object a request returned (null when it failed) and of the response. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final String ME = "me";
    private static final String FIELDS_PARAM = "fields";
    private static final String DEFAULT_FIELDS = "id,name";

    private final AccessToken accessToken;
    private final String graphPath;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, ME, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        GraphResponse response = execute();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onCompleted(response.getJSONObject(), response));
        }
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(this, null, "An active access token must be used to query information about the current user.");
        }
        String fields = parameters == null ? null : parameters.getString(FIELDS_PARAM);
        if (fields == null || fields.trim().isEmpty()) {
            fields = DEFAULT_FIELDS;
        }
        String userId = accessToken.getUserId();
        String firstName = "Player";
        String lastName = userId.substring(Math.max(0, userId.length() - 4));
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", userId);
                        break;
                    case "name":
                        me.put("name", firstName + " " + lastName);
                        break;
                    case "first_name":
                        me.put("first_name", firstName);
                        break;
                    case "last_name":
                        me.put("last_name", lastName);
                        break;
                    case "email":
                        if (accessToken.getPermissions().contains("email")) {
                            me.put("email", "player" + userId + "@example.com");
                        }
                        break;
                    case "picture":
                        me.put("picture", picture(userId));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(this, null, e.getMessage());
        }
        return new GraphResponse(this, me, null);
    }

    /** The user's picture entry: a silhouette of 50 x 50, at the user's picture address. */
    private static JSONObject picture(String userId) throws JSONException {
        JSONObject data = new JSONObject()
                .put("height", 50)
                .put("width", 50)
                .put("is_silhouette", true)
                .put("url", "https://graph.facebook.com/" + userId + "/picture");
        return new JSONObject().put("data", data);
    }

    @Override
    public String toString() {
        return "{Request: graphPath: " + graphPath + ", parameters: " + parameters + "}";
    }
}
