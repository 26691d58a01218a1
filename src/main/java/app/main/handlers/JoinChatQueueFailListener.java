/*
 * Volley error listener whose onErrorResponse ignores the error, leaving the activity untouched
 * when a request fails.
 */
package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

public class JoinChatQueueFailListener implements com.android.volley.Response.ErrorListener {

    public final JoinChatQueueActivity activity;

    public JoinChatQueueFailListener(JoinChatQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
    }

}
