package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;

import d.c.b.q.b_2;

import j.a.c_2;

/**
 * Success listener for call-queue requests whose reply is not needed. The response is dropped.
 */
public class JoinCallIgnoreResponseListener implements b_2<c_2> {

    public final JoinCallQueueActivity activity;

    public JoinCallIgnoreResponseListener(JoinCallQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c_2 response) {
    }
}
