/*
 * Reuses PremiumDialog's layout, title and close button, and passes the premium_chats_used message
 * instead.
 */
package app.main.ui.dialogs;

import android.content.Context;

import com.elrevan.livetalk.livevideocall.R;

import app.chat.core.main.ui.dialogs.PremiumDialog;

public class ChatLimitDialog extends PremiumDialog {

    public ChatLimitDialog(Context context) {
        super(context, R.string.premium_chats_used);
    }
}
