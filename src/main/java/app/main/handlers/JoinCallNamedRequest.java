package app.main.handlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;

import d.c.b.q.b_2;
import d.c.b.w.h_2;

import j.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose parameters are this user's stored id and the activity's selfUsername.
 */
public class JoinCallNamedRequest extends h_2 {

    public final JoinCallQueueActivity activity;

    public JoinCallNamedRequest(JoinCallQueueActivity activity, int method, String url, c_2 jsonRequest, b_2<c_2> listener, d.c.b.q.a_2 errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> e() throws d.c.b.a_2 {
        Map<String, String> params = new HashMap<String, String>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // When no id is stored, it is sent as "0".
        int myId = preferences.getInt("user_id", 0);

        params.put("uid", String.valueOf(myId));
        params.put("uname", activity.selfUsername);

        return params;
    }

}
