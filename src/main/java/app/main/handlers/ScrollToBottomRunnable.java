/*
 * Selects the last row of the activity's chat list, which scrolls the list to its newest item; on
 * an empty list the position passed is -1.
 */
package app.main.handlers;

import android.widget.ListView;

import com.elrevan.livetalk.livevideocall.activities.ChatActivity;

public class ScrollToBottomRunnable implements Runnable {

    public final ChatActivity activity;

    public ScrollToBottomRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ListView listView = activity.chatListView;
        listView.setSelection(listView.getCount() - 1);
    }

}
