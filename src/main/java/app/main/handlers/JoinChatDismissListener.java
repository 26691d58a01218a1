/*
 * Dialog button handler that clears the queue activity's searching flag before finishing it, so
 * the flag is false as the activity closes.
 */
package app.main.handlers;

import android.content.DialogInterface;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

public class JoinChatDismissListener implements DialogInterface.OnClickListener {

    public final JoinChatQueueActivity activity;

    public JoinChatDismissListener(JoinChatQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.searching = false;
        activity.finish();
    }

}
