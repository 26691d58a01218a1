/*
 * Volley JSON request whose constructor always hands a null body to JsonObjectRequest. getParams()
 * builds a fresh map each time it runs, so both values are read at that moment, not at
 * construction.
 */
package app.main.handlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose parameters are this user's stored id and the activity's userName.
 */
public class JoinCallNamedRequest extends JsonObjectRequest {

    public final JoinCallQueueActivity activity;

    public JoinCallNamedRequest(JoinCallQueueActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Falls back to 0 when no user_id has been stored, giving uid "0".
        int myId = preferences.getInt("user_id", 0);

        params.put("uid", String.valueOf(myId));
        // Reads the activity's field directly; if it is null, the map holds a null value for
        // uname.
        params.put("uname", activity.userName);

        return params;
    }

}
