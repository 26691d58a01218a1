/*
 * Dialog button handler that clears the queue activity's needsCallRequest flag before finishing
 * it, so the flag is false as the activity closes.
 */
package app.main.handlers;

import android.content.DialogInterface;

import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;

public class JoinCallDismissListener implements DialogInterface.OnClickListener {

    public final JoinCallQueueActivity activity;

    public JoinCallDismissListener(JoinCallQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.needsCallRequest = false;
        activity.finish();
    }

}
