package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;

/**
 * Call-queue errors are dropped here, and the activity state stays as it was.
 */
public class JoinCallQueueErrorListener implements d.c.b.q.a_2 {

    public final JoinCallQueueActivity activity;

    public JoinCallQueueErrorListener(JoinCallQueueActivity activity) {
        this.activity =activity;
    }

    @Override
    public void a(d.c.b.u error) {
    }

}
