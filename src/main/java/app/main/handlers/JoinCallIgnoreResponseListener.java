/*
 * Volley success listener whose onResponse discards the response, so a request given this listener
 * changes nothing when it succeeds.
 */
package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public class JoinCallIgnoreResponseListener implements Response.Listener<JSONObject> {

    public final JoinCallQueueActivity activity;

    public JoinCallIgnoreResponseListener(JoinCallQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
