/*
 * AdSession builds a new ProgressDialog on every show() and reads cancelable at that moment, so
 * set cancelable before showing. dismiss() does nothing if show() was never called.
 */
package app.main.session;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The loading dialog shown while an ad is being prepared.
 */
public class AdSessions {

    public static class AdSession {
        public final Activity activity;
        public boolean cancelable;
        public ProgressDialog dialog;

        public AdSession(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            // Each show() replaces the reference, so dismiss() only closes the most recent dialog.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(cancelable);
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
