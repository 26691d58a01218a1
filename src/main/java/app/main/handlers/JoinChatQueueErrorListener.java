package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

/**
 * Chat-queue errors are dropped here, and the activity state stays as it was.
 */
public class JoinChatQueueErrorListener implements d.c.b.q.a_2 {

    public final JoinChatQueueActivity activity;

    public JoinChatQueueErrorListener(JoinChatQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.c.b.u error) {
    }

}
