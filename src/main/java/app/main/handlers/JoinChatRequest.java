package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

import d.c.b.q.b_2;
import d.c.b.w.h_2;

import j.a.c_2;

import java.util.HashMap;
import java.util.Map;

import app.main.ChatApplication;

/**
 * Sends ChatApplication.userId as "uuid". This is the same value the response listener compares
 * against to skip this user.
 */
public class JoinChatRequest extends h_2 {

    public final JoinChatQueueActivity activity;

    public JoinChatRequest(JoinChatQueueActivity activity, int method, String url, c_2 jsonRequest, b_2<c_2> listener, d.c.b.q.a_2 errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> e() throws d.c.b.a_2 {
        Map<String, String> params = new HashMap<String, String>();


        params.put("uuid", ChatApplication.userId);

        return params;
    }

}
