package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

/**
 * Failure listener that does nothing, so a failed chat-queue request changes no activity state.
 */
public class JoinChatQueueFailListener implements d.c.b.q.a_2 {

    public final JoinChatQueueActivity activity;

    public JoinChatQueueFailListener(JoinChatQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.c.b.u error) {
    }

}
