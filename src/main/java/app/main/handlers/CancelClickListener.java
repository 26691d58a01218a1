/*
 * Dialog button listener that cancels the dialog it belongs to, whatever the button; the which
 * argument is not checked.
 */
package app.main.handlers;

import android.content.DialogInterface;

import com.elrevan.livetalk.livevideocall.activities.MainActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
