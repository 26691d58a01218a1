package app.main.handlers;

import android.app.AlertDialog;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

import app.main.ChatApplication;

import d.c.b.q.b_2;

import j.a.a_2;
import j.a.c_2;

public class JoinChatResponseListener implements b_2<c_2> {

    public final JoinChatQueueActivity activity;

    public JoinChatResponseListener(JoinChatQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c_2 response) {
        try
        {
            a_2 filterarray = response.getJSONArray("data");
            // The queue is empty, so keep the activity searching and do nothing else.
            if(filterarray.h() == 0) {
                activity.searching = true;
                return;
            }

            c_2 filter = filterarray.e(0);
            // Only the first queue entry is considered; any others are ignored.
            String uuid = filter.getString("uuid");

            if (!uuid.equalsIgnoreCase(ChatApplication.userId))//make sure not going to chat with same user
                activity.sendNewRequest(uuid);
             else{
                // Shown when the only match is this user. OK ends the search and closes the
                // activity.
                new AlertDialog.Builder(activity)
                        .setMessage("Right Now We didn't find any online user please try in sometime.")
                        .setPositiveButton("OK", new JoinChatDismissListener(activity))
                        .show();
            }
        }
        catch (Exception e)
        { e.printStackTrace(); }
    }
}
