/*
 * Volley JSON request whose constructor always hands a null body to JsonObjectRequest. getParams()
 * returns a one-entry map, uuid, taken from the static ChatApplication.userId.
 */
package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.main.ChatApplication;

public class JoinChatQueueRequest extends JsonObjectRequest {

    public final JoinChatQueueActivity activity;

    public JoinChatQueueRequest(JoinChatQueueActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();

        // Read when getParams() runs, so it reflects whatever onCreate stored.
        params.put("uuid", ChatApplication.userId);

        return params;
    }

}
