package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

import d.c.b.q.b_2;

import j.a.c_2;

/**
 * Success listener for chat requests whose reply is not needed. The response is dropped.
 */
public class JoinChatIgnoreResponseListener implements b_2<c_2> {

    public final JoinChatQueueActivity activity;

    public JoinChatIgnoreResponseListener(JoinChatQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c_2 response) {

    }
}
