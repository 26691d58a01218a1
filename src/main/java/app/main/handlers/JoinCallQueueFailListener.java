package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;

/**
 * Failure listener that does nothing, so a failed queue request changes no activity state.
 */
public class JoinCallQueueFailListener implements d.c.b.q.a_2 {

    public final JoinCallQueueActivity activity;

    public JoinCallQueueFailListener(JoinCallQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.c.b.u error) {
    }

}
